/*
 * A video view built on JZVideoPlayerStandard that swallows every touch, always sizes itself to
 * the whole display, and pulls I1 10dp below its parent's bottom edge once q has run. Audio is
 * controlled through PlayerHolder's single shared MediaPlayer: mute only sets a flag, L zeroes
 * that player's volume while the flag is set, and restoreVolume clears the flag and restarts
 * playback at the system stream volume. Pause and resume taps arriving in n and o go to the
 * registered pause listener, and E forwards completion to the listener given to playLooped. Both
 * listener fields use the interface types declared in MyJZVideoPlayerStandard, so callers pass
 * those types.
 */
package com.pridatra.media.whole.jiaozivideo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pridatra.media.whole.jiaozivideo.cusomview.MyJZVideoPlayerStandard;

import player.PlayerHolder;
import util.DensityUtil;

public class PublicVideoJZVideo extends JZVideoPlayerStandard {

    public PublicVideoJZVideo(Context context) {
        super(context);
    }

    public PublicVideoJZVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ClickVideoPauseListener {
        public void onPauseClick();

        public void onResumeClick();
    }

    public MyJZVideoPlayerStandard.ClickVideoPauseListener clickPauseListener;
    public boolean prepared = false;
    public boolean muted = false;

    public void setHandlerClickVideoPauseListener(MyJZVideoPlayerStandard.ClickVideoPauseListener click) {
        this.clickPauseListener = click;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true reports every touch as consumed, and since super.onTouch is never called,
        // none of the superclass touch handling runs.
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
        // Called after super.q so the margin set here is the last one written to I1's params.
        adjustBottomMargin();
    }

    private void adjustBottomMargin() {
        // The cast requires I1 to sit inside a RelativeLayout; any other parent makes this throw
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) I1.getLayoutParams();
        // Left, top and right margins are reset to 0, and the negative bottom margin, converted to
        // pixels for the current density, places I1 partly below the parent's bottom edge.
        layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(getContext(), -10));
        I1.setLayoutParams(layoutParams);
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
        // The volume is zeroed here rather than in mute, which only sets the flag; any exception
        // while reaching the shared player is printed and L still continues.
        try {
            if (this.muted) {
                MediaPlayer mediaPlayer = PlayerHolder.getInstance().mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When setOnPrepared(true) has been called, JZVideoPlayer.P() runs before the superclass
        // L.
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
        // Replaces the superclass n entirely, so with no listener registered a pause tap does
        // nothing.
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

    public interface CompletionListener {
        void onCompletion();
    }

    /**
     * Clears the mute flag, routes the shared player to the system stream, sets both channels to
     * that stream's current volume index and starts playback; the shared player must exist, since
     * it is used without the null check L makes.
     */
    public void restoreVolume(AudioManager audioManager) {
        this.muted = false;
        MediaPlayer mediaPlayer = PlayerHolder.getInstance().mediaPlayer;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
        float volume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.start();
    }

    public void mute() {
        // Only records the request; the volume is actually zeroed the next time L runs.
        this.muted = true;
    }

    public MyJZVideoPlayerStandard.CompletionListener completionListener;

    /**
     * Looping and the listener are stored before super.e0 starts playback, so the listener is
     * already in place when E runs.
     */
    public void playLooped(boolean looped, MyJZVideoPlayerStandard.CompletionListener completionListener) {
        this.setNeedLoop(looped);
        this.completionListener = completionListener;
        super.e0();
    }

    @Override
    public void E() {
        // Superclass completion handling runs first, then the listener stored by playLooped is
        // notified if one was set.
        super.E();
        if (this.completionListener != null) {
            this.completionListener.onCompletion();
        }
    }

    // Always measure to the full screen size
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming specs are ignored: both dimensions become EXACTLY the default display's
        // pixel size, so on a 1080 by 1920 screen the view measures 1080 by 1920 wherever it is
        // placed.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
