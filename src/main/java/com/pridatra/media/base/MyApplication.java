package com.pridatra.media.base;

import android.Manifest;
import android.app.Application;
import android.text.TextUtils;

import com.dr.videou.core.data.User;
import com.dr.videou.core.net.HttpClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import prefs.PrefsHelper;
import user.UserInfo;

/**
 * The one Application of the program. It also holds what the other version's screens share: the
 * WeChat API, the backend client, a thread pool, the tab flags and the WeChat user.
 */
public class MyApplication extends Application {

    /** The storage permissions the program asks for before it reads or writes videos. */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String DR_USER = "dr_user";

    /** The logged-in user, null when logged out. */
    public static UserInfo userInfo;

    private static MyApplication instance;

    /** Runs the other version's background work. */
    public final ExecutorService es = Executors.newCachedThreadPool();
    /** Which tab NewMainActivity opens on its next resume, and whether the build tab opens on the courses. */
    public boolean isVideoManage, isMy, isVip, isShow_Couse;
    private IWXAPI wxApi;
    private final HttpClient httpClient = new HttpClient();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public HttpClient getDefaultHttpClient() {
        return httpClient;
    }

    /** Keeps the WeChat user the backend described in json. */
    public void setUser(String json) {
        PrefsHelper.getInstance().putString(DR_USER, json);
    }

    /** The WeChat user, or null when nobody signed in. */
    public User getUser_2() {
        String json = PrefsHelper.getInstance().get(DR_USER, "");
        try {
            return TextUtils.isEmpty(json) ? null : User.parse(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void logout() {
        PrefsHelper.getInstance().putString(DR_USER, "");
    }
}
