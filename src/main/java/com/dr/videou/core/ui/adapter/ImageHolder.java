/*
 * Wraps the bare ImageView that ImageAdapter.onCreateHolder creates; the constructor casts the
 * root view, so it must be an ImageView.
 */
package com.dr.videou.core.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(View view) {
        super(view);
        this.imageView = (ImageView) view;
    }
}
