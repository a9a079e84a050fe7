/*
 * Shared helpers around MyApplication.userInfo and system intents. init restores the user from the
 * JSON saved under "user_info". handlePaySuccess sends the openid and token to the login address
 * again; on a good reply it replaces userInfo, saves the reply and posts a sticky
 * LoginSuccessEvent. The remaining helpers check for or launch other apps and share a file through
 * a FileProvider URI.
 */
package j7;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.pridatra.media.base.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import g7.LoginSuccessEvent;
import http.DownloadManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import prefs.PrefsHelper;
import user.CommonParamsBuilder;
import user.UserInfo;

/**
 * Start-up and the small jobs the screens share: the saved user, other apps, sharing files.
 */
public class AppInitHelper {

    public static final String LOGIN_URL = "https://api.v.videoapp.example/api/login.do";

    /** Brings back the user saved at the last login. */
    public static void init(Context context) {
        // An empty default means nothing was saved; a userInfo already in memory wins over the
        // saved copy.
        String saved = PrefsHelper.getInstance().get("user_info", "");
        if (MyApplication.userInfo == null && !TextUtils.isEmpty(saved)) {
            try {
                MyApplication.userInfo = UserInfo.getInstance().parse(new JSONObject(saved));
            } catch (JSONException e) {
                // Saved text that cannot be parsed is cleared so that the next start does not try
                // it again; userInfo stays null.
                PrefsHelper.getInstance().putString("user_info", "");
            }
        }
    }

    /** After a payment: tells the user and reads the user's VIP state from login.do again. */
    public static void handlePaySuccess(Context context) {
        ToastUtils.show(context, "支付成功");
        UserInfo user = MyApplication.userInfo;
        // Without a logged-in user there is no token to query with, so only the toast is shown.
        if (user == null) {
            return;
        }
        try {
            JSONObject params = CommonParamsBuilder.getInstance().context(context).build()
                    .put("openid", user.getOpenId()).put("access_token", user.getToken());
            DownloadManager.getInstance().post(LOGIN_URL, params, null, new Callback() {
                // A network failure is ignored, and both userInfo and the saved copy stay as they
                // were.
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Runs on OkHttp's background thread. Only a 2xx reply with a "Data"
                        // object changes state; text that is not JSON is dropped by the catch.
                        JSONObject data = new JSONObject(response.body().string()).optJSONObject("Data");
                        if (response.isSuccessful() && data != null) {
                            // Memory is updated first, then prefs, then the event, so handlers of
                            // LoginSuccessEvent see the new userInfo and init restores it on the
                            // next start.
                            MyApplication.userInfo = UserInfo.getInstance().parse(data);
                            PrefsHelper.getInstance().putString("user_info", data.toString());
                            EventBus.getDefault().postSticky(new LoginSuccessEvent(MyApplication.userInfo));
                        }
                    } catch (JSONException ignored) {
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the body is rethrown unchecked, on the caller's
            // thread.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isQqInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app of packageName, or tells the user it is not installed. */
    public static void openApp(Context context, String packageName, String name) {
        // Returns null when the app is missing or has no launcher activity, and both cases give
        // the not-installed toast. NEW_TASK lets a non-activity context launch it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            ToastUtils.show(context, "未安装" + name);
            return;
        }
        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Shares the file at path through the system share sheet. */
    public static void shareFile(Context context, String path) {
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        String name = file.getName().toLowerCase();
        // The MIME type comes from the extension, ignoring case: .mp3 is audio, .mp4 is video, and
        // anything else is treated as an image.
        String type = name.endsWith(".mp3") ? "audio/*" : name.endsWith(".mp4") ? "video/*" : "image/*";
        Intent send = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // NEW_TASK lets a non-activity context start the chooser; with no app to handle it, a
            // toast is shown instead.
            context.startActivity(Intent.createChooser(send, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, "没有可以分享的应用");
        }
    }
}
