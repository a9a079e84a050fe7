/*
 * Sets the clip path, turns on looping once the player is prepared, and starts playback;
 * local_video_view must already be bound.
 */
package com.dr.videou.core.ui.activity;

import android.widget.VideoView;

/**
 * Plays the editing clip "key_video_edit" in a loop.
 */
public class VideoExtraAllActivity extends BActivity {

    VideoView local_video_view;

    void afterViews() {
        local_video_view.setVideoPath(getIntent().getStringExtra("key_video_edit"));
        // Looping is set in the prepared callback because that is where the MediaPlayer is handed
        // over.
        local_video_view.setOnPreparedListener(player -> player.setLooping(true));
        local_video_view.start();
    }
}
