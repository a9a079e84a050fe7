package com.dr.videou.core.ui.listeners;

/** Hears the two buttons of a confirmation. */
public interface ConfirmtextListener {
    void textconfirm();

    void textcanner();
}
