package unnamed;

/**
 * Sets a loaded image as a style's background through the UI thread; entry 1 of the array, when
 * present, is its width
 */
final class BgImageCallback implements ImageCallback {

    private final FormBuilder builder;
    private final JsonArray array;
    private final Style style;

    /**
     * url is accepted but not kept.
     */
    BgImageCallback(FormBuilder builder, JsonArray array, String url, Style style) {
        this.builder = builder;
        this.array = array;
        this.style = style;
    }

    @Override
    public void onImage(Image image) throws JsonException {
        // Scaling runs on the loading thread; only setting the image and repainting go to the UI
        // thread.
        Image bgImage = array.size() > 1 ? image.scaledWidth(array.getInt(1)) : image;
        UiThread.getInstance().callSerially(() -> {
            style.setBgImage(bgImage);
            builder.form.repaint();
        });
    }
}
