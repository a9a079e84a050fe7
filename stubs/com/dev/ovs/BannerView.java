// Stand-in for the ad SDK, which is not rebuilt here: an empty banner that never has an ad to
// show and says so (onNoAD) when loaded.
package com.dev.ovs;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dev.ovs.listener.AbstractBannerADListener;

public class BannerView extends FrameLayout {

    private AbstractBannerADListener listener;
    private PendingIntent pendingIntent;
    private boolean destroyed;

    public BannerView(Activity activity, String placementId, int type, int width, int height, boolean autoShow) {
        super(activity);
    }

    public void setShowClose(boolean showClose) {
    }

    /** How often, in seconds, a served banner would change. */
    public void setRefresh(int min, int max) {
    }

    public void setAdListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    /** Where a tap on the banner would go. */
    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onNoAD(SplashAD.NO_AD);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
