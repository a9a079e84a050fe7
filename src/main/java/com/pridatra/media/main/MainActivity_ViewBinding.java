/*
 * Binds MainActivity's views from a root view. Each of the four buttons is looked up, cast, stored
 * in its activity field and given a click listener that forwards to onViewClicked, while the
 * recycler view is only assigned. The button views are also kept here so unbind can detach their
 * listeners and clear every field.
 */
package com.pridatra.media.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.pridatra.media.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, and a null value marks the binding as already cleared.
   */
  private MainActivity target;

  private View selectVideoView;

  private View videoDraftMarkView;

  private View selectPhotoView;

  private View selectCollageView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_select_video, "field 'mBtnSelectVideo' and method 'onViewClicked'");
    target.mBtnSelectVideo = Utils.castView(view, R.id.btn_select_video, "field 'mBtnSelectVideo'", AppCompatImageView.class);
    selectVideoView = view;
    // DebouncingOnClickListener drops a second click that follows too quickly, so rapid taps open
    // only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_draft_mark, "field 'mVideoDraftMark' and method 'onViewClicked'");
    target.mVideoDraftMark = Utils.castView(view, R.id.video_draft_mark, "field 'mVideoDraftMark'", AppCompatImageButton.class);
    videoDraftMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_photo, "field 'mBtnSelectPhoto' and method 'onViewClicked'");
    target.mBtnSelectPhoto = Utils.castView(view, R.id.btn_select_photo, "field 'mBtnSelectPhoto'", AppCompatImageView.class);
    selectPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_collage, "field 'mBtnSelectCollage' and method 'onViewClicked'");
    target.mBtnSelectCollage = Utils.castView(view, R.id.btn_select_collage, "field 'mBtnSelectCollage'", AppCompatImageView.class);
    selectCollageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The recycler view needs only a typed lookup because it has no click binding.
    target.mEntranceRecycle = Utils.findRequiredViewAsType(source, R.id.entrance_recycle, "field 'mEntranceRecycle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind twice fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnSelectVideo = null;
    target.mVideoDraftMark = null;
    target.mBtnSelectPhoto = null;
    target.mBtnSelectCollage = null;
    target.mEntranceRecycle = null;

    // Listeners are removed so the views no longer reference the activity through the click
    // callbacks.
    selectVideoView.setOnClickListener(null);
    selectVideoView = null;
    videoDraftMarkView.setOnClickListener(null);
    videoDraftMarkView = null;
    selectPhotoView.setOnClickListener(null);
    selectPhotoView = null;
    selectCollageView.setOnClickListener(null);
    selectCollageView = null;
  }
}
