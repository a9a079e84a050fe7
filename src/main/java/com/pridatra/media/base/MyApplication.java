package com.pridatra.media.base;

import android.Manifest;
import android.app.Application;

import user.UserInfo;

/**
 * The one Application of the program.
 */
public class MyApplication extends Application {

    /** The storage permissions the program asks for before it reads or writes videos. */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The logged-in user, null when logged out. */
    public static UserInfo userInfo;

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
