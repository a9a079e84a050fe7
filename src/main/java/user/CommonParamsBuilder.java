/*
 * Collects package name, version name, platform, API level, brand and model into a fresh
 * JSONObject on each build. The single shared instance must be given a context before build is
 * first called, because build reads every app value through that context.
 */
package user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters every backend request carries: the app's package and version and the device.
 */
public class CommonParamsBuilder {

    private static final CommonParamsBuilder instance = new CommonParamsBuilder();
    private Context context;

    public static CommonParamsBuilder getInstance() {
        return instance;
    }

    public CommonParamsBuilder context(Context context) {
        // Only the application context is kept, so the singleton holds no reference to a screen
        // that passed itself in.
        this.context = context.getApplicationContext();
        return this;
    }

    public JSONObject build() {
        JSONObject params = new JSONObject();
        try {
            params.put("package", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                params.put("versionname", info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                params.put("versionname", "");
            }
            params.put("os", "android");
            // The API level is sent as a number, not as text.
            params.put("osversion", Build.VERSION.SDK_INT);
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
        } catch (JSONException e) {
            // Rethrown unchecked so that callers of build need not handle JSONException.
            throw new IllegalStateException(e);
        }
        return params;
    }
}
