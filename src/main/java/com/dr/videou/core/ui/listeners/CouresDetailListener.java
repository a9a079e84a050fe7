package com.dr.videou.core.ui.listeners;

/** Hears a tap on a paid course by a user who is not a super VIP. */
public interface CouresDetailListener {
    void CouresNotSuperVip();
}
