/*
 * Binds the views of a MineFragment's layout to the fragment's fields, sends clicks on two of them
 * to its onViewClicked, and undoes both on unbind. The constructor looks up each view by id inside
 * the source view and fails if one is missing or of the wrong type. It keeps the two clickable
 * views in its own fields so unbind can still detach their listeners after the fragment's fields
 * are nulled. The constructor runs once and unbind may follow once.
 */
package com.pridatra.media.main.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatra.media.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here is how unbind detects that the
   * binding was already cleared.
   */
  public MineFragment target;

  /**
   * Held apart from target.mBtnLogin because unbind nulls the fragment's field before it removes
   * this view's listener.
   */
  public View viewBtnLogin;

  public View viewTvOpenVip;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", QMUIRadiusImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    // findRequiredView plus castView replaces findRequiredViewAsType here because the uncast view
    // is also needed for the listener; the description string names both field and method so a
    // lookup failure reports both.
    view = Utils.findRequiredView(source, R.id.tv_open_vip, "field 'mTvOpenVip' and method 'onViewClicked'");
    target.mTvOpenVip = Utils.castView(view, R.id.tv_open_vip, "field 'mTvOpenVip'", TextView.class);
    viewTvOpenVip = view;
    // Both debouncing listeners pass the clicked view, so one onViewClicked method must tell
    // tv_open_vip and btn_login apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlUserName = Utils.findRequiredViewAsType(source, R.id.ll_user_name, "field 'mLlUserName'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", QMUIRoundButton.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlMineInfo = Utils.findRequiredViewAsType(source, R.id.ll_mine_info, "field 'mLlMineInfo'", LinearLayout.class);
    target.mTvVideoDownloadRemain = Utils.findRequiredViewAsType(source, R.id.tv_video_download_remain, "field 'mTvVideoDownloadRemain'", TextView.class);
    target.mTvVideoAnchorRemain = Utils.findRequiredViewAsType(source, R.id.tv_video_anchor_remain, "field 'mTvVideoAnchorRemain'", TextView.class);
    target.mLlRemaining = Utils.findRequiredViewAsType(source, R.id.ll_remaining, "field 'mLlRemaining'", LinearLayout.class);
    target.mLlMineContent = Utils.findRequiredViewAsType(source, R.id.ll_mine_content, "field 'mLlMineContent'", LinearLayout.class);
    target.mTvVipDuration = Utils.findRequiredViewAsType(source, R.id.tv_vip_duration, "field 'mTvVipDuration'", TextView.class);
    target.mLlMineVip = Utils.findRequiredViewAsType(source, R.id.ll_mine_vip, "field 'mLlMineVip'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Calling unbind a second time throws instead of returning quietly, because the first call
    // already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mGroupListView = null;
    target.mIvAvatar = null;
    target.mTvUserName = null;
    target.mTvOpenVip = null;
    target.mLlUserName = null;
    target.mBtnLogin = null;
    target.mLlMineInfo = null;
    target.mTvVideoDownloadRemain = null;
    target.mTvVideoAnchorRemain = null;
    target.mLlRemaining = null;
    target.mLlMineContent = null;
    target.mTvVipDuration = null;
    target.mLlMineVip = null;

    // Listeners are detached only after the fragment's fields are cleared; both views were set in
    // the constructor, which throws if either lookup fails.
    viewTvOpenVip.setOnClickListener(null);
    viewTvOpenVip = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
  }
}
