/*
 * A JZVideoPlayerStandard variant whose touch handling pauses or resumes PlayerHolder's shared
 * MediaPlayer each time a finger lifts, before passing the event to the superclass. Setup through
 * q hides m, shows I1 and pulls I1 10dp below its parent's bottom edge. L runs JZVideoPlayer.P()
 * first when the prepared flag from setOnPrepared is set, and n and o forward pause and resume
 * taps to the registered listener. Unlike the sibling classes it has no mute state and keeps the
 * size its parent gives it.
 */
package com.pridatra.media.whole.jiaozivideo.cusomview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pridatra.media.whole.jiaozivideo.JZVideoPlayer;
import com.pridatra.media.whole.jiaozivideo.JZVideoPlayerStandard;

import player.PlayerHolder;
import util.DensityUtil;

public class SelVideoPlayerStandard extends JZVideoPlayerStandard {

    public SelVideoPlayerStandard(Context context) {
        super(context);
    }

    public SelVideoPlayerStandard(Context context, AttributeSet attrs) {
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
        // Only ACTION_UP changes playback; other actions fall through unchanged, and every event,
        // the lift included, still goes to super.onTouch, whose result is returned.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:

                try {
                    MediaPlayer mediaPlayer = PlayerHolder.getInstance().mediaPlayer;
                    // Without a shared player the lift changes nothing here and only reaches the
                    // superclass.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            // Pausing calls q0 before swapping g to the play drawable; resuming
                            // starts the player first and then calls r0.
                            mediaPlayer.pause();
                            q0();
                            g.setImageResource(com.pridatra.media.R.drawable.jz_click_play_selector);
                        } else {
                            mediaPlayer.start();
                            r0();
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                break;
        }
        return super.onTouch(v, event);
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
        // Both steps run after super.q, so their visibility and margin values are the last ones
        // applied to m and I1.
        showProgressBar();
        lowerBottomMargin();
    }

    private void lowerBottomMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) I1.getLayoutParams();
        // The negative value, converted to pixels, places I1 partly below the parent's bottom
        // edge; the cast needs I1 to sit in a RelativeLayout.
        layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(getContext(), -10));

        I1.setLayoutParams(layoutParams);
    }


    private void showProgressBar() {
        // GONE removes m from layout rather than just hiding it, while I1 is forced visible
        // whatever the superclass set.
        m.setVisibility(GONE);
        I1.setVisibility(VISIBLE);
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
        // No superclass call is made, so with no listener a pause tap has no effect.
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


    @Override
    public void E() {
        super.E();
    }

}
