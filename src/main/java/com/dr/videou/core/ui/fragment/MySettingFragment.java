/*
 * Settings screen in which each click handler performs one action. It can open a QQ chat with the
 * customer-service number when QQ is available, send a "com.login.replace" broadcast with type
 * "login" or "vip", open the version screen, log out, or show a share panel. Logging out calls
 * MyApplication.logout and then sends "com.outlogin", which MyLoginFragment listens for to reset
 * its views. MySettingFragment_ binds the views and attaches the handlers; afterView does nothing.
 */
package com.dr.videou.core.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pridatra.media.base.MyApplication;
import com.dr.videou.core.AppUtils;
import com.dr.videou.core.Constants;
import com.dr.videou.core.ui.activity.VERSIONActivity_;
import com.mob.MobSDK;
import com.pridatra.media.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.mysetting)
public class MySettingFragment extends Fragment {

    @AfterViews
    void afterView(){

    }
    @Click
    void qq_customer_service(){

        // The chat opens through a URI built from Constants.CustomerServiceQQ, which QQ must
        // handle; without QQ only a toast is shown.
        if (AppUtils.isQQAvailable(getContext())){
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", Constants.CustomerServiceQQ);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }else {
            Toast.makeText(getContext(), "请安装QQ客户端", Toast.LENGTH_LONG).show();
        }
    }
    @Click
    void ll_back(){
        Intent intent = new Intent();
        intent.setAction("com.login.replace");
        intent.putExtra("type","login");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
    @Click
    void edition(){
        Intent intent = new Intent(getActivity(),VERSIONActivity_.class);
        startActivity(intent);
    }
    @Click
    void outlogin(){
        // Logout returns before the broadcast goes out, so the login screen resets after the
        // application's logout call has finished.
        MyApplication.getInstance().logout();
        Intent intent = new Intent();
        intent.setAction("com.outlogin");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        Toast.makeText(getContext(), "退出成功！", Toast.LENGTH_LONG).show();

    }
    @Click
    void recommend(){

        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(getString(R.string.app_name));
        oks.setTitleUrl("http://v.videoapp.example/");
        oks.setText("短视频还能这么玩！！");
        oks.setImageUrl("http://api.imagehost.example/images/icon.png");
        oks.setUrl("http://v.videoapp.example/");
        // Shown with the context from MobSDK rather than this fragment's activity.
        oks.show(MobSDK.getContext());

    }
    @Click
    void vip(){
        Intent intent = new Intent();
        intent.setAction("com.login.replace");
        intent.putExtra("type","vip");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
    /**
     * qq_customer_service has no field; MySettingFragment_ looks up that view in a local variable.
     */
    @ViewById
    LinearLayout ll_back;
    @ViewById
    RelativeLayout vip;
    @ViewById
    RelativeLayout edition;
    @ViewById
    RelativeLayout recommend;
    @ViewById
    RelativeLayout outlogin;
}
