package unnamed;

/**
 * Takes the image that an image load made; a JsonException goes to the load's failure callback
 */
public interface ImageCallback {

    /**
     * Called on the loading thread, not on the UI thread.
     */
    void onImage(Image image) throws JsonException;
}
