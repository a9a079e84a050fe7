// Stand-in for MobSDK, which cannot be had here: hands out the application's context.
package com.mob;

import android.content.Context;

import com.pridatra.media.base.MyApplication;

public class MobSDK {

    public static Context getContext() {
        return MyApplication.getInstance();
    }
}
