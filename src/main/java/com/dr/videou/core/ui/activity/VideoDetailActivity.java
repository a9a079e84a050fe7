/*
 * Sets the video path, turns on looping once the player is prepared, and starts playback; video
 * must already be bound.
 */
package com.dr.videou.core.ui.activity;

import com.pridatra.media.whole.videoPlayer.view.FullScreenVideoView;

/**
 * Plays "videourl" full screen, in a loop.
 */
public class VideoDetailActivity extends BActivity {

    FullScreenVideoView video;

    void afterViews() {
        video.setVideoPath(getIntent().getStringExtra("videourl"));
        // Looping is set in the prepared callback because that is where the MediaPlayer is handed
        // over.
        video.setOnPreparedListener(player -> player.setLooping(true));
        video.start();
    }
}
