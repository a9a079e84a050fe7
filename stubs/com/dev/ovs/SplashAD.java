// Stand-in for the ad SDK, which is not rebuilt here: the splash ad never has an ad to show and
// says so (onNoAD) right after it is made.
package com.dev.ovs;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dev.ovs.listener.AbstractSplashADListener;

public class SplashAD {

    /** The SDK's code for "no ad to serve". */
    public static final int NO_AD = 5004;
    private PendingIntent pendingIntent;

    public SplashAD(Activity activity, ViewGroup container, String appId, AbstractSplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(NO_AD));
    }

    /** Where a tap on the ad would go. */
    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
