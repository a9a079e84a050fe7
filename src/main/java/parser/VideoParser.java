/*
 * Fetches a page with the shared OkHttp client from DownloadManager and turns its meta tags into
 * one JSON object for the ParseCallback. parse calls onFailed for a URL OkHttp rejects, a network
 * error, a non-2xx reply or a page that read finds no video in, and onSuccess otherwise. read does
 * all the tag extraction and can also be called on page text directly.
 */
package parser;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ParseCallback;
import http.DownloadManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads a shared video page and takes the video out of its meta tags: og:video (video_url),
 * og:image (img_url), og:title (desc), og:description (message), video:duration in seconds
 * (duration), author (user_name) and author:image (user_head_img). A page without og:video fails.
 */
public class VideoParser {

    /**
     * Matches only double-quoted tags whose property or name attribute comes before content, with
     * whitespace between them. Group 1 is the key and group 2 the raw value, which may be empty. A
     * tag written with content first is not seen.
     */
    private static final Pattern META = Pattern.compile(
            "<meta\\s+(?:property|name)=\"([^\"]+)\"\\s+content=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    public static void parse(String url, ParseCallback callback) {
        Request request;
        // Request.Builder.url throws IllegalArgumentException for a string that is not an http or
        // https URL. This path fails synchronously, on the caller's thread, before any request is
        // made.
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onFailed();
            return;
        }
        // enqueue runs the call on OkHttp's dispatcher threads, so both methods below reach the
        // ParseCallback off the caller's thread.
        DownloadManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as text before the response is closed. A non-2xx status
                // skips reading and leads straight to onFailed.
                JSONObject result = response.isSuccessful() ? read(response.body().string()) : null;
                response.close();
                if (result == null) {
                    callback.onFailed();
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /** The video of page, or null when it names none. */
    static JSONObject read(String page) {
        JSONObject meta = new JSONObject();
        Matcher matcher = META.matcher(page);
        try {
            while (matcher.find()) {
                // Keys are lower-cased so that OG:VIDEO and og:video meet. A repeated key keeps
                // the last value found.
                meta.put(matcher.group(1).toLowerCase(), unescape(matcher.group(2)));
            }
            // optString gives an empty string for an absent key, so a missing and an empty
            // og:video both mean no video.
            if (meta.optString("og:video").isEmpty()) {
                return null;
            }
            // Every other field is optional: absent strings become empty, and a missing or
            // non-numeric duration becomes 0.
            return new JSONObject()
                    .put("video_url", meta.optString("og:video"))
                    .put("img_url", meta.optString("og:image"))
                    .put("desc", meta.optString("og:title"))
                    .put("message", meta.optString("og:description"))
                    .put("duration", meta.optLong("video:duration"))
                    .put("user_name", meta.optString("author"))
                    .put("user_head_img", meta.optString("author:image"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * &amp; is replaced last, so entities decode one level only: "&amp;lt;" becomes "&lt;", not
     * "<".
     */
    private static String unescape(String text) {
        return text.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
