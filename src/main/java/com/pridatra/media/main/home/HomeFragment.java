/*
 * Drives the home screen, where the user pastes shared video text, opens one of the listed apps
 * from a grid, and taps decode. A decode tap passes three checks in order: storage permissions, a
 * logged-in user, and a positive free or VIP count. The first URL in the input then goes to
 * VideoParser. On success, DownloadManager posts the parsed video URL and user id, and the code
 * stores any count the server returns. A one-item AddEvent carries the parsed video out. The
 * clipboard is read into the empty input when it gains focus or a RefreshEvent arrives. EventBus
 * delivery is live only between onStart and onStop. The decode button's busy state is set before
 * parsing and reset on every reported outcome.
 */
package com.pridatra.media.main.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.media.R;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.base.fragment.BaseFragment;
import com.pridatra.media.main.login.LoginFragment;
import com.pridatra.media.main.mine.PayFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.skin.QMUISkinManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import j7.AppInitHelper;
import j7.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import user.CommonParamsBuilder;

import parser.VideoParser;

import http.DownloadManager;

import prefs.PrefsHelper;

import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

import model.VideoItem;
import g7.AddEvent;
import g7.RefreshEvent;
import g7.CountUpdateEvent;
import model.AppEntry;
import callback.ParseCallback;

/**
 * Implementing PermissionCallbacks lets EasyPermissions route the result of a permission request
 * to onPermissionsGranted or onPermissionsDenied below.
 */
