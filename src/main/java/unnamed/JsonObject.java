package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands on to org.json; its errors, a missing key among them, come out as JsonException.
 */
final class JsonObject
{
    private JSONObject object;

    public JsonObject(final String source) throws JsonException {
        try {
            this.object = new JSONObject(source);
        } catch (JSONException ex) {
            throw new JsonException(ex.getMessage());
        }
    }

    public final String getString(final String key) throws JsonException {
        try {
            return this.object.getString(key);
        } catch (JSONException ex) {
            throw new JsonException(ex.getMessage());
        }
    }
}
