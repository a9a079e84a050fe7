// Stand-in for the ad SDK, which is not rebuilt here: hears a splash ad's life.
package com.dev.ovs.listener;

public abstract class AbstractSplashADListener {
    public abstract void onADDismissed();

    public abstract void onNoAD(int errCode);

    public abstract void onADLoadFail(int errCode);

    public abstract void onADExposure();

    public abstract void onADClicked(boolean virtual);

    public abstract void onADPresent(boolean virtual);

    public abstract void onADTick(long millisLeft);
}
