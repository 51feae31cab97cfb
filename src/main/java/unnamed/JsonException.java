package unnamed;

import java.util.function.Supplier;

import org.json.JSONException;

/**
 * A JSON text or value that could not be read, with the message of what went wrong
 */
public final class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }

    /**
     * Runs an org.json read, turning its unchecked error into a JsonException
     */
    static <T> T read(Supplier<T> reader) throws JsonException {
        // Only org.json's JSONException is turned into a JsonException; other runtime exceptions
        // from the reader pass through unchanged.
        try {
            return reader.get();
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }
}
