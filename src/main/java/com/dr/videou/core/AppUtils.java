package com.dr.videou.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Small helpers of the other version's screens.
 */
public class AppUtils {

    /** For example 65000 ms gives 01:05. */
    public static String getDurationString(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Whether every one of permissions is granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Whether the QQ app is installed. */
    public static boolean isQQAvailable(Context context) {
        return j7.AppInitHelper.isQqInstalled(context);
    }

    /** Whether some app can handle intent. */
    public static boolean detectIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
