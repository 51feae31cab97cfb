package unnamed;

/**
 * Takes the message of a load that failed
 */
public interface FailureCallback {

    /**
     * message is an exception's message and may be null.
     */
    void onFailure(String message);
}
