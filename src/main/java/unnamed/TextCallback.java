package unnamed;

/**
 * Takes the text that a resource load read
 */
public interface TextCallback {

    /**
     * Called on the loader thread, and only for loads not cancelled.
     */
    void onLoad(String text);
}
