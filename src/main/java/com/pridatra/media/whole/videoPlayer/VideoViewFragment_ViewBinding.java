/*
 * Binds the fragment's three view fields by id from the inflated layout and clears them again on
 * unbind, under ButterKnife's Unbinder contract. The constructor runs on the UI thread once the
 * layout exists, and unbind may be called only once.
 */
package com.pridatra.media.whole.videoPlayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pridatra.media.R;

import butterknife.internal.Utils;

public class VideoViewFragment_ViewBinding implements Unbinder {
  public VideoViewFragment target;

  @UiThread
  public VideoViewFragment_ViewBinding(VideoViewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, and the
    // error message names the field.
    target.mVideoPlayerVv = Utils.findRequiredViewAsType(source, R.id.video_player_vv, "field 'mVideoPlayerVv'", VideoView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mFloatingButton = Utils.findRequiredViewAsType(source, R.id.floatingButton, "field 'mFloatingButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoViewFragment target = this.target;
    // A second unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoPlayerVv = null;
    target.mIvBack = null;
    target.mFloatingButton = null;
  }
}
