/*
 * Runs the sign-in screen: a tap on either login button, if the privacy checkbox is on, asks the
 * UMeng share SDK for that platform's openid and access token, then posts them with common params
 * to the server's login endpoint through DownloadManager. A reply holding a token, an openid and a
 * user id other than -1 is stored in MyApplication.userInfo and in prefs and posted as a sticky
 * LoginSuccessEvent, and then the screen pops itself. The agreedPrivacy flag and the checkbox's
 * selected state are toggled together in onViewClicked. loadingDialog, built in initView, is shown
 * when the SDK starts and dismissed on every outcome.
 */
package com.pridatra.media.main.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.media.R;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.base.fragment.BaseFragment;
import com.pridatra.media.main.mine.WebFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import g7.LoginSuccessEvent;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

import http.DownloadManager;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PrefsHelper;

import org.jetbrains.annotations.NotNull;

import user.CommonParamsBuilder;
import user.UserInfo;

import j7.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Login screen offering WeChat and QQ sign-in, gated on a privacy-policy checkbox. On success the
 * user info goes to MyApplication, to prefs and out as a LoginSuccessEvent.
 */
public class LoginFragment extends BaseFragment {

    @BindView(R.id.topBar)
    public QMUITopBarLayout mTopBar;
    @BindView(R.id.iv_logo)
    public QMUIRadiusImageView mIvLogo;
    @BindView(R.id.iv_app_name)
    public TextView mIvAppName;
    @BindView(R.id.btn_wx_login)
    public QMUIRoundButton mBtmWxLogin;
    @BindView(R.id.btn_qq_login)
    public QMUIRoundButton mBtmQqLogin;
    @BindView(R.id.iv_chexbox)
    public ImageView mIvChexbox;
    @BindView(R.id.tv_server)
    public TextView mTvServer;
    @BindView(R.id.ll_tip)
    public LinearLayout mLlTip;
    @BindView(R.id.tv_privacy)
    public TextView mTvPrivacy;
    @BindView(R.id.rl_check)
    public RelativeLayout mRlCheck;

    /**
     * Created in initView; showDialog and dismissDialog read it without a null check, so neither
     * may run before initView.
     */
    public QMUITipDialog loadingDialog;
    /**
     * Mirrors mIvChexbox's selected state; it starts true in initView and is flipped only by a
     * checkbox tap, and loginWithPlatform refuses to start while it is false.
     */
    public boolean agreedPrivacy;

    private void showDialog() {
        // Posted to the activity's UI thread so the dialog is touched there whichever thread calls
        // this; the isShowing check keeps a repeated start from showing it twice.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    private void dismissDialog() {
        // Posted to the main looper: the login screen may have been left while the reply was on
        // its way.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The isShowing guard makes a second dismissal harmless, so every exit path can
                // call this without tracking whether the dialog is still up.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void initView() {
        mTopBar.setTitle("登录");
        mTopBar.setBottomDividerAlpha(0);
        // The back button leaves the screen without logging in and without touching any stored
        // user data.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        loadingDialog = new QMUITipDialog.Builder(getSafeContext())
                .setIconType(1)
                .setTipWord("正在登录")
                .create();

        // The checkbox starts ticked and agreedPrivacy is set to match; if these two diverged, the
        // box would show one state while the login gate used the other.
        mIvChexbox.setSelected(true);
        agreedPrivacy = true;
    }

