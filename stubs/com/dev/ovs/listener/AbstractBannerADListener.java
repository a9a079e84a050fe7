// Stand-in for the ad SDK, which is not rebuilt here: hears a banner ad's life.
package com.dev.ovs.listener;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(int errCode);

    public abstract void onADReceiv();

    public void onADExposure() {
    }

    public abstract void onADClosed();

    public abstract void onADCloseOverlay();

    public abstract void onADLeftApplication();

    public abstract void onADOpenOverlay();
}
