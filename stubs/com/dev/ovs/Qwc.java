// Stand-in for the ad SDK, which is not rebuilt here: its start always succeeds, and no ad is
// ever served.
package com.dev.ovs;

import android.Manifest;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class Qwc {

    /** The permissions without which the SDK does not start. */
    public static final String[] base_permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The permissions the app asks for on the SDK's behalf. */
    public static final String[] permissions_required = base_permissions;

    public interface InitListener {
        void initSuccess();

        void initFailed();
    }

    public static void start(Application application, InitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::initSuccess);
    }
}
