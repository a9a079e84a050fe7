package com.dr.videou.core.ui.listeners;

/** Hears a tap on a type of ImageTypeAdapter. */
public interface ImageTypeAdapterListener {
    void onclcikItem(int position);
}
