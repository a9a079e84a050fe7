package com.dr.videou.core.net;

import com.dr.videou.core.data.User;
import com.pridatra.media.base.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import http.DownloadManager;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The other version's backend calls. Each call waits for its answer, so callers run it off the
 * main thread; it goes through the app's one OkHttpClient and carries the signed-in user's token.
 */
public class HttpClient {

    public static final String BASE_URL = "https://api.dr.videou.example/dr/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** The backend's answer: {"code": 0 on success, "msg", "data"}. */
    public static class Response {
        private final JSONObject body;

        Response(JSONObject body) {
            this.body = body;
        }

        public boolean success() {
            return body.optInt("code", -1) == 0;
        }

        public JSONObject getDataObject() {
            return body.optJSONObject("data");
        }

        public JSONArray getDataArray() {
            return body.optJSONArray("data");
        }
    }

    private Response call(Request.Builder builder) throws IOException {
        User user = MyApplication.getInstance().getUser_2();
        if (user != null) {
            builder.header("token", user.getToken());
        }
        try (okhttp3.Response response = DownloadManager.getInstance().getClient().newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return new Response(new JSONObject(response.body().string()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private Response get(String path, String... query) throws IOException {
        HttpUrl.Builder url = HttpUrl.get(BASE_URL + path).newBuilder();
        for (int i = 0; i < query.length; i += 2) {
            url.addQueryParameter(query[i], query[i + 1]);
        }
        return call(new Request.Builder().url(url.build()));
    }

    private Response post(String path, JSONObject body) throws IOException {
        return call(new Request.Builder().url(BASE_URL + path).post(RequestBody.create(JSON, body.toString())));
    }

    /** Exchanges a WeChat sign-in code for the user. */
    public Response wxCodeAuth(String code) throws IOException, JSONException {
        return post("wx/auth", new JSONObject().put("code", code));
    }

    /** The course types. */
    public Response courseRecordType() throws IOException {
        return get("course/types");
    }

    /** One page of the courses of a type (0: all). */
    public Response getCourse(int type, int page, int limit) throws IOException {
        return get("course/list", "type", String.valueOf(type), "page", String.valueOf(page), "limit", String.valueOf(limit));
    }

    /** Records that the user watched a course. */
    public Response courseRecord(int id) throws IOException, JSONException {
        return post("course/record", new JSONObject().put("id", id));
    }

    /** The courses the user watched, newest first, each as {"course": ...}. */
    public Response courseRecordList() throws IOException {
        return get("course/records");
    }
}
