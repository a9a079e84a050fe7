/*
 * Connects VideoManageFragment's RecyclerView and top-bar fields to the views with those ids
 * inside the given root view, and nulls them on unbind. The fragment's select button is not bound
 * here; setupViews creates it in code.
 */
package com.pridatra.media.main.videomanage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.media.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class VideoManageFragment_ViewBinding implements Unbinder {
  public VideoManageFragment target;

  @UiThread
  public VideoManageFragment_ViewBinding(VideoManageFragment target, View source) {
    this.target = target;

    // Binding fails with an exception if either id is missing from the layout or names a view of
    // another type.
    target.mRlVideoManage = Utils.findRequiredViewAsType(source, R.id.rl_video_manage, "field 'mRlVideoManage'", RecyclerView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoManageFragment target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlVideoManage = null;
    target.mTopBar = null;
  }
}
