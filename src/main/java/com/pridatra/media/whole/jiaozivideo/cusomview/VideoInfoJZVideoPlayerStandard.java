/*
 * A full-screen JZVideoPlayerStandard variant that consumes all touches and, once q has run, lifts
 * I1 50dp off the bottom and removes g and J1 from layout. Every start through e0 first calls
 * setNeedVoice(true). L runs JZVideoPlayer.P() before the superclass when setOnPrepared(true) was
 * called, and n and o forward pause and resume taps to the registered ClickVideoPauseListener,
 * doing nothing when none is set.
 */
package com.pridatra.media.whole.jiaozivideo.cusomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pridatra.media.whole.jiaozivideo.JZVideoPlayer;
import com.pridatra.media.whole.jiaozivideo.JZVideoPlayerStandard;

import util.DensityUtil;

public class VideoInfoJZVideoPlayerStandard extends JZVideoPlayerStandard {

    public VideoInfoJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public VideoInfoJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ClickVideoPauseListener {
        public void onPauseClick();

        public void onResumeClick();
    }

    public ClickVideoPauseListener clickPauseListener;
    public boolean prepared = false;

    public void setHandlerClickVideoPauseListener(ClickVideoPauseListener click) {
        this.clickPauseListener = click;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is reported as consumed and super.onTouch is never called.
        return true;
    }

    @Override
    public void F() {
        super.F();
    }

    @Override
    public void G() {
        super.G();
    }

    @Override
    public void q(Context context) {
        super.q(context);
        // Runs after super.q, so the margin and visibility set here are the last applied to I1, g
        // and J1.
        layoutForVideoInfo();
    }

    private void layoutForVideoInfo() {
        // The cast requires I1's parent to be a RelativeLayout; the bottom margin is 50dp
        // converted to pixels, with the other three margins set to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) I1.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(getContext(), 50));
        I1.setLayoutParams(layoutParams);
        // GONE rather than INVISIBLE, so g and J1 take no space in the layout.
        g.setVisibility(GONE);
        J1.setVisibility(GONE);
    }

    @Override
    public void I() {
        super.I();
    }

    @Override
    public void H() {
        super.H();
    }

    @Override
    public void J() {
        super.J();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public void w(int screen, int videoMode) {
        super.w(screen, videoMode);
    }

    @Override
    public void y(int screen, int videoMode) {
        super.y(screen, videoMode);
    }

    @Override
    public void L() {
        // With the prepared flag set, JZVideoPlayer.P() runs before the superclass L.
        if (this.prepared) {
            JZVideoPlayer.P();
        }
        super.L();
    }

    @Override
    public void e0() {
        // Set before super.e0 on every start, so the flag is already in place when playback
        // begins.
        this.setNeedVoice(true);
        super.e0();
    }

    @Override
    public void f0() {
        super.f0();
    }

    @Override
    public void g0() {
        super.g0();
    }

    @Override
    public void n() {
        // Replaces the superclass n, so without a listener a pause tap does nothing here.
        if (clickPauseListener != null) {
            clickPauseListener.onPauseClick();
        }
    }

    @Override
    public void o() {
        if (clickPauseListener != null) {
            clickPauseListener.onResumeClick();
        }
    }

    public void setOnPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    // Always measure to the full screen size
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are discarded, and both dimensions become EXACTLY the default
        // display's pixel size.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
