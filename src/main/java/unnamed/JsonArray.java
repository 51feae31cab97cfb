/*
 * Wraps an org.json array; every typed getter routes through JsonException.read, so a missing
 * index or a wrong type comes back as the checked JsonException rather than org.json's unchecked
 * error.
 */
package unnamed;

import org.json.JSONArray;

/**
 * A JSON array; parsing is handed on to org.json
 */
public final class JsonArray {

    private final JSONArray json;

    JsonArray(JSONArray json) {
        this.json = json;
    }

    public int size() {
        return json.length();
    }

    public int getInt(int index) throws JsonException {
        // An index out of range or a value that is not a number both end up as JsonException.
        return JsonException.read(() -> json.getInt(index));
    }

    public String getString(int index) throws JsonException {
        return JsonException.read(() -> json.getString(index));
    }

    public boolean getBoolean(int index) throws JsonException {
        return JsonException.read(() -> json.getBoolean(index));
    }

    public JsonObject getObject(int index) throws JsonException {
        // The nested array or object is wrapped around the org.json value that the read returns.
        return new JsonObject(JsonException.read(() -> json.getJSONObject(index)));
    }

    public JsonArray getArray(int index) throws JsonException {
        return new JsonArray(JsonException.read(() -> json.getJSONArray(index)));
    }
}
