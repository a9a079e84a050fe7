/*
 * Previews clips on a TextureView by handing every call to one MediaPlayerWrapper. The surface
 * listener gives the wrapper a Surface when the texture becomes available and clears it when the
 * texture is destroyed. Clips can be set before then; their picture shows once the surface is set.
 */
package com.pridatra.media.whole.createVideoByVoice.localEdit;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.util.List;

import p7.MediaPlayerWrapper;

/**
 * Previews the picked clips one after the other.
 */
public class VideoPreviewView extends TextureView implements TextureView.SurfaceTextureListener {

    private final MediaPlayerWrapper player = new MediaPlayerWrapper();

    public VideoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(List<String> paths) {
        player.setDataSource(paths);
    }

    public void setIMediaCallback(MediaPlayerWrapper.IMediaCallback callback) {
        player.setCallback(callback);
    }

    /**
     * Away from the first clip, the wrapper restarts clip 0 from its beginning instead of seeking.
     */
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    /**
     * Releases the player; no call on this view may reach it afterwards.
     */
    public void onDestroy() {
        player.release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        player.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player stops drawing before the texture goes away.
        player.setSurface(null);
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