    /**
     * Control passes through four UMAuthListener callbacks: onStart shows the dialog, onComplete
     * sends the credentials to the server, and onError and onCancel toast and dismiss.
     */
    public void loginWithPlatform(SHARE_MEDIA platform) {

        // With the box unticked only a toast appears: no SDK call is made and no dialog is shown.
        if (!agreedPrivacy) {
            ToastUtils.show(getSafeContext(), "请您同意隐私政策");
            return;
        }
        UMShareAPI umShareAPI = UMShareAPI.get(getActivity());
        umShareAPI.getPlatformInfo(getActivity(), platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

                showDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> hashMap) {
                // 登录成功，请求服务器获取用户信息

                JSONObject params = CommonParamsBuilder.getInstance().context(getSafeContext()).build();
                // The SDK map's openid and accessToken entries are sent as openid and
                // access_token; org.json's put removes a key whose value is null, so a missing map
                // entry leaves that key out of the request.
                try {
                    params.put("openid", hashMap.get("openid"));
                    params.put("access_token", hashMap.get("accessToken"));

                    if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                    }

                    if (share_media.equals(SHARE_MEDIA.QQ)) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // onFailure covers transport errors where no HTTP reply arrives; onResponse
                // receives every HTTP reply, including non-2xx ones, which reach the else branch
                // below.
                DownloadManager.getInstance().post("https://api.v.videoapp.example/api/login.do", params, null, new Callback() {
                    @Override
                    public void onFailure(@NotNull Call request, @NotNull IOException e) {
                        showToast("登录失败");
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(@NotNull Call request, @NotNull Response response) throws IOException {
                        // isSuccessful means a status from 200 to 299; a 500, for example, takes
                        // the else branch and shows the failure toast.
                        if (response.isSuccessful()) {
                            try {
                                // The catch below covers both reading the body and JSON parse
                                // errors, so a reply that is not JSON still ends in a failure
                                // toast and a dismissed dialog.
                                String responseBody = response.body().string();
                                JSONObject object = new JSONObject(responseBody);
                                JSONObject data = object.optJSONObject("Data");
                                UserInfo info = UserInfo.getInstance().parse(data);
                                // The server reply counts as a failed login when the token or
                                // openid is empty or the user id is -1. In that case nothing is
                                // stored and no LoginSuccessEvent is posted.
                                if (TextUtils.isEmpty(info.getToken()) || TextUtils.isEmpty(info.getOpenId()) || "-1".equals(info.getUserId())) {
                                    showToast("登录失败");
                                    dismissDialog();
                                } else {
                                    // In-memory user first, then the raw Data object under
                                    // user_info in prefs, then the event, so a subscriber reacting
                                    // to the event already sees MyApplication.userInfo set.
                                    MyApplication.userInfo = info;
                                    PrefsHelper.getInstance().putString("user_info", data.toString());
                                    showToast("登录成功");

                                    // A sticky post is kept by EventBus, so subscribers that
                                    // register after this point still receive it.
                                    EventBus.getDefault().postSticky(new LoginSuccessEvent(info));

                                    // glist is written only when present; a reply without it
                                    // leaves any glist stored earlier untouched.
                                    JSONArray glist = data.optJSONArray("glist");
                                    if (glist != null) {
                                        PrefsHelper.getInstance().putString("glist", glist.toString());
                                    }
                                    // This callback may arrive off the main thread, so popBackStack is
                                    // posted to the UI thread. dismissDialog posts its own work as
                                    // well.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            popBackStack();
                                            dismissDialog();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("登录失败");
                                dismissDialog();
                            }
                        } else {
                            showToast("登录失败");
                            dismissDialog();
                        }
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Shows the SDK's error message next to the error word; dismissDialog then hides
                // the spinner that onStart showed.
                showToast("错误" + throwable.getMessage());
                dismissDialog();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                showToast("用户已取消");
                dismissDialog();
            }
        });
    }


    @OnClick({R.id.btn_wx_login, R.id.btn_qq_login, R.id.iv_chexbox, R.id.tv_privacy, R.id.tv_server})
    public void onViewClicked(View view) {
        // Routes the five views that LoginFragment_ViewBinding wires to this method; any other id
        // falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.btn_wx_login:
                //微信登录逻辑
                loginWithPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_qq_login:
                //qq登录逻辑
                loginWithPlatform(SHARE_MEDIA.QQ);
                break;
            case R.id.iv_chexbox:
                //同意隐私政策
                agreedPrivacy = !agreedPrivacy;
                mIvChexbox.setSelected(agreedPrivacy);
                break;
            case R.id.tv_privacy:
                //隐私政策
                startFragment(WebFragment.newInstance("隐私政策", "http://v.videoapp.example/h5/privacy_policy.html"));
                break;
            case R.id.tv_server:
                //用户协议
                startFragment(WebFragment.newInstance("用户协议", "http://v.videoapp.example/h5/user_agreement.html"));
                break;
        }
    }
}
