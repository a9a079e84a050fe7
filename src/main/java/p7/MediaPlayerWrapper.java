package p7;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;
import java.util.List;

/**
 * Plays a list of clips one after the other on one MediaPlayer and tells a callback where it is.
 * The picture goes to the surface set with setSurface, once there is one.
 */
public class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public interface IMediaCallback {
        void onVideoPrepare();

        void onVideoStart();

        void onVideoPause();

        /** The last clip ended. */
        void onCompletion(MediaPlayer mp);

        void onVideoChanged(VideoInfo info);
    }

    private final MediaPlayer player = new MediaPlayer();
    private List<String> paths;
    private int index;
    private IMediaCallback callback;
    /** The player holds a prepared clip. */
    private boolean prepared;
    /** onVideoPrepare was told for the clips set last. */
    private boolean announced;

    public MediaPlayerWrapper() {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
    }

    public void setCallback(IMediaCallback callback) {
        this.callback = callback;
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    /** Starts with the first clip of paths. */
    public void setDataSource(List<String> paths) {
        this.paths = paths;
        announced = false;
        play(0);
    }

    private void play(int index) {
        this.index = index;
        prepared = false;
        try {
            player.reset();
            player.setDataSource(paths.get(index));
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            android.util.Log.e("MediaPlayerWrapper", "cannot play " + paths.get(index), e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (callback != null) {
            if (index == 0 && !announced) {
                announced = true;
                callback.onVideoPrepare();
            } else {
                callback.onVideoChanged(new VideoInfo(paths.get(index), index));
            }
        }
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (index + 1 < paths.size()) {
            play(index + 1);
        } else if (callback != null) {
            callback.onCompletion(mp);
        }
    }

    /** Goes to msec of the clip playing now; the caller starts playback again. */
    public void seekTo(int msec) {
        if (index != 0) {
            play(0);
        } else {
            player.seekTo(msec);
        }
    }

    /** Plays a prepared clip; a clip still preparing starts by itself once prepared. */
    public void start() {
        if (!prepared) {
            return;
        }
        player.start();
        if (callback != null) {
            callback.onVideoStart();
        }
    }

    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
        if (callback != null) {
            callback.onVideoPause();
        }
    }

    public void release() {
        player.release();
    }
}
