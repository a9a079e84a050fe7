/*
 * A VideoView that stretches to the full space its parent offers, ignoring the video's aspect
 * ratio, and consumes every touch.
 */
package com.pridatra.media.whole.videoPlayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * @desc 重写VideoView实现全屏
 */
public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure still runs, and its aspect-fitted result is then replaced; with an
        // UNSPECIFIED spec, getDefaultSize gives 0 for that dimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch, so VideoView's own tap handling, which toggles an
        // attached media controller, never runs.
        return true;
    }
}
