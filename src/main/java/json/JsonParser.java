package json;

import com.google.gson.Gson;

/** JSON to object and back, carried by Gson. A malformed or empty text reads as null. */
public class JsonParser {
    private final Gson gson = new Gson();

    public <T> T fromJson(final Class<T> type, final String json) {
        if ((json == null) || json.isEmpty()) return null;
        try {
            return gson.fromJson(json, type);
        } catch (final RuntimeException e) {
            return null;
        }
    }

    public <T> T fromJson(final String json, final Class<T> type) {
        return fromJson(type, json);
    }

    public String toJson(final Object value) {
        return gson.toJson(value);
    }
}
