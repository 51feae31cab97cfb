package unnamed;

/**
 * Shows the error of a label image that failed to load
 */
final class LabelImageFailureCallback extends LoadFailureCallback {

    /**
     * Adds nothing to LoadFailureCallback; it only gives label image failures a type of their own.
     */
    LabelImageFailureCallback(FormBuilder builder) {
        super(builder);
    }
}
