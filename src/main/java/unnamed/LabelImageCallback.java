package unnamed;

/**
 * Sets a loaded image as a label's icon; entry 1 of the array, when present, is its width
 */
class LabelImageCallback implements ImageCallback {

    private final FormBuilder builder;
    private final JsonArray array;
    private final Label label;

    /**
     * url is accepted but not kept.
     */
    LabelImageCallback(FormBuilder builder, JsonArray array, String url, Label label) {
        this.builder = builder;
        this.array = array;
        this.label = label;
    }

    @Override
    public void onImage(Image image) throws JsonException {
        // Entry 1 is the width; scaling runs on the loading thread before the image is handed on.
        if (array.size() > 1) {
            image = image.scaledWidth(array.getInt(1));
        }
        FormBuilder.postLabelImage(builder, label, image);
    }
}
