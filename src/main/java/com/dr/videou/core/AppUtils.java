package com.dr.videou.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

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

    /** Whether some app can handle intent. */
    public static boolean detectIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
