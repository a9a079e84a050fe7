/*
 * Binds six views from the fragment's layout into MainFragment's fields, and later clears them.
 * The constructor looks up each view by id inside source and casts it to the field's type. unbind
 * then nulls the same six fields, so the fragment stops holding those views.
 */
package com.pridatra.media.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.pridatra.media.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import butterknife.internal.Utils;

public class MainFragment_ViewBinding implements Unbinder {
  public MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // ButterKnife throws here, naming the field, if source has no view with this id or the view is
    // of another type, so every field below is non-null once the constructor returns.
    target.mFlSelect = Utils.findRequiredViewAsType(source, R.id.fl_select, "field 'mFlSelect'", FrameLayout.class);
    target.mLlSelect = Utils.findRequiredViewAsType(source, R.id.ll_select, "field 'mLlSelect'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", QMUIViewPager.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabSegment'", QMUITabSegment.class);
    target.mIvCheckDelete = Utils.findRequiredViewAsType(source, R.id.iv_check_delete, "field 'mIvCheckDelete'", ImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind call fail at the null check above
    // instead of running again.
    this.target = null;

    target.mFlSelect = null;
    target.mLlSelect = null;
    target.mViewPager = null;
    target.mTabSegment = null;
    target.mIvCheckDelete = null;
    target.mIvDelete = null;
  }
}
