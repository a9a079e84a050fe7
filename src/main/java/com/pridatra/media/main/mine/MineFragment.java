/*
 * Builds the account tab. Its header shows either a login button or the user's name, VIP days,
 * remaining downloads and avatar, and a grouped list below holds the recharge, about, share, QQ
 * support and feedback items. updateUserView draws the header: from MyApplication.userInfo at
 * start, from LoginSuccessEvent after login, and with null after logout. The same call sets
 * mQqNumber, which the QQ item reads. The fragment takes sticky EventBus events between onStart
 * and onStop for payment success, download count, login and available updates. Recharge and
 * feedback send users without a user id to LoginFragment.
 */
package com.pridatra.media.main.mine;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.media.R;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.base.fragment.BaseFragment;
import com.pridatra.media.main.login.LoginFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import g7.CountUpdateEvent;
import g7.LoginSuccessEvent;
import g7.PaySuccessEvent;
import g7.UpdateEvent;

import j7.AppInitHelper;
import j7.ToastUtils;

import java.util.Map;

import share.ShareHelper;

import org.greenrobot.eventbus.ThreadMode;

import user.UserInfo;

import com.qmuiteam.qmui.skin.QMUISkinManager;

import prefs.PrefsHelper;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

import com.bumptech.glide.Glide;


