/*
 * Builds the main screen: a fixed bottom bar of four tabs linked to a pager whose pages are child
 * fragments, plus a selection bar that replaces the tabs while a page is in editing mode. The
 * pager adapter adds, reattaches and detaches children through one child-fragment transaction per
 * update pass, and it tracks which child is visible. Other screens drive this fragment through
 * EventBus between onStart and onStop, switching tabs, opening login or toggling the selection
 * bar. Its own buttons post delete and select-all events, and a refresh event is posted after a
 * delay.
 */
package com.pridatra.media.main;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.pridatra.media.R;
import com.pridatra.media.base.fragment.BaseFragment;
import com.pridatra.media.main.home.HomeFragment;
import com.pridatra.media.main.login.LoginFragment;
import com.pridatra.media.main.mine.MineFragment;
import com.pridatra.media.main.videoedit.VideoEditFragment;
import com.pridatra.media.main.videomanage.VideoManageFragment;
import com.qmuiteam.qmui.widget.QMUIPagerAdapter;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITab;

import g7.DeleteEvent;
import g7.LoginEvent;
import g7.AddEvent;
import g7.RefreshEvent;
import g7.SelectAllEvent;
import g7.SelectStatusEvent;

import j7.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends BaseFragment {
    /**
     * Marks the start of the current exit window. It begins at 0, so the first back press always
     * shows the hint.
     */
    private long lastBackPressTime;
    @BindView(R.id.tabs)
    QMUITabSegment mTabSegment;
    @BindView(R.id.pager)
    QMUIViewPager mViewPager;
    @BindView(R.id.fl_select)
    FrameLayout mFlSelect;
    @BindView(R.id.iv_check_delete)
    ImageView mIvCheckDelete;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.ll_select)
    LinearLayout mLlSelect;

    private QMUIPagerAdapter pagerAdapter;

    private void initViewPager() {
        pagerAdapter = new QMUIPagerAdapter() {
            // State shared by the adapter callbacks: the child currently shown and the transaction
            // of the running update pass.
            private Fragment currentFragment = null;
            private FragmentTransaction transaction = null;

            @Override
            @NonNull
            public Object hydrate(@NonNull ViewGroup viewGroup, int position) {
                switch (position) {
                    case 0:{
                        return new HomeFragment();
                    }
                    case 1:{
                        return new VideoManageFragment();
                    }
                    case 2:{
                        return new VideoEditFragment();
                    }
                    case 3:{
                        return new MineFragment();
                    }
                    default:{
                        return new HomeFragment();
                    }
                }
            }

            private String makeFragmentName(int viewId, long id) {
                // The tag is unique per pager id and position. For example, container id 7 and
                // position 2 give a tag ending in ":7:2", which populate uses to find a child
                // added earlier.
                return "QDFitSystemWindowViewPagerFragment:" + viewId + ":" + id;
            }

            @Override
            public void startUpdate(@NonNull ViewGroup container) {
                // Tags are built from the container id, so a pager without an id could not tell
                // its children apart.
                if (container.getId() == View.NO_ID) {
                    throw new IllegalStateException("ViewPager with adapter " + this
                            + " requires a view id");
                }
            }

            @Override
            public void populate(ViewGroup container, Object object, int position) {
                String name = makeFragmentName(container.getId(), position);
                // One transaction is opened lazily and shared by every populate and destroy call
                // until finishUpdate commits it.
                if (transaction == null) {
                    transaction = getChildFragmentManager().beginTransaction();
                }

                // When a child with this tag already exists, it is reattached and the freshly
                // hydrated object is left unused. Otherwise the new object is added under the tag.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(name);
                if (fragment != null) {
                    transaction.attach(fragment);
                } else {
                    fragment = (Fragment) object;
                    transaction.add(container.getId(), fragment, name);
                }
                // New or reattached children other than the current one start hidden, and
                // setPrimaryItem turns visibility on for the selected one.
                if (fragment != currentFragment) {
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
            }

            @Override
            public void destroy(ViewGroup container, int position, Object object) {
                if (transaction == null) {
                    transaction = getChildFragmentManager().beginTransaction();
                }
                // Detach removes the child's view but keeps the child in the manager, so populate
                // can find it by tag later.
                transaction.detach((Fragment) object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // 通过此变量来管理 currentFragment 可见状态
                Fragment fragment = (Fragment) object;
                if (fragment != currentFragment) {
                    if (currentFragment != null) {
                        currentFragment.setMenuVisibility(false);
                        currentFragment.setUserVisibleHint(false);
                    }
                    if (fragment != null) {
                        fragment.setMenuVisibility(true);
                        fragment.setUserVisibleHint(true);
                    }
                    currentFragment = fragment;
                }
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                if (transaction != null) {
                    // Commits synchronously and tolerates a call after state is saved. The field
                    // is then cleared so the next pass opens a new transaction.
                    transaction.commitNowAllowingStateLoss();
                    transaction = null;
                }
            }

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return ((Fragment) arg1).getView() == arg0;
            }
        };
        // The limit equals the page count of 4, so all pages stay alive and tab switches do not
        // destroy children.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mViewPager.setAdapter(pagerAdapter);
        // False keeps the hand-built tabs instead of using titles taken from the adapter.
        mTabSegment.setupWithViewPager(mViewPager, false);
    }

    private void initTabSegment() {
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        // Text is 10dp in both the normal and selected states, and icons are not retinted, so the
        // separate selected drawables show as given.
        builder.setTextSize(QMUIDisplayHelper.dp2px(getContext(), 10), QMUIDisplayHelper.dp2px(getContext(), 10))
                .setDynamicChangeIconColor(false);
        int tabImageSize = QMUIDisplayHelper.dp2px(getContext(),20);
        QMUITab tabHomePage = builder.setNormalDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_home))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_home_selected))
                .setText("首页").setNormalIconSizeInfo(tabImageSize, tabImageSize).build(getContext());
        QMUITab tabImageVideo = builder.setNormalDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_manage))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_manage_selected))
                .setText("视频管理").setNormalIconSizeInfo(tabImageSize, tabImageSize).build(getContext());
        QMUITab tabVideoEdit = builder.setNormalDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_edit))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_edit_selected))
                .setText("视频编辑").setNormalIconSizeInfo(tabImageSize, tabImageSize).build(getContext());
        QMUITab tabMyInfo = builder.setNormalDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_mine))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_selected))
                .setText("我的").setNormalIconSizeInfo(tabImageSize, tabImageSize).build(getContext());
        // 将 Tab 加入 TabSegment，可连续加入多个 Tab
        mTabSegment.addTab(tabHomePage).addTab(tabImageVideo).addTab(tabVideoEdit).addTab(tabMyInfo).setIndicator(null);
        // 设置 Tab 的模式
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
    }

    @Override
    public Object getTopBar() {
        return null;
    }

    @Override
    public void initView() {
        initTabSegment();
        initViewPager();
        initListeners();
    }

    private void initListeners() {
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteEvent event = new DeleteEvent();
                EventBus.getDefault().post(event);
            }
        });
        mLlSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the select-all state, updates the radio icon to match and
                // broadcasts the new state in a SelectAllEvent.
                selectMode=!selectMode;
                mIvCheckDelete.setImageResource(selectMode
                        ?R.drawable.ic_radio_selected:R.drawable.ic_radio_unselected);
                SelectAllEvent event = new SelectAllEvent();
                event.setSelected(selectMode);
                EventBus.getDefault().post(event);
            }
        });
        Handler handler = new Handler(Looper.getMainLooper());
        // Posts one RefreshEvent on the main thread 2000 ms after the views are set up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new RefreshEvent());
            }
        },2000);

    }

    @Override
    public void onBackPressed() {
        // Double-press exit: with the last hint at 10000 ms, a press at 11500 is 1500 ms apart,
        // which is not over 2000, so it finishes the activity. A press at 12500 instead shows the
        // hint again and restarts the window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000L) {
            //再来一次，显示一个提示
            ToastUtils.show(getSafeContext(), "再次点击退出");
            lastBackPressTime = currentTime;
        } else {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEvent(AddEvent event) {
        // Index 1 is the video management tab.
        mTabSegment.selectTab(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        startFragment(new LoginFragment());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lasts from onStart to onStop. These handlers are not sticky, so events
        // posted while the fragment is stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Select-all state toggled by the selection bar. It starts false.
     */
    private boolean selectMode = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(SelectStatusEvent event) {
        // Editing hides the tab bar and shows the selection bar in its place, and leaving editing
        // reverses this.
        if (event.isEditing()) {
            mTabSegment.setVisibility(View.GONE);
            mFlSelect.setVisibility(View.VISIBLE);
        } else {
            mTabSegment.setVisibility(View.VISIBLE);
            mFlSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }
}
