package unnamed;

/**
 * Builds the form from a loaded page
 */
final class LoadSuccessCallback implements TextCallback {

    private final FormBuilder builder;

    LoadSuccessCallback(FormBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onLoad(String text) {
        // Runs on the loader thread with the page's whole text.
        builder.loadFromString(text);
    }
}
