package com.dr.videou.core.ui.listeners;

/** Hears the two buttons of ShowAdDialog. */
public interface ShowAdDialogListener {
    void Showcanner();

    void Showconfim();
}
