/*
 * A VideoView that measures to whatever size its parent offers, ignoring the video's aspect ratio,
 * and falls back to the screen's pixel size for any dimension the parent leaves unconstrained. The
 * screen width and height are read once, at construction.
 */
package com.pridatra.media.whole.videoPlayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    public int screenWidth;
    public int screenHeight;

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY and the screen size only
        // for UNSPECIFIED, e.g. an unspecified width on a 1080-pixel-wide screen measures 1080.
        int width = getDefaultSize(screenWidth, widthMeasureSpec);
        int height = getDefaultSize(screenHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


}
