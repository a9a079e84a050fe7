package com.pridatra.media;

import com.pridatra.media.base.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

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

    @Override
    protected void after() {
        // Runs what the test left queued, such as the re-enabling of debounced clicks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.clearProperty(DownloadManager.API_BASE_PROPERTY);
        server.stop();
    }
}