import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for the about list item, which is registered with this.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.topBar)
    public QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    public QMUIGroupListView mGroupListView;
    @BindView(R.id.btn_login)
    public QMUIRoundButton mBtnLogin;
    @BindView(R.id.iv_avatar)
    public QMUIRadiusImageView mIvAvatar;
    @BindView(R.id.tv_user_name)
    public TextView mTvUserName;
    @BindView(R.id.ll_user_name)
    public LinearLayout mLlUserName;
    @BindView(R.id.tv_vip_duration)
    public TextView mTvVipDuration;
    @BindView(R.id.ll_mine_vip)
    public LinearLayout mLlMineVip;
    @BindView(R.id.tv_video_download_remain)
    public TextView mTvVideoDownloadRemain;
    @BindView(R.id.ll_remaining)
    public LinearLayout mLlRemaining;
    @BindView(R.id.tv_open_vip)
    public TextView mTvOpenVip;
    @BindView(R.id.ll_mine_info)
    public LinearLayout mLlMineInfo;
    @BindView(R.id.tv_video_anchor_remain)
    public TextView mTvVideoAnchorRemain;
    @BindView(R.id.ll_mine_content)
    public LinearLayout mLlMineContent;

    /**
     * Created in initGroupListView, not bound from the layout. mItemAbout is kept so that
     * onUpdateEvent can turn on its red dot.
     */
    public QMUICommonListItemView mItemRecharge;
    public QMUICommonListItemView mItemAbout;
    public QMUICommonListItemView mItemShare;
    public QMUICommonListItemView mItemQq;
    public QMUICommonListItemView mItemFeedback;
    public int mDialogStyle = R.style.QMUI_Dialog;
    /**
     * Built once in initUserView and shared by all share callbacks. They check isShowing before
     * they show or dismiss it, so repeated callbacks do not stack it.
     */
    public QMUITipDialog mLoadingDialog;

    /**
     * The QQ number used to open the support chat. updateUserView replaces it with a user's
     * non-empty service number and resets it to this default when it draws the logged-out header.
     */
    public String mQqNumber = "123456789";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        mTopBar.setBottomDividerAlpha(0);
        initUserView();
        initGroupListView();
    }

    /**
     * The login button always opens LoginFragment. The open-VIP text goes through openPay, which
     * checks for a user id again.
     */
    @OnClick({R.id.btn_login, R.id.tv_open_vip})
    public void onViewClicked(View v) {
        if (v.getId() == R.id.btn_login) {
            startFragment(new LoginFragment());
        } else if (v.getId() == R.id.tv_open_vip) {
            openPay();
        }
    }

    private void initGroupListView() {
        // size is the theme's qmui_list_item_height, so all five rows share one height.
        int size = QMUIResHelper.getAttrDimen(getContext(), R.attr.qmui_list_item_height);
        mItemRecharge = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_recharge),
                "充值", null, 1,
                1, size);
        mItemAbout = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_info),
                "关于", null, 1,
                1, size);
        mItemAbout.setTipPosition(1);
        mItemShare = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_share),
                "推荐给朋友", null, 1,
                1, size);
        mItemQq = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.mine_qq_ic),
                "QQ客服", null, 1,
                1, size);
        mItemFeedback = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_feedback),
                "用户反馈", null, 1,
                1, size);
        // 20dp converted to pixels, used as the width of each row's left icon.
        int margin = QMUIDisplayHelper.dp2px(getContext(), 20);
        QMUIGroupListView.newSection(getContext())
                .setLeftIconSize(margin, -2).setUseDefaultTitleIfNone(true).addItemView(mItemRecharge, v -> openPay())
                .addItemView(mItemAbout, this)
                .addItemView(mItemShare, v -> showShareSheet())
                .addItemView(mItemQq, v -> {
                    // The check comes first because the chat opens through an implicit ACTION_VIEW
                    // intent on the mqqwpa URI, with mQqNumber filled in as uin. When the check
                    // fails, a toast asks the user to install QQ.
                    if (AppInitHelper.isQqInstalled(getSafeContext())) {
                        String urlTag = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", mQqNumber);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlTag)));
                    } else {
                        ToastUtils.show(getSafeContext(), "请安装QQ客户端");
                    }
                })
                .addItemView(mItemFeedback, v -> {
                    // The feedback page needs the user id, which goes into its URL. Without an id,
                    // the user is sent to login instead.
                    if (MyApplication.userInfo != null && !TextUtils.isEmpty(MyApplication.userInfo.getUserId())) {
                        startFragment(WebFragment.newInstance("用户反馈", String.format("http://a.videoapp.example/h5/feedback.html?appid=%s&userid=%s", "YOUR_APP_ID", MyApplication.userInfo.getUserId())));
                    } else {
                        startFragment(new LoginFragment());
                    }
                })
                .addTo(mGroupListView);
        mGroupListView.removeViewAt(0);
    }

    /**
     * When no user is cached, updateUserView is not called here and the header keeps its layout
     * defaults until a LoginSuccessEvent arrives.
     */
    private void initUserView() {
        if (MyApplication.userInfo != null) {
            updateUserView(MyApplication.userInfo);
        }
        // Built here, before any share can start, because the share callbacks use mLoadingDialog
        // without a null check.
        mLoadingDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(1)
                .setTipWord("请稍候")
                .create();
        mIvAvatar.setOnClickListener(v -> {
            // A cached user with both a name and an id gets the logout dialog; anyone else goes to
            // login. Unlike updateUserView, this test ignores vipDays.
            if (MyApplication.userInfo == null || TextUtils.isEmpty(MyApplication.userInfo.getUserName()) || TextUtils.isEmpty(MyApplication.userInfo.getUserId())) {
                startFragment(new LoginFragment());
            } else {
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setTitle("退出登录")
                        .setMessage("确定要退出吗")
                        .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "退出", 2, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                logout(dialog);
                            }
                        })
                        .create(mDialogStyle).show();
            }
        });

    }

    /**
     * Local state is cleared first: the stored user_info preference becomes an empty string and
     * the in-memory user is set to null. Only then is the WeChat authorization revoked. Whichever
     * callback fires updates the header and dismisses the confirmation dialog.
     */
    private void logout(QMUIDialog dialog) {
        PrefsHelper.getInstance().putString("user_info", "");
        MyApplication.userInfo = null;
        UMShareAPI umShareAPI = UMShareAPI.get(getSafeContext());
        umShareAPI.deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                // Views are changed through runOnUiThread. This needs the fragment to still be
                // attached, because getActivity() is dereferenced without a check.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every path redraws the header as logged out, as the local session has
                        // already ended.
                        updateUserView(null);
                        dialog.dismiss();

                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUserView(null);
                        dialog.dismiss();

                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUserView(null);
                        dialog.dismiss();

                    }
                });
            }
        });
    }

    /**
     * Offers four share targets. Each grid item's tag, 0 to 3, is read back on click and mapped to
     * a SHARE_MEDIA value.
     */
    private void showShareSheet() {
        new QMUIBottomSheet.BottomGridSheetBuilder(getActivity())
                .addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0)
                .addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0)
                .addItem(R.drawable.icon_more_operation_share_weibo, "分享到微博", 2, 0)
                .addItem(R.drawable.mine_share_qq_ic, "分享到QQ", 3, 0)
                .setAddCancelBtn(true)
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // addItem stored the tag as an Integer, and the cast unboxes it. For
                        // example, the moments item yields 1, which maps to WEIXIN_CIRCLE.
                        int tag = (int) itemView.getTag();
                        SHARE_MEDIA shareMeida = null;
                        // Only tags 0 to 3 are mapped; any other tag leaves shareMeida null.
                        switch (tag) {
                            case 0:
                                shareMeida = SHARE_MEDIA.WEIXIN;
                                break;
                            case 1:
                                shareMeida = SHARE_MEDIA.WEIXIN_CIRCLE;
                                break;
                            case 2:
                                shareMeida = SHARE_MEDIA.SINA;
                                break;
                            case 3:
                                shareMeida = SHARE_MEDIA.QQ;
                                break;
                        }
                        // Shares one fixed page with a fixed title and description. The listener
                        // shows the shared loading dialog on start and hides it on every outcome,
                        // with a toast for each outcome.
                        ShareHelper.share(getActivity(), shareMeida, "http://v.videoapp.example/h5/s_index.html", "熊猫视频助手", "一键获取无水印短视频,视频音频随意提取", new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                if (!mLoadingDialog.isShowing()) {
                                    mLoadingDialog.show();
                                }
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                showToast("分享成功");
                                if (mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                showToast(throwable.getMessage());
                                if (mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                showToast("取消分享");
                                if (mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                            }
                        });
                    }
                }).build().show();
    }

    /**
     * Payment needs a user id. An account with an empty id is treated like no account and sent to
     * login.
     */
    private void openPay() {
        if (MyApplication.userInfo != null && !TextUtils.isEmpty(MyApplication.userInfo.getUserId())) {
            startFragment(new PayFragment());
        } else {
            startFragment(new LoginFragment());
        }
    }

    /**
     * Within this class only mItemAbout is registered with this listener, so the clicked view is
     * not checked.
     */
    @Override
    public void onClick(View v) {
        startFragment(new AboutFragment());
    }

    /**
     * The post-payment work is delegated to AppInitHelper. The sticky event is then removed so it
     * is handled once and not replayed on the next onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        AppInitHelper.handlePaySuccess(getSafeContext());
        EventBus.getDefault().removeStickyEvent(event);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started. Sticky events posted while the fragment was stopped
        // arrive on the next onStart, so a login or payment made on another screen still reaches
        // this one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCountUpdate(CountUpdateEvent event) {
        // The text is the count followed by the times unit; a count of 3 shows 3次. The event value
        // replaces whatever the header showed, including the VIP unlimited text.
        mTvVideoDownloadRemain.setText(event.getCount() + "次");
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * The sticky event is not removed here. The red dot is therefore set again on each
     * registration until AboutFragment receives the event and removes it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event) {
        mItemAbout.showRedDot(true);
    }

    /**
     * Redraws the header from the event's user; MyApplication.userInfo is not changed here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        updateUserView(event.getUserInfo());
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * The header counts as logged out when the user is null, lacks a name or id, or has vipDays of
     * -1. Otherwise, a positive vipDays shows the VIP panel with the days left and an unlimited
     * download count. Zero or any other negative shows the open-VIP prompt with the numeric count.
     * For example, vipDays 5 shows 剩余天数：5天, and vipDays 0 with count 3 shows 3次.
     */
    private void updateUserView(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserName()) || TextUtils.isEmpty(userInfo.getUserId()) || userInfo.getVipDays() == -1) {
            mLlRemaining.setVisibility(View.GONE);
            mBtnLogin.setVisibility(View.VISIBLE);
            mLlUserName.setVisibility(View.GONE);
            // Restores the default support number so a previous user's service QQ is not kept
            // after logout.
            mQqNumber = "123456789";
            Glide.with(this).load(R.drawable.default_avatar).into(mIvAvatar);
        } else {
            mLlRemaining.setVisibility(View.VISIBLE);
            mBtnLogin.setVisibility(View.GONE);
            mLlUserName.setVisibility(View.VISIBLE);
            mTvUserName.setText(userInfo.getUserName());

            // An empty service number leaves mQqNumber at its current value.
            if (!TextUtils.isEmpty(userInfo.getServiceQq())) {
                mQqNumber = userInfo.getServiceQq();
            }
            if (userInfo.getVipDays() > 0) {
                mTvOpenVip.setVisibility(View.GONE);
                mLlMineVip.setVisibility(View.VISIBLE);
                mTvVipDuration.setText("剩余天数：" + userInfo.getVipDays() + "天");
                mTvVideoDownloadRemain.setText("不限");

            } else {
                mTvOpenVip.setVisibility(View.VISIBLE);
                mLlMineVip.setVisibility(View.GONE);
                mTvVideoDownloadRemain.setText(userInfo.getCount() + "次");
            }
            // The default avatar serves as the placeholder while Glide loads the user's image.
            Glide.with(this).load(userInfo.getAvatar()).placeholder(R.drawable.default_avatar).into(mIvAvatar);
        }
    }

}
