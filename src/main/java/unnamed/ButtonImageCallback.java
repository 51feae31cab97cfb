package unnamed;

/**
 * Sets a loaded image as a button's normal icon; entry 1 of the array, when present, is its width
 */
class ButtonImageCallback implements ImageCallback {

    private final FormBuilder builder;
    private final JsonArray array;
    private final Button button;
    // 0 normal, 1 selected, 2 pressed
    private final int kind;

    /**
     * url is not kept; this form sets the normal icon, kind 0.
     */
    ButtonImageCallback(FormBuilder builder, JsonArray array, String url, Button button) {
        this(builder, array, button, 0);
    }

    ButtonImageCallback(FormBuilder builder, JsonArray array, Button button, int kind) {
        this.builder = builder;
        this.array = array;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void onImage(Image image) throws JsonException {
        // Scaling runs on the loading thread; a width entry that isn't a number throws
        // JsonException, which goes to the load's failure callback.
        if (array.size() > 1) {
            image = image.scaledWidth(array.getInt(1));
        }
        FormBuilder.postButtonImage(builder, button, image, kind);
    }
}
