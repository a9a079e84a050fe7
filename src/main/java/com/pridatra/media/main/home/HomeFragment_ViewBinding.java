/*
 * Binds HomeFragment's views by id and attaches a debouncing click listener to three of them, each
 * forwarding to onViewClicked. unbind reverses all of this. Utils.findRequiredView throws when an
 * id is missing from source, and the description string names the field in that error.
 */
package com.pridatra.media.main.home;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.media.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  /**
   * The three click views are kept here so unbind can detach their listeners.
   */
  public View getUrlView;

  public View howView;

  public View decodeUrlView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mEtUrl = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'mEtUrl'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_url, "field 'mTvGetUrl' and method 'onViewClicked'");
    target.mTvGetUrl = Utils.castView(view, R.id.tv_get_url, "field 'mTvGetUrl'", TextView.class);
    getUrlView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished
    // and re-enabled clicks, so a double tap opens at most one dialog or decode.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_how, "field 'mIvHow' and method 'onViewClicked'");
    target.mIvHow = Utils.castView(view, R.id.iv_how, "field 'mIvHow'", ImageView.class);
    howView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_decode_url, "field 'mLlDecodeUrl' and method 'onViewClicked'");
    target.mLlDecodeUrl = Utils.castView(view, R.id.cl_decode_url, "field 'mLlDecodeUrl'", ConstraintLayout.class);
    decodeUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.graidApps = Utils.findRequiredViewAsType(source, R.id.grid_apps, "field 'graidApps'", GridLayout.class);
    target.mTvDecode = Utils.findRequiredViewAsType(source, R.id.tv_decode, "field 'mTvDecode'", TextView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtUrl = null;
    target.mTvGetUrl = null;
    target.mIvHow = null;
    target.mLlDecodeUrl = null;
    target.graidApps = null;
    target.mTvDecode = null;
    target.mTopBar = null;

    // The anonymous listeners capture target, so they are detached here; otherwise the views would
    // keep the fragment reachable after unbinding.
    getUrlView.setOnClickListener(null);
    getUrlView = null;
    howView.setOnClickListener(null);
    howView = null;
    decodeUrlView.setOnClickListener(null);
    decodeUrlView = null;
  }
}
