/*
 * Runs the main screen: three bottom tabs, each shown as a selected or unselected image, switch
 * among three fragments held in one container. Afterview must run first. It fills the three-slot
 * frags list, registers a local broadcast receiver, shows either the agreement dialog or the ad
 * dialog, starts the upgrade check and pads the layout for the status bar. Every tab change goes
 * through setFragment, whether it comes from an image click, GoTo, the "com.build.bottom"
 * broadcast, a dialog callback or MyApplication flags read in onResume.
 */
package com.dr.videou.core.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pridatra.media.base.MyApplication;
import com.dr.videou.core.AppUtils;
import com.dr.videou.core.ui.dialog.ShowAdDialog;
import com.dr.videou.core.ui.dialog.User_ArgunentDialog;
import com.dr.videou.core.ui.fragment.BuildFragment_;
import com.dr.videou.core.ui.fragment.MyFragment_;
import com.pridatra.media.main.videomanage.VideoManageFragment;
import com.dr.videou.core.ui.listeners.ShowAdDialogListener;
import com.dr.videou.core.ui.listeners.User_argunentcannerInterface;
import com.dr.videou.core.ui.utils.StatusBarUtil;
import com.dr.videou.core.upd.UpgradeManager;
import com.pridatra.media.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewMainActivity extends BActivity implements User_argunentcannerInterface, ShowAdDialogListener {
    /**
     * Each tab has a selected (_s) and an unselected (_n) image; setButtonImage keeps one of each
     * pair visible, and both images of a pair open the same tab.
     */
    ImageView iv_one_s, iv_one_n, iv_two_s, iv_two_n, iv_three_s, iv_three_n;
    FrameLayout fragments;
    View view_title_bg;
    private FragmentManager fragmentManager;
    /**
     * Holds three slots after Afterview, indexed by tab 0 to 2; a slot stays null until that tab's
     * fragment is created, or is found by its "tab" + index tag.
     */
    List<Fragment> frags = new ArrayList<>();
    FragmentTransaction fragmentTransaction;
    MyActivityReceiver mBroadcastReceiver;
    private long mExitTime;

    void Afterview() {
        fragmentManager = getSupportFragmentManager();
        // Tabs restored with a recreated activity are taken back, so they are hidden like the rest.
        for (int i = 0; i < 3; i++) {
            frags.add(fragmentManager.findFragmentByTag("tab" + i));
        }
        initBroadcast();
        // A stored value of 1 means the agreement was accepted; any other value, including the
        // missing-key default 0, shows the agreement dialog.
        SharedPreferences preferences = getSharedPreferences("user_arg", Context.MODE_PRIVATE);
        int accepted = preferences.getInt("user", 0);
        if (accepted != 1) {
            dialog = new User_ArgunentDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setListener(this);
            // Tab 0 is opened here only on this path. Once the agreement is accepted, the first
            // tab waits for the ad dialog's Showcanner or Showconfim callback, unless an onResume
            // flag or a broadcast picks one earlier.
            setFragment(0);
        } else {
            ShowAdDialog dialog = new ShowAdDialog(this);
            dialog.setListener(this);
            dialog.show();
        }
        // onResume calls this manager every time, so it has to be set here, before the first
        // onResume.
        upgradeManager = new UpgradeManager(this);
        MyApplication.getInstance().es.submit(upgradeManager);
        if (!AppUtils.hasPermissions(this, MyApplication.REQUIRED_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, MyApplication.REQUIRED_PERMISSIONS, 1);
        }
        Log.e("TAG", StatusBarUtil.getStatusBarHeight2(this) + "");
        // From Android P on, the window is laid out full screen and into the short-edge cutout.
        // Both branches then pad the container by the status bar height and reveal view_title_bg
        // in that gap. Example: a 72 px status bar gives 72 px of top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            //设置页面全屏显示
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            if (StatusBarUtil.getStatusBarHeight2(this) > 0) {
                fragments.setPadding(0, StatusBarUtil.getStatusBarHeight2(this), 0, 0);
                view_title_bg.setVisibility(View.VISIBLE);
            }
        } else {
            if (StatusBarUtil.getStatusBarHeight2(this) > 0) {
                fragments.setPadding(0, StatusBarUtil.getStatusBarHeight2(this), 0, 0);
                view_title_bg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 0 gives org, 1 gives Black_q and 2 gives white_bg; any other value keeps the current colour.
     */
    public void setBg_color(int i) {
        if (i == 0) {
            view_title_bg.setBackgroundColor(getResources().getColor(R.color.org));
        } else if (i == 1) {
            view_title_bg.setBackgroundColor(getResources().getColor(R.color.Black_q));
        } else if (i == 2) {
            view_title_bg.setBackgroundColor(getResources().getColor(R.color.white_bg));
        }
    }

    UpgradeManager upgradeManager;

    /**
     * Flags on MyApplication pick the tab on return, checked in the order isVideoManage, isMy,
     * isVip. The first two are cleared once used; isVip is not, so each resume while it is set
     * returns to tab 2.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        upgradeManager.onResumeAfterManageUnknownAppSources();
        if (MyApplication.getInstance().isVideoManage) {
            MyApplication.getInstance().isVideoManage = false;
            GoTo(1);
        } else if (MyApplication.getInstance().isMy) {
            MyApplication.getInstance().isMy = false;
            GoTo(2);
        } else if (MyApplication.getInstance().isVip) {
            GoTo(2);
        }
    }

    /**
     * Only "com.build.bottom" broadcasts sent through LocalBroadcastManager in this process
     * arrive; onDestroy unregisters the receiver.
     */
    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.build.bottom");
        mBroadcastReceiver = new MyActivityReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    class MyActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "index" extra opens tab 0; a value outside 0 to 2 makes frags.get throw.
            int index = intent.getIntExtra("index",0);
            setFragment(index);
        }
    }

    void iv_three_s() {
        setFragment(2);
    }

    void iv_three_n() {
        setFragment(2);
    }

    void iv_two_s() {
        setFragment(1);
    }

    void iv_two_n() {
        setFragment(1);
    }

    void iv_one_s() {
        setFragment(0);
    }

    void iv_one_n() {
        setFragment(0);
    }

    public void GoTo(int position) {
        setFragment(position);
    }

    /**
     * Hides every existing fragment, updates the images and title colour, then shows the cached
     * fragment or creates one under the tag "tab" + index that Afterview looks up after
     * recreation. Example: the first GoTo(1) adds a VideoManageFragment tagged "tab1"; a later
     * GoTo(1) only shows it. Committing with state loss allowed lets callbacks that arrive after
     * the state is saved still switch tabs.
     */
    private void setFragment(int index) {
        // 开启一个Fragment事务
        fragmentTransaction = fragmentManager.beginTransaction();
        // 隐藏所有的页面
        hideFragments(fragmentTransaction);
        setButtonImage(index);
        setBg_color(index);
        if (frags.get(index) == null) {
            // 如果没有就初始化页面,要先new出来，再add进去
            switch (index) {
                case 0:
                    BuildFragment_ homeFragment = new BuildFragment_();
                    // Removing and then inserting at the same index replaces the null slot and
                    // keeps the list at three entries.
                    frags.remove(index);
                    frags.add(index, homeFragment);
                    fragmentTransaction.add(R.id.fragments, frags.get(index), "tab" + index);
                    break;
                case 1:
                    VideoManageFragment differentFragment = new VideoManageFragment();
                    frags.remove(index);
                    frags.add(index, differentFragment);
                    fragmentTransaction.add(R.id.fragments, frags.get(index), "tab" + index);
                    break;
                case 2:
                    MyFragment_ settingsFragment = new MyFragment_();
                    frags.remove(index);
                    frags.add(index, settingsFragment);
                    fragmentTransaction.add(R.id.fragments, frags.get(index), "tab" + index);
                    break;
            }

        } else {
            // 如果不为空，就直接将它显示出来
            fragmentTransaction.show(frags.get(index));
        }
        // 一定要保证提交
        fragmentTransaction.commitAllowingStateLoss();
        Log.e("TAG", "NewMainAcyivity.onCreate");
    }

    private void setButtonImage(int index) {
        switch (index) {
            case 0:
                iv_one_s.setVisibility(View.VISIBLE);
                iv_one_n.setVisibility(View.GONE);
                iv_two_n.setVisibility(View.VISIBLE);
                iv_two_s.setVisibility(View.GONE);
                iv_three_n.setVisibility(View.VISIBLE);
                iv_three_s.setVisibility(View.GONE);
                break;
            case 1:
                iv_one_s.setVisibility(View.GONE);
                iv_one_n.setVisibility(View.VISIBLE);
                iv_two_n.setVisibility(View.GONE);
                iv_two_s.setVisibility(View.VISIBLE);
                iv_three_n.setVisibility(View.VISIBLE);
                iv_three_s.setVisibility(View.GONE);
                break;
            case 2:
                iv_one_s.setVisibility(View.GONE);
                iv_one_n.setVisibility(View.VISIBLE);
                iv_two_n.setVisibility(View.VISIBLE);
                iv_two_s.setVisibility(View.GONE);
                iv_three_n.setVisibility(View.GONE);
                iv_three_s.setVisibility(View.VISIBLE);
                break;
        }
    }

    User_ArgunentDialog dialog;

    /**
     * Closes the activity when the agreement dialog, which has this activity as its listener,
     * calls back here.
     */
    @Override
    public void canner() {
        finish();
    }

    /**
     * Both ad dialog callbacks open tab 0; they differ only in the isShow_Couse value left on
     * MyApplication.
     */
    @Override
    public void Showcanner() {
        setFragment(0);
        MyApplication.getInstance().isShow_Couse = false;
    }

    @Override
    public void Showconfim() {
        setFragment(0);
        MyApplication.getInstance().isShow_Couse = true;
    }

    private void hideFragments(FragmentTransaction transaction) {
        for (int i = 0; i < frags.size(); i++) {
            if (frags.get(i) != null) {
                transaction.hide(frags.get(i));
            }
        }
    }

    /**
     * The back key is always consumed. A press more than 2000 ms after the last hint shows the
     * hint again, and a closer one ends the process with System.exit. mExitTime starts at 0, so
     * the first press always shows the hint.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the agreement dialog before the activity goes avoids leaking its window.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }
}
