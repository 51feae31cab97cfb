/*
 * Wraps an org.json object: the public constructor parses text, and the getters read typed values
 * by key. Each getter routes through JsonException.read, so a missing key or a wrong type comes
 * back as the checked JsonException.
 */
package unnamed;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * A JSON object; parsing is handed on to org.json
 */
public final class JsonObject {

    private final JSONObject json;

    public JsonObject(String text) throws JsonException {
        // Text that is not a JSON object fails here with a JsonException, so no JsonObject is made
        // from it.
        json = JsonException.read(() -> new JSONObject(text));
    }

    JsonObject(JSONObject json) {
        this.json = json;
    }

    public boolean has(String key) {
        // Unlike the getters, this never throws, so callers test a key with it before reading.
        return json.has(key);
    }

    public int getInt(String key) throws JsonException {
        return JsonException.read(() -> json.getInt(key));
    }

    public String getString(String key) throws JsonException {
        return JsonException.read(() -> json.getString(key));
    }

    public boolean getBoolean(String key) throws JsonException {
        return JsonException.read(() -> json.getBoolean(key));
    }

    public JsonObject getObject(String key) throws JsonException {
        return new JsonObject(JsonException.read(() -> json.getJSONObject(key)));
    }

    public JsonArray getArray(String key) throws JsonException {
        return new JsonArray(JsonException.read(() -> json.getJSONArray(key)));
    }

    public Iterator<String> keys() {
        // Iterates the keys of the org.json object directly.
        return json.keys();
    }
}
