/*
 * Shows the image of the first DataBean test entry in a view built in code, fitted within the
 * screen; a tap anywhere closes the screen.
 */
package com.dr.videou.core.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.dr.videou.core.ui.bean.DataBean;

/**
 * The first banner slide, full size; a tap closes it.
 */
public class ImageShowActivity extends BActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(DataBean.getTestData().get(0).imageRes);
        image.setOnClickListener(v -> finish());
        setContentView(image);
    }
}
