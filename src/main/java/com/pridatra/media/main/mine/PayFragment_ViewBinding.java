/*
 * Binds PayFragment's layout views to its fields and sends taps on tv_pay to its onViewClicked,
 * then clears both on unbind. Every lookup is required, so a layout missing any id or holding the
 * wrong view type fails in the constructor. The pay view is also kept in a field so its listener
 * can be removed after the fragment's fields are nulled.
 */
package com.pridatra.media.main.mine;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.media.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PayFragment_ViewBinding implements Unbinder {
  public PayFragment target;

  /**
   * Kept apart from target.mTvPay because unbind nulls that field before detaching this view's
   * listener.
   */
  public View viewTvPay;

  @UiThread
  public PayFragment_ViewBinding(final PayFragment target, View source) {
    this.target = target;

    View view;
    target.mLlOrders = Utils.findRequiredViewAsType(source, R.id.ll_orders, "field 'mLlOrders'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'mTvPay' and method 'onViewClicked'");
    target.mTvPay = Utils.castView(view, R.id.tv_pay, "field 'mTvPay'", TextView.class);
    viewTvPay = view;
    // onViewClicked takes no parameter, so the clicked view v is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mLlFunction = Utils.findRequiredViewAsType(source, R.id.ll_function, "field 'mLlFunction'", LinearLayout.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGridApps = Utils.findRequiredViewAsType(source, R.id.grid_apps, "field 'mGridApps'", GridLayout.class);
    target.mIvChexboxWx = Utils.findRequiredViewAsType(source, R.id.iv_chexbox_wx, "field 'mIvChexboxWx'", ImageView.class);
    target.mLlWx = Utils.findRequiredViewAsType(source, R.id.ll_wx, "field 'mLlWx'", LinearLayout.class);
    target.mIvChexboxAlipay = Utils.findRequiredViewAsType(source, R.id.iv_chexbox_alipay, "field 'mIvChexboxAlipay'", ImageView.class);
    target.mLlAlipay = Utils.findRequiredViewAsType(source, R.id.ll_alipay, "field 'mLlAlipay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayFragment target = this.target;
    // A second unbind throws because this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlOrders = null;
    target.mTvPay = null;
    target.mLlFunction = null;
    target.mTopBar = null;
    target.mGridApps = null;
    target.mIvChexboxWx = null;
    target.mLlWx = null;
    target.mIvChexboxAlipay = null;
    target.mLlAlipay = null;

    // viewTvPay is non-null here since the constructor sets it or throws.
    viewTvPay.setOnClickListener(null);
    viewTvPay = null;
  }
}
