package com.dr.videou.core.ui.utils;

import android.content.Context;

/**
 * The status bar's height, which the main screen leaves free above its tabs.
 */
public class StatusBarUtil {

    /** In pixels, 0 when the system does not tell. */
    public static int getStatusBarHeight2(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
