/*
 * Wraps one lazily created OkHttpClient. post sends a JSON body with optional headers and leaves
 * the answer to the caller's Callback. download streams the body to a file and reports
 * whole-percent progress, then the file. On failure it deletes the partial file and reports the
 * error. A client interceptor rewrites each request's scheme, host and port when the override
 * property is set.
 */
package http;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's one HTTP client: JSON posts to the backend and file downloads with progress.
 * <p>
 * When the system property {@value #API_BASE_PROPERTY} holds a base address (such as
 * http://127.0.0.1:8080), every request goes to that address instead, keeping its path and query;
 * the addresses written in the code stay as they are.
 */
public class DownloadManager {

    public static final String API_BASE_PROPERTY = "media.api.base";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Callbacks arrive on OkHttp's background thread, except for a malformed url, which fails on
     * the caller's thread. Each download ends with either onSuccess or onFailure.
     */
    public interface DownloadListener {
        void onProgress(int progress);

        void onSuccess(File file);

        void onFailure(Exception e);
    }

    private static DownloadManager instance;
    private final OkHttpClient client;

    private DownloadManager() {
        // The property is read on every request, so setting or clearing it takes effect without
        // rebuilding the client. HttpUrl.get throws if the value is not an http or https address.
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            String base = System.getProperty(API_BASE_PROPERTY);
            if (!TextUtils.isEmpty(base)) {
                HttpUrl target = HttpUrl.get(base);
                request = request.newBuilder().url(request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build();
            }
            return chain.proceed(request);
        }).build();
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** Posts params as a JSON body; callback hears the answer on a background thread. */
    public void post(String url, JSONObject params, Map<String, String> headers, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, params == null ? "{}" : params.toString()));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(callback);
    }

    /** Saves url as dir/fileName, telling listener the percentage done, then the file. */
    public void download(String url, String dir, String fileName, DownloadListener listener) {
        Request request;
        try {
            // The builder throws IllegalArgumentException for a malformed address, and that is
            // reported to the listener instead of being thrown.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onFailure(e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, fileName);
                // Closing the body frees the connection on every path. A non-2xx code or a missing
                // body counts as failure.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File folder = file.getParentFile();
                    if (folder != null && !folder.exists() && !folder.mkdirs()) {
                        throw new IOException("cannot create " + folder);
                    }
                    // contentLength is -1 when the server sends no length; progress then stays 0
                    // until the final 100.
                    long total = body.contentLength();
                    long done = 0;
                    int reported = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Example: with total 50000, after the first 8192 bytes 819200/50000
                            // gives 16, so 16 is reported once. Multiplying before dividing keeps
                            // the floored percentage exact.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != reported) {
                                reported = progress;
                                listener.onProgress(progress);
                            }
                        }
                    }
                    // Ensures a final onProgress(100) when the length was unknown or the body
                    // ended short of it.
                    if (reported != 100) {
                        listener.onProgress(100);
                    }
                } catch (Exception e) {
                    // Removes the partly written file so that a failure leaves nothing at
                    // dir/fileName. This also covers exceptions thrown from the listener's
                    // onProgress.
                    file.delete();
                    listener.onFailure(e);
                    return;
                }
                // This call sits outside the try, so an exception from onSuccess does not become
                // onFailure and the file is kept.
                listener.onSuccess(file);
            }
        });
    }
}
