package com.pridatra.media;

import com.pridatra.media.base.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import user.UserInfo;

import backend.BackendServer;
import http.DownloadManager;

/**
 * Runs the backend stand-in for one test and points the app's requests at it; the app's static
 * state (user, sticky events, local broadcast receivers) starts empty.
 */
public class Backend extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        MyApplication.userInfo = null;
        // A new default bus, so that screens of earlier tests hear nothing of this one.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // And a new local broadcast manager, so that their receivers hear nothing of it either.
        java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class
                .getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        server = new BackendServer();
        System.setProperty(DownloadManager.API_BASE_PROPERTY, server.baseUrl());
    }

    /** Logs openId in with the backend, as the login screen does, and makes it the app's user. */
    public UserInfo login(String openId) throws Exception {
        String body = new JSONObject().put("openid", openId).put("access_token", "token").toString();
        Request request = new Request.Builder().url(server.baseUrl() + "/api/login.do")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response response = DownloadManager.getInstance().getClient().newCall(request).execute()) {
            JSONObject data = new JSONObject(response.body().string()).getJSONObject("Data");
            MyApplication.userInfo = UserInfo.getInstance().parse(data);
            return MyApplication.userInfo;
        }
    }

    /** Logs openId in holding uses, as a paid account does: the test sets them on its backend record. */
    public UserInfo login(String openId, int uses) throws Exception {
        server.user(login(openId).getUserId()).put("count", uses);
        return login(openId);
    }

    private ServerSocket held;
    private Socket waiting;
    private String waitingPath;

    /**
     * Once the app's requests so far have their answers, points its next ones at a socket of the
     * test's own, where each waits for answer().
     */
    public void hold() throws IOException {
        okhttp3.Dispatcher calls = DownloadManager.getInstance().getClient().dispatcher();
        Screens.waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        held = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty(DownloadManager.API_BASE_PROPERTY, "http://127.0.0.1:" + held.getLocalPort());
    }

    /** Takes the app's next request at the held socket, waiting up to millis; its first line. */
    public String next(int millis) throws IOException {
        held.setSoTimeout(millis);
        waiting = held.accept();
        InputStream in = waiting.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            head.append((char) in.read());
        }
        Matcher length = Pattern.compile("(?i)content-length: (\\d+)").matcher(head);
        for (long body = length.find() ? Long.parseLong(length.group(1)) : 0; body > 0; body--) {
            in.read();
        }
        String line = head.substring(0, head.indexOf("\r\n"));
        waitingPath = line.split(" ")[1].split("\\?")[0];
        return line;
    }

    /**
     * Answers the request that next() took with status and body, then waits until the app has
     * handled it; what the app threw on the way, or null.
     */
    public Throwable answer(int status, String body) throws IOException {
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try (Socket socket = waiting) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
            Screens.waitFor(() -> DownloadManager.getInstance().getClient().dispatcher().runningCalls().stream()
                    .noneMatch(call -> call.request().url().encodedPath().equals(waitingPath)));
            // What a callback throws reaches the handler just after its call ends.
            long end = System.currentTimeMillis() + 500;
            while (thrown[0] == null && System.currentTimeMillis() < end) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown[0];
    }

    @Override
    protected void after() {
        // Runs what the test left queued, such as the re-enabling of debounced clicks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.clearProperty(DownloadManager.API_BASE_PROPERTY);
        server.stop();
        if (held != null) {
            try {
                held.close();
                if (waiting != null) {
                    waiting.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
