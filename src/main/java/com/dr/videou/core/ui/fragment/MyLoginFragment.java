/*
 * Account screen that shows either a logged-in user's profile and course records or a WeChat login
 * entry, chosen by whether app.getUser_2() returns a user. initWithUserStatus builds the screen
 * after the views are bound and again on each "user_state_refresh" local broadcast. For a
 * logged-in user it calls initRcy, which starts setNetData on a worker thread, and setNetData
 * hands its result to refreshList on the main thread, which refills the shared cliplist and
 * notifies the adapter. A second receiver resets the views on "com.outlogin". Click handlers send
 * "com.login.replace" broadcasts with a "type" extra, start a WeChat authorization request or open
 * WebActivity.
 */
package com.dr.videou.core.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pridatra.media.base.MyApplication;
import com.dr.videou.core.data.Course;
import com.dr.videou.core.data.User;
import com.pridatra.media.main.WebActivity;
import com.dr.videou.core.ui.adapter.BuildCourseDetailAdapter;
import com.dr.videou.core.ui.rcy.XRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pridatra.media.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EFragment(R.layout.mylogin)
public class MyLoginFragment extends Fragment {

    final String TAG = MyLoginFragment.class.getSimpleName();
    private MyApplication app = MyApplication.getInstance();

    @ViewById
    ImageView iv_setting;
    @ViewById
    SimpleDraweeView sw_mylogin_icon;
    @ViewById
    TextView tv_show_name;
    @ViewById
    ImageView rl_vip;
    @ViewById
    TextView tv_login;
    @ViewById
    TextView tv_video;
    @ViewById
    RelativeLayout rl_wx_login;
    @ViewById
    ImageView iv_wx_login;
    @ViewById
    TextView tv_yonghu;
    @ViewById
    TextView tv_yinsi;
    @ViewById
    XRecyclerView xrcy;
    @ViewById
    RelativeLayout rl_video_manager;
    @ViewById
    TextView tv_nodata;