public class HomeFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Holds the pasted share text. Decoding extracts only the first URL from it.
     * HomeFragment_ViewBinding fills this and the other bound fields and sets them back to null on
     * unbind.
     */
    @BindView(R.id.et_url)
    public EditText mEtUrl;


    @BindView(R.id.topBar)
    public QMUITopBarLayout mTopBar;


    @BindView(R.id.tv_get_url)
    public TextView mTvGetUrl;

    @BindView(R.id.iv_how)
    public ImageView mIvHow;

    @BindView(R.id.cl_decode_url)
    public ConstraintLayout mLlDecodeUrl;

    /**
     * Filled by setupAppGrid with one cell per appList entry.
     */
    @BindView(R.id.grid_apps)
    public GridLayout graidApps;

    /**
     * Its label and enabled flag are switched by updateDecodeButton. While disabled, it shows the
     * busy text.
     */
    @BindView(R.id.tv_decode)
    public TextView mTvDecode;

    /**
     * Built in the constructor and read once by setupAppGrid. The list order is the order of cells
     * in the grid.
     */
    public List<AppEntry> appList;


    /**
     * Theme passed to create() for the help dialog.
     */
    public int dialogStyle = R.style.QMUI_Dialog;



    public HomeFragment() {
        // 初始化应用列表
        appList = new ArrayList<>();
        // Ten entries, each with a display name, an Android package name and an icon resource.
        // With five columns they fill exactly two rows.
        appList.add(new AppEntry("抖音", "com.ss.android.ugc.aweme", R.mipmap.ic_douyin));
        appList.add(new AppEntry("快手", "com.smile.gifmaker", R.mipmap.ic_kuaishou));
        appList.add(new AppEntry("抖音火山", "com.ss.android.ugc.live", R.mipmap.ic_huoshan));
        appList.add(new AppEntry("西瓜视频", "com.ss.android.article.video", R.mipmap.ic_xigua));
        appList.add(new AppEntry("今日头条", "com.ss.android.article.news", R.mipmap.ic_toutiao));
        appList.add(new AppEntry("皮皮搞笑", "cn.xiaochuankeji.zuiyouLite", R.mipmap.ic_gaoxiao));
        appList.add(new AppEntry("皮皮虾", "com.sup.android.superb", R.mipmap.ic_ppxia));
        appList.add(new AppEntry("微视", "com.tencent.weishi", R.mipmap.ic_weishi));
        appList.add(new AppEntry("最右", "cn.xiaochuankeji.tieba", R.mipmap.ic_zuiyou));
        appList.add(new AppEntry("刷宝", "com.jm.video", R.mipmap.ic_shuabao));
    }

    @Override
    public int getLayoutId() {
        return R.layout.frament_home;
    }

    @Override
    public void initView() {
        // 设置应用网格
        setupAppGrid();
        // 设置URL输入框
        setupUrlInput();
    }



    /**
     * 清空系统剪贴板
     */
    public void clearClipboard() {
        // Exceptions from clipboard access are printed and swallowed. This matters because
        // publishParsedVideo calls this before resetting the decode button, and an escaped
        // exception would leave the button disabled.
        ClipboardManager clipboard = (ClipboardManager) getSafeContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                clipboard.setText(null); // 设置空文本
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从文本中提取网址
     */
    public String extractUrl(String text) {
        // Patterns.WEB_URL also matches bare domains with no scheme. Only the first match is
        // returned; for text with words, then a link, then more words, just the link comes back.
        // The method returns "" when nothing matches, and callers pass non-null text.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        if (matcher.find()) {
            String url = matcher.group();
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return "";
    }


    @OnClick({R.id.tv_get_url, R.id.iv_how, R.id.cl_decode_url})
    public void onViewClicked(View view) {
        // Both help views open the same dialog. The decode area runs the permission, login and
        // quota checks, in that order.
        switch (view.getId()) {
            case R.id.tv_get_url:
            case R.id.iv_how:
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setTitle("如何获取视频链接")
                        .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                        .setMessage("打开以下支持的视频app，点击app分享按钮，在各个选项中找到复制链接按钮，点击即可复制链接")
                        .addAction("我知道了", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();

                            }
                        }).create(dialogStyle)
                        .show();
                break;
            case R.id.cl_decode_url:
                // Permissions are checked before login, so a user without them is asked first.
                // After a grant, onPermissionsGranted repeats the login and quota checks.
                if (EasyPermissions.hasPermissions(getSafeContext(), MyApplication.REQUIRED_PERMISSIONS)) {
                    //检查登录
                    if (MyApplication.userInfo != null && !TextUtils.isEmpty(MyApplication.userInfo.getUserId())) {
                        // Either a positive free count or a positive VIP count allows decoding.
                        // Otherwise the user is told, then sent to the payment screen.
                        if (MyApplication.userInfo.getCount() > 0 || MyApplication.userInfo.getVipCount() > 0) {
                            decodeUrl();
                        } else {
                            showToast("您的免费使用次数已用完，请充值会员");
                            startFragment(new PayFragment());
                        }
                    } else {
                        // A null userInfo or an empty user id both count as not logged in.
                        startFragment(new LoginFragment());
                    }

                } else {
                    // The outcome comes back through onRequestPermissionsResult, which hands it to
                    // onPermissionsGranted or onPermissionsDenied.
                    EasyPermissions.requestPermissions(
                            this,
                            "需要读取存储权限以提供文件选择功能",
                            REQUEST_CODE_STORAGE,
                            MyApplication.REQUIRED_PERMISSIONS);
                }
                break;
        }

    }

    /**
     * 设置应用网格
     */
    private void setupAppGrid() {
        // Five columns; each cell's spec below gives weight 1, so the columns share the width
        // evenly.
        graidApps.setColumnCount(5);
        for (AppEntry app : appList) {
            // Inflating with a null parent drops the item layout's own root layout params, so the
            // GridLayout.LayoutParams built below are the ones that apply.
            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.ll_app_item, null);

            ImageView ivIcon = itemLayout.findViewById(R.id.iv_app);
            TextView tvName = itemLayout.findViewById(R.id.tv_app_name);

            ivIcon.setImageResource(app.getIconRes());
            tvName.setText(app.getName());

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop variable is captured per cell, so each tap passes that entry's
                    // context, package name and display name to AppInitHelper.openApp.
                    AppInitHelper.openApp(getSafeContext(), app.getPackageName(), app.getName());
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            graidApps.addView(itemLayout, params);
        }
    }

    /**
     * 设置URL输入框
     */
    private void setupUrlInput() {
        mTopBar.setTitle("AI智能去水印");
        mEtUrl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the field's default
                // long-press handling still runs.
                return false;
            }
        });

        mEtUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clipboard is read only when focus is gained on an empty field, so text the
                // user already typed is never overwritten.
                if (hasFocus && (mEtUrl.getText() == null || TextUtils.isEmpty(mEtUrl.getText().toString()))) {
                    checkClipboardUrl(HomeFragment.this);
                }
            }
        });
    }

    /**
     * Static forwarders like this one let the anonymous listeners and callbacks reach instance
     * members through HomeFragment.this.
     */
    public static void checkClipboardUrl(HomeFragment fragment) {
        fragment.checkClipboard();
    }

    /**
     * Context used for toasts on the request's failure paths.
     */
    public static Context hostContextForError(HomeFragment fragment) {
        return fragment.getSafeContext();
    }

    public static Context hostContextForOpen(HomeFragment fragment) {
        return fragment.getSafeContext();
    }

    private void decodeUrlDirect() {
        if (mEtUrl.getText() != null && !TextUtils.isEmpty(mEtUrl.getText().toString())) {
            extractUrl(mEtUrl.getText().toString());
            updateDecodeButton(true);

        } else {
            ToastUtils.show(getActivity(), "url不能为空！");
        }
    }

    /**
     * The button is set busy before parsing, which disables it and blocks repeated taps. It is
     * reset by onFailed, by each failure branch of the request, and finally by publishParsedVideo
     * on success.
     */
    private void decodeUrl() {
        if (mEtUrl.getText() != null && !TextUtils.isEmpty(mEtUrl.getText().toString())) {
            // If the text holds no URL, baseUrl is "" and is passed to VideoParser as is.
            String baseUrl = extractUrl(mEtUrl.getText().toString());
            updateDecodeButton(true);
            // 请求解析后台

            VideoParser.parse(baseUrl, new ParseCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // The request body starts from CommonParamsBuilder's common fields, then
                        // adds the user id and the parser's video_url.
                        JSONObject data = CommonParamsBuilder.getInstance().context(getSafeContext()).build();
                        data.put("userid", MyApplication.userInfo.getUserId());
                        data.put("url", result.optString("video_url"));

                        // Every branch of this callback ends in setDecodingState, which posts its
                        // view work to the UI thread itself.
                        DownloadManager.getInstance().post("https://api.watermark.example/api/dr.do", data, null, new Callback() {
                            @Override
                            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    try {
                                        // ResponseBody.string() reads the whole body and closes
                                        // it, so this branch needs no explicit close.
                                        JSONObject jsonObject = new JSONObject(response.body().string());
                                        JSONObject returnData = jsonObject.optJSONObject("Data");
                                        // The local count changes only when the server includes
                                        // one. Subscribers learn the new value through
                                        // CountUpdateEvent.
                                        if (returnData != null && returnData.has("count")) {
                                            MyApplication.userInfo.setCount(returnData.optInt("count"));
                                            // Posted sticky, so a subscriber that registers later
                                            // still receives the latest count.
                                            EventBus.getDefault().postSticky(new CountUpdateEvent(returnData.optInt("count")));
                                        }
                                        // The user info is saved on every successful response,
                                        // whether or not the count changed, so the stored copy
                                        // matches the in-memory one.
                                        PrefsHelper.getInstance().putString("user_info", MyApplication.userInfo.toJson().toString());
                                        // Hands on the parser's result, not the server response;
                                        // the VideoItem is built from the parser's fields.
                                        handleParsedVideo(HomeFragment.this, result);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.show(HomeFragment.hostContextForParseError(HomeFragment.this), "解析失败");
                                        setDecodingState(HomeFragment.this, false);
                                    }
                                } else {
                                    // The body is not read on this branch, so it is closed here to
                                    // release the connection.
                                    response.close();
                                    ToastUtils.show(HomeFragment.hostContextForError(HomeFragment.this), "解析失败");
                                    setDecodingState(HomeFragment.this, false);
                                }
                            }

                            @Override
                            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                                // Network failures and cancellations land here, and get the same
                                // toast and button reset as a bad response.
                                ToastUtils.show(HomeFragment.hostContextForError(HomeFragment.this), "解析失败");
                                setDecodingState(HomeFragment.this, false);
                            }

                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    // Posted to the UI thread because both the toast and the button update touch
                    // views; a screen left meanwhile has neither.
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(
                                hostContextForFailure(HomeFragment.this),
                                "解析失败，请检查链接是否正确！"
                            );
                            setDecodingState(HomeFragment.this, false);
                        }
                    });
                }
            });
        } else {
            ToastUtils.show(getActivity(), "url不能为空！");
        }

    }

    public static void handleParsedVideo(HomeFragment fragment, JSONObject result) {
        fragment.publishParsedVideo(result);
    }

    public static void setDecodingState(HomeFragment fragment, boolean isLoading) {
        fragment.updateDecodeButton(isLoading);
    }

    public static Context hostContextForFailure(HomeFragment fragment) {
        return fragment.getSafeContext();
    }

    public static Context hostContextForParseError(HomeFragment fragment) {
        return fragment.getSafeContext();
    }

    /**
     * Only the first clip item is read. The whole clip text is pasted, not just the extracted URL,
     * because decodeUrl extracts the URL again at decode time. Any exception, including a missing
     * clipboard service, is printed and ignored.
     */
    private void checkClipboard() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSafeContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0 && !TextUtils.isEmpty(clip.getItemAt(0).getText())) {
                String clipText = clip.getItemAt(0).getText().toString();
                String urlText = extractUrl(clipText);

                // The "http" check filters out bare domains that WEB_URL accepts. For example, a
                // clip reading only "abc.com" matches, but it is not pasted.
                if (!TextUtils.isEmpty(urlText) && urlText.contains("http")) {
                    mEtUrl.setText(clipText);
                    ToastUtils.show(getContext(), "检测到您的剪贴板内容，已自动粘贴到输入框");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread because it writes to the input field. It is delivered only while
     * registered, between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clipText(RefreshEvent event) {
        checkClipboard();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairing register with unregister in onStop avoids registering twice when the fragment
        // restarts; EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * true sets the busy text and disables the view; false restores the default label and enables
     * it.
     */
    private void updateDecodeButton(boolean isLoading) {
        // The screen may have been left while a request was on its way.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the block at once when already on the UI thread, and posts it
        // otherwise, so callers on any thread are handled.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoading) {
                    mTvDecode.setText("正在疯狂解析中，请耐心等待...");
                    mTvDecode.setEnabled(false);
                } else {
                    mTvDecode.setText("一键解析");
                    mTvDecode.setEnabled(true);
                }
            }
        });

    }



    /**
     * The clipboard is cleared so that the next focus on the now-empty field does not paste the
     * same link again. The order is: clear the input, hide the keyboard, clear the clipboard,
     * reset the button, then publish.
     */
    private void publishParsedVideo(JSONObject result) {
        // 在主线程更新UI
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 清空输入框
                mEtUrl.setText("");
                // A screen left meanwhile has no keyboard to hide.
                if (getActivity() != null && QMUIKeyboardHelper.isKeyboardVisible(getActivity())) {
                    QMUIKeyboardHelper.hideKeyboard(mEtUrl);
                }
                clearClipboard();
                setDecodingState(HomeFragment.this, false);

                // 数据转换
                VideoItem item = new VideoItem();
                // The creation time is stamped here at publish time; the parser result supplies no
                // time.
                item.setCreateTime(System.currentTimeMillis());
                item.setSelected(false);
                // The optLong and optString calls return 0 and "" for missing keys, so an
                // incomplete result still yields an item.
                item.setDuration(result.optLong("duration"));
                item.setVideoUrl(result.optString("video_url"));
                item.setImgUrl(result.optString("img_url"));
                item.setDesc(result.optString("desc"));
                item.setUserName(result.optString("user_name"));
                item.setUserHeadImg(result.optString("user_head_img"));
                item.setMessage(result.optString("message"));

                // 创建一个VideoItem列表
                List<VideoItem> videoItems = new ArrayList<>();
                videoItems.add(item);

                // Posted non-sticky, unlike CountUpdateEvent, so only subscribers registered at
                // this moment receive the item.
                AddEvent event = new AddEvent(videoItems);

                // 发布AddEvent
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Repeats the login and quota checks from onViewClicked, but without the toast before the
        // payment screen. requestCode is not checked.
        if (MyApplication.userInfo != null && !TextUtils.isEmpty(MyApplication.userInfo.getUserId())) {
            if (MyApplication.userInfo.getCount() > 0 || MyApplication.userInfo.getVipCount() > 0) {
                decodeUrl();
            } else {
                startFragment(new PayFragment());
            }

        } else {
            startFragment(new LoginFragment());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // 如果用户拒绝权限并勾选了"不再询问"，可以显示设置对话框
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("请同意权限")
                    .setRationale("必须同意相关权限后方可运行 点击确认前往授权")
                    .build()
                    .show();
        }
    }

    // 系统回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions needs the raw result in order to dispatch to onPermissionsGranted or onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将结果传递给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Passed to requestPermissions; EasyPermissions hands it back to the granted and denied
     * callbacks.
     */
    public static final int REQUEST_CODE_STORAGE = 10001;
}
