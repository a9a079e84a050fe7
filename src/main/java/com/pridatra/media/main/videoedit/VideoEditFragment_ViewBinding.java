/*
 * Connects VideoEditFragment's three annotated fields to the views with those ids inside the given
 * root view, and clears them again on unbind.
 */
package com.pridatra.media.main.videoedit;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.media.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class VideoEditFragment_ViewBinding implements Unbinder {
  public VideoEditFragment target;

  @UiThread
  public VideoEditFragment_ViewBinding(VideoEditFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception when the id is absent or the view has another
    // type, so a layout mismatch surfaces at bind time.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mEntranceRecycle = Utils.findRequiredViewAsType(source, R.id.entrance_recycle, "field 'mEntranceRecycle'", RecyclerView.class);
    target.mLlBannerContainer = Utils.findRequiredViewAsType(source, R.id.ll_banner_container, "field 'mLlBannerContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoEditFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mEntranceRecycle = null;
    target.mLlBannerContainer = null;
  }
}