    // 用户状态刷新时重新初始化界面
    BroadcastReceiver br = new BroadcastReceiver() {
        // LocalBroadcastManager delivers on the main thread, so the view work in
        // initWithUserStatus can run directly from here.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: user state refresh");
            onUserStateChanged();
        }
    };
    /**
     * Last user read by initWithUserStatus; nothing else assigns it.
     */
    private User user;


    /**
     * Values for view_status, which initWithUserStatus and MyLoginFragmentOutReceiver set.
     */
    public final int USER_NOT_LOGIN = 0;
    public final int USER_LOGIN = 1;
    private int view_status = USER_NOT_LOGIN;

    /**
     * Reruns the whole setup: receiver registration and, for a logged-in user, a new adapter and a
     * fresh fetch.
     */
    void onUserStateChanged() {
        initWithUserStatus();
    }

    /**
     * Runs at the end of the subclass's onViewChanged, so every view field is bound and the click
     * listeners are attached first. It runs again each time the view is recreated and on each
     * state broadcast.
     */
    @AfterViews
    void initWithUserStatus() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_state_refresh");
        // Removing br first stops repeated calls from registering it more than once, which would
        // make one broadcast rebuild the screen several times. Unregistering a receiver that was
        // never registered does nothing.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(br);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(br, intentFilter);
        initBroadcast();
        // Read fresh on each call, so the branch follows the current login state rather than the
        // user field's earlier value.
        user = app.getUser_2();
        if (user != null)
        {
            Log.d(TAG, "initWithUserStatus: user login");
            tv_show_name.setText(user.getNickname());
            tv_login.setVisibility(View.GONE);
            sw_mylogin_icon.setImageURI(user.getHeadimgurl());

            rl_video_manager.setVisibility(View.VISIBLE);
            rl_wx_login.setVisibility(View.GONE);
            tv_login.setVisibility(View.GONE);
            tv_video.setTextColor(getResources().getColor(R.color.Black));
            view_status = USER_LOGIN;
            // Builds a new adapter and listener on each logged-in rebuild and starts a fetch.
            initRcy();
        }else
        {
            Log.d(TAG, "initWithUserStatus: user not login");
            rl_wx_login.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.VISIBLE);
            sw_mylogin_icon.setBackground(getActivity().getDrawable(R.drawable.wx_mylogin_icon));
            tv_login.setVisibility(View.VISIBLE);
            rl_video_manager.setVisibility(View.GONE);
            view_status = USER_NOT_LOGIN;
        }
    }

    private void initRcy() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        xrcy.setLayoutManager(linearLayoutManager);
        // refreshList refills cliplist in place rather than assigning a new list, then notifies
        // this adapter.
        clipAdapter = new BuildCourseDetailAdapter(getActivity(), cliplist);
        // The listener handed to the adapter runs rl_vip, so it makes the same login check as a
        // tap on the vip view.
        clipAdapter.setlistener(this::rl_vip);
        xrcy.setAdapter(clipAdapter);
        xrcy.reset();
        xrcy.setPreLoadCount(8);
        // 设置可刷新
        xrcy.setPullRefreshEnabled(true);

        // 设置不可加载更多
        xrcy.setLoadingMoreEnabled(false);
        // 刷新监听事件
        loadingListener = new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // A pull only starts a fetch. The pull indicator is ended by refreshList, which is
                // not reached when setNetData returns early because there is no user.
                setNetData();
            }

            @Override
            public void onLoadMore() {
            }

        };
        // 绑定监听事件
        xrcy.setLoadingListener(loadingListener);
        // 设置网络数据
        setNetData();
    }

    /**
     * Runs on a background thread through the subclass. With no logged-in user it returns at once
     * and refreshList is not called. Any exception is only printed; refreshList then ends the
     * indicators and keeps the records shown, or shows those read before the failure.
     */
    @Background
    void setNetData() {

        if (MyApplication.getInstance().getUser_2() == null)
            return;

        List<Course> fetched = null;
        try {
            JSONArray items = MyApplication.getInstance().getDefaultHttpClient().courseRecordList().getDataArray();
            fetched = new ArrayList<>();
            // Example: there are five entries and entry 3 is not a JSON object. optJSONObject
            // gives null, the next call throws, and fetched keeps entries 0 to 2, so refreshList
            // shows three records.
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.optJSONObject(i);
                // Each record is the object under "course" inside an entry; an entry without that
                // key passes null to Course.parse.
                JSONObject obj_note = obj.optJSONObject("course");
                Course item_data = Course.parse(obj_note);

                fetched.add(item_data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshList(fetched);

    }

    /**
     * Must run on the main thread. It ends both indicators, whether the load came from a pull or
     * from initRcy, and puts the fetched records, unless none were read, in place of cliplist.
     */
    @UiThread
    void refreshList(List<Course> fetched) {
        if (fetched != null) {
            cliplist.clear();
            cliplist.addAll(fetched);
        }
        // Notifies even when fetched is null; the adapter then redraws the unchanged list.
        clipAdapter.notifyDataSetChanged();
        // This runs later as a posted task, and onDestroyView nulls xrcy, so the view may already
        // be gone by then.
        if (xrcy != null) {
            xrcy.stopRefresh();
            xrcy.stopLoadMore();
        }
    }

    /**
     * Uses the same "com.login.replace" action as rl_vip and MySettingFragment's ll_back and vip;
     * only the type extra differs.
     */
    @Click
    void iv_setting() {
        Intent intent = new Intent();
        intent.setAction("com.login.replace");
        intent.putExtra("type", "setting");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * When WeChat is installed the request is sent and the method returns; this fragment does not
     * wait for the authorization result.
     */
    @Click
    void iv_wx_login() {
        //判断是否已经安装微信
        if (!MyApplication.getInstance().getWxApi().isWXAppInstalled()) {
            Toast.makeText(getActivity(), "请安装微信后使用微信登录功能！", Toast.LENGTH_LONG).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";//用于获取用户信息
        req.state = "trans";//用于保持请求和回调的状态，授权请求后原样带回给第三方。
        MyApplication.getInstance().getWxApi().sendReq(req);
    }

    /**
     * Checks login at tap time through getUser_2, not through view_status.
     */
    @Click
    void rl_vip() {
        if (MyApplication.getInstance().getUser_2() != null) {
            Intent intent = new Intent();
            intent.setAction("com.login.replace");
            intent.putExtra("type", "vip");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } else
            Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens WebActivity with a title and a page address as extras; tv_yinsi does the same for a
     * second page.
     */
    @Click
    void tv_yonghu() {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "http://v.videoapp.example/h5/user_agreement.html");
        startActivity(intent);
    }

    @Click
    void tv_yinsi() {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", "隐私政策");
        intent.putExtra("url", "http://v.videoapp.example/h5/privacy_policy.html");
        startActivity(intent);

    }

    XRecyclerView.LoadingListener loadingListener;
    BuildCourseDetailAdapter clipAdapter;
    /**
     * Created once per fragment object and kept when the view is recreated, so a rebuilt adapter
     * shows the last fetched records until the new fetch finishes.
     */
    List<Course> cliplist = new ArrayList<Course>();

    /**
     * Replaces any earlier MyLoginFragmentOutReceiver with a new instance, so repeated calls still
     * leave one logout receiver registered.
     */
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.outlogin");
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = new MyLoginFragmentOutReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
    }

    MyLoginFragmentOutReceiver mBroadcastReceiver;

    /**
     * Resets the views to the logged-out look without reading the user; the user field, cliplist
     * and the adapter stay as they were.
     */
    public class MyLoginFragmentOutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            rl_wx_login.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.VISIBLE);
            sw_mylogin_icon.setImageURI("");
            sw_mylogin_icon.setBackground(getActivity().getDrawable(R.drawable.wx_mylogin_icon));
            tv_login.setVisibility(View.VISIBLE);
            rl_video_manager.setVisibility(View.GONE);
            tv_show_name.setText("用 户 登 录");
            view_status = USER_NOT_LOGIN;
        }
    }

    /**
     * Both receivers are removed only here; the subclass's onDestroyView leaves them registered.
     */
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(br);
    }
}
