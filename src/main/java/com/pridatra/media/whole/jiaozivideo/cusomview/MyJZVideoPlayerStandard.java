/*
 * A full-screen JZVideoPlayerStandard variant that leaves touches unhandled, lifts I1 50dp off the
 * bottom, and loops playback by default. State is shared through PlayerHolder's single
 * MediaPlayer: L silences it while muted and may run JZVideoPlayer.P() first, restoreVolume
 * unmutes and restarts it, and togglePlay pauses or resumes it directly while updating g. A plain
 * e0 forces looping and then drops any completion listener, whereas playLooped takes the looping
 * choice as an argument and keeps the listener that E notifies. Pause and resume taps are
 * forwarded from n and o to the registered ClickVideoPauseListener.
 */
package com.pridatra.media.whole.jiaozivideo.cusomview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pridatra.media.whole.jiaozivideo.JZVideoPlayer;
import com.pridatra.media.whole.jiaozivideo.JZVideoPlayerStandard;

import player.PlayerHolder;
import util.DensityUtil;

public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ClickVideoPauseListener {
        public void onPauseClick();

        public void onResumeClick();
    }

    public ClickVideoPauseListener clickPauseListener;
    public boolean prepared = false;
    public boolean muted = false;

    public void setHandlerClickVideoPauseListener(ClickVideoPauseListener click) {
        this.clickPauseListener = click;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false without calling super reports every touch as unhandled and bypasses the
        // superclass touch logic.
        return false;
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
        // Applied after super.q, so the 50dp lift overwrites whatever margins the superclass setup
        // left on I1.
        raiseBottomMargin();
    }

    /**
     * Together with raiseBottomMargin this lets callers switch I1 between flush and lifted at
     * runtime; both cast I1's params to RelativeLayout.LayoutParams and throw if its parent is
     * another layout.
     */
    public void resetBottomMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) I1.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        I1.setLayoutParams(layoutParams);
    }

    public void raiseBottomMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) I1.getLayoutParams();
        // All four margins are rewritten, so any left, top or right margin previously on I1 is
        // cleared along with the bottom being set to 50dp in pixels.
        layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(getContext(), 50));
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
        // The mute flag only takes effect here; if reaching the shared player fails, the exception
        // is printed and the rest of L still runs.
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
        // With the prepared flag set, JZVideoPlayer.P() runs before the superclass L.
        if (this.prepared) {
            JZVideoPlayer.P();
        }
        super.L();
    }

    @Override
    public void e0() {
        // Forces looping on every plain start, so an earlier playLooped(false, ...) does not carry
        // over.
        setNeedLoop(true);
        super.e0();
        // The listener is cleared after playback starts, so a plain start notifies nobody on
        // completion; playLooped calls super.e0 directly so that its listener is kept.
        completionListener = null;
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
     * Unmutes by routing the shared player to the system stream at that stream's current volume
     * index and starting it; the player must already exist, because this method does no null
     * check.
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
        // Only sets the flag; the next L call zeroes the shared player's volume.
        this.muted = true;
    }

    public CompletionListener completionListener;

    /**
     * Unlike e0, looping follows the argument and the listener survives, because super.e0 is
     * called directly and this class's clearing step is skipped.
     */
    public void playLooped(boolean looped, CompletionListener completionListener) {
        this.setNeedLoop(looped);
        this.completionListener = completionListener;
        super.e0();
    }

    /**
     * Acts on the shared player: a playing player is paused and g shows the play drawable,
     * otherwise g is hidden and playback resumes; with no player nothing happens.
     */
    public void togglePlay() {
        try {
            MediaPlayer mediaPlayer = PlayerHolder.getInstance().mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    g.setImageResource(com.pridatra.media.R.drawable.jz_click_play_selector);
                    g.setVisibility(View.VISIBLE);
                } else {
                    g.setVisibility(View.INVISIBLE);
                    mediaPlayer.start();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            e0();
        }
    }

    @Override
    public void E() {
        // Superclass completion runs before the stored listener is told.
        super.E();
        if (this.completionListener != null) {
            this.completionListener.onCompletion();
        }
    }

    // Always measure to the full screen size
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are discarded in favour of the default display's full pixel width and
        // height.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
