package unnamed;

/**
 * Shows the error of a title image that failed to load
 */
final class TitleImageFailureCallback extends LoadFailureCallback {

    TitleImageFailureCallback(FormBuilder builder) {
        super(builder);
    }
}
