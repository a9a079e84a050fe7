package com.dr.videou.core.ui.listeners;

/** Hears the refusal of the user agreement. */
public interface User_argunentcannerInterface {
    void canner();
}
