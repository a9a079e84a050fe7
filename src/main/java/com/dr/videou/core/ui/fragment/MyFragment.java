package com.dr.videou.core.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pridatra.media.R;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.main.login.LoginFragment;
import com.pridatra.media.main.mine.PayFragment;

/**
 * The my tab: shows MyLoginFragment_, and swaps pages on a "com.login.replace" broadcast whose
 * "type" is "login", "setting" or "vip" (the program's VIP page, or its login page while the
 * program has no user, which goes back to the page before it).
 */
public class MyFragment extends Fragment {

    private final BroadcastReceiver replaceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPage(intent.getStringExtra("type"));
        }
    };

    void afterView() {
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(replaceReceiver,
                new IntentFilter("com.login.replace"));
        if (getChildFragmentManager().findFragmentByTag("login") == null) {
            showPage("login");
        }
    }

    /** The login and setting pages stay alive, shown or hidden; the VIP page goes on top of the shown one. */
    void showPage(String type) {
        FragmentManager manager = getChildFragmentManager();
        if ("vip".equals(type)) {
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment page : manager.getFragments()) {
                if (!page.isHidden()) {
                    transaction.hide(page);
                }
            }
            boolean user = MyApplication.userInfo != null && !TextUtils.isEmpty(MyApplication.userInfo.getUserId());
            transaction.add(R.id.my_pages, user ? new PayFragment() : new LoginFragment()).addToBackStack("vip")
                    .commitAllowingStateLoss();
            return;
        }
        manager.popBackStack("vip", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        String shown = "setting".equals(type) ? "setting" : "login";
        String hidden = "setting".equals(type) ? "login" : "setting";
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment page = manager.findFragmentByTag(shown);
        if (page == null) {
            transaction.add(R.id.my_pages, "setting".equals(type) ? new MySettingFragment_() : new MyLoginFragment_(), shown);
        } else {
            transaction.show(page);
        }
        Fragment other = manager.findFragmentByTag(hidden);
        if (other != null) {
            transaction.hide(other);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(replaceReceiver);
    }
}
