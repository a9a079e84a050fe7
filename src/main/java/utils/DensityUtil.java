/*
 * Converts dp to pixels using display metrics cached by init, and falls back to the system
 * resources' metrics when init has not run. Screen width is instead read fresh from the context
 * given.
 */
package utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dp to pixels with the display metrics taken once at start (init).
 */
public class DensityUtil {

    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        if (metrics == null) {
            metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        }
        return metrics;
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 and so 28.
        return Math.round(dp * metrics().density);
    }

    /**
     * Gives the same result as dpToPx.
     */
    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
