package callback;

import org.json.JSONObject;

/**
 * Hears the result of parser.VideoParser.
 */
public interface ParseCallback {
    void onSuccess(JSONObject result);

    void onFailed();
}
