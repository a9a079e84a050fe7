/*
 * Shows a banner, a sideways row of tool icons and a list of VideoItem rows from
 * DbHelper.queryAllVideoEditing, and opens the tool activities from their icons. afterView, called
 * once the views are bound, fills the banner and icon row, sets up the clip list, loads it, and
 * registers a local receiver that reloads it on each "com.pridatra.media.refresh.clip" broadcast.
 * The clip and icon lists are fields read directly by their adapters; setNetData replaces the clip
 * items, and UpRcyClip and UpRcyHot tell the adapters. Most click handlers log an analytics event
 * and send a user with no getUser_2 result to the host's GoTo(2). A result from
 * WatermarkCleanActivity_ is passed on as a "com.build.bottom" broadcast.
 */
package com.dr.videou.core.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.media.base.MyApplication;
import com.dr.videou.core.db.DbHelper;
import com.dr.videou.core.db.VideoItem;
import com.dr.videou.core.ui.activity.NewMainActivity;
import com.dr.videou.core.ui.activity.StarPhotoActivity_;
import com.dr.videou.core.ui.activity.VideoAddWaterMarkActivity_;
import com.dr.videou.core.ui.activity.VideoRemoveWatermarkActivity_;
import com.dr.videou.core.ui.activity.WatermarkCleanActivity_;
import com.dr.videou.core.ui.adapter.ClipAdapter;
import com.dr.videou.core.ui.adapter.HotToolAdapter;
import com.dr.videou.core.ui.adapter.ImageAdapter;
import com.dr.videou.core.ui.bean.DataBean;
import com.dr.videou.core.ui.rcy.XRecyclerView;
import com.dr.videou.core.ui.utils.ActivityRoutaUtil;
import com.pridatra.media.R;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class BuildDetailFragment extends Fragment {

    Banner banner;

    RecyclerView rcy_hot;

    XRecyclerView rcy_clip;

    ImageView iv_video_watermark, iv_video_clip_l, iv_video_addwatermark, iv_video_clip_clean_watermark;

    RelativeLayout rl_star_photo;

    // Click handlers below are wired up by BuildDetailFragment_.
    void iv_video_watermark() {
        // The event is logged before the login check, so every tap counts, even one that does not
        // open the activity.
        MobclickAgent.onEvent(getContext(), "enter_water_clean");

        // The cast requires the host to be a NewMainActivity; under any other host it throws
        // ClassCastException.
        if (MyApplication.getInstance().getUser_2() == null) {  //没有登录
            ((NewMainActivity) getActivity()).GoTo(2);
        } else {
            // Request code 1 is the one onActivityResult checks, so this activity's result can be
            // passed on.
            startActivityForResult(new Intent(getActivity(), WatermarkCleanActivity_.class), 1);
        }
    }

    void iv_video_addwatermark() {
        MobclickAgent.onEvent(getContext(), "enter_water_add");

        if (MyApplication.getInstance().getUser_2() == null) {  //没有登录
            ((NewMainActivity) getActivity()).GoTo(2);
        } else {
            // Unlike the watermark-clean entry, this one asks for no result.
            startActivity(new Intent(getActivity(), VideoAddWaterMarkActivity_.class));
        }
    }

    void iv_video_clip_clean_watermark() {
        MobclickAgent.onEvent(getContext(), "enter_vague");
        if (MyApplication.getInstance().getUser_2() == null) {
            ((NewMainActivity) getActivity()).GoTo(2);
        } else {
            startActivity(new Intent(getActivity(), VideoRemoveWatermarkActivity_.class));
        }
    }

    /**
     * Opens StarPhotoActivity_ with no login check and no analytics event.
     */
    void rl_star_photo() {
        startActivity(new Intent(getActivity(), StarPhotoActivity_.class));
    }


    void iv_video_clip_l() {
        MobclickAgent.onEvent(getContext(), "enter_video_edit");
        if (MyApplication.getInstance().getUser_2() == null) {
            ((NewMainActivity) getActivity()).GoTo(2);
        } else {
            // For a logged-in user the destination is left to ActivityRoutaUtil, chosen by the
            // code 11.
            ActivityRoutaUtil.GoActivity(getActivity(), 11);
        }
    }

    ClipAdapter clipAdapter;
    /**
     * Drawable resource ids shown by hotToolAdapter, in the order afterView adds them.
     */
    List<Integer> list = new ArrayList<>();

    HotToolAdapter hotToolAdapter;
    XRecyclerView.LoadingListener loadingListener;

    /**
     * Read directly by clipAdapter; setNetData replaces its whole contents instead of swapping the
     * list object.
     */
    List<VideoItem> cliplist = new ArrayList<>();

    /**
     * Kept so that the next view's afterView or onDestroy can unregister it; it stays null until
     * afterView first runs.
     */
    private BroadcastReceiver refreshReceiver;

    // Called by BuildDetailFragment_ once the views are bound.
    void afterView() {

        // Each banner item comes from DataBean.getTestData, shown through ImageAdapter.
        banner.setAdapter(new ImageAdapter(DataBean.getTestData(), getActivity()));
        banner.setIndicator(new CircleIndicator(getActivity()));

        banner.setBannerGalleryEffect(18, 20);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rcy_hot.setLayoutManager(manager);
        // Setting the orientation after the manager is attached still takes effect, since
        // LinearLayoutManager asks for a new layout when the orientation changes.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotToolAdapter = new HotToolAdapter(list, getActivity());
        rcy_hot.setAdapter(hotToolAdapter);

        // The icons are added after the adapter is attached, so UpRcyHot must follow to show them.
        // They appear in the order they are added here, once for each view the fragment makes.
        list.clear();
        list.add(R.drawable.video_clip);
        list.add(R.drawable.video_extract);
        list.add(R.drawable.video_get);
        list.add(R.drawable.giftransform);
        list.add(R.drawable.mirrortransform);
        list.add(R.drawable.videosplice);
        list.add(R.drawable.audioadd);
        list.add(R.drawable.pts);
        list.add(R.drawable.puzzle);

        // The notify is posted to the UI thread through BuildDetailFragment_.
        UpRcyHot();

        // initRcy has to come before setNetData, because setNetData ends in UpRcyClip, which uses
        // clipAdapter.
        initRcy();
        // Clips load once here and again on every "com.pridatra.media.refresh.clip" broadcast.
        setNetData();

        // A view made again replaces the receiver that the earlier view registered.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setNetData();
            }
        };
        // LocalBroadcastManager delivers on the main thread, so each setNetData from this receiver
        // runs its database query on the UI thread.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver,
                new IntentFilter("com.pridatra.media.refresh.clip"));
    }

    private void initRcy() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);

        rcy_clip.setHasFixedSize(true);
        rcy_clip.setNestedScrollingEnabled(false);
        rcy_clip.setLayoutManager(manager);

        clipAdapter = new ClipAdapter(getActivity(), cliplist);
        rcy_clip.setAdapter(clipAdapter);

        rcy_clip.reset();
        rcy_clip.setPreLoadCount(8);
        rcy_clip.setPullRefreshEnabled(false);
        rcy_clip.setLoadingMoreEnabled(false);

        // onRefresh reloads the whole list from the database; onLoadMore has nothing to add,
        // because one query returns every item.
        loadingListener = new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                setNetData();
            }

            @Override
            public void onLoadMore() {
            }
        };
        rcy_clip.setLoadingListener(loadingListener);

    }

    private void setNetData() {
        // The query runs on the calling thread; afterView and the refresh receiver both call it on
        // the UI thread.
        final List<VideoItem> list = DbHelper.queryAllVideoEditing();
        // A null result keeps the items already shown, while an empty list clears them.
        if (list == null) return;

        cliplist.clear();
        cliplist.addAll(list);

        UpRcyClip();
    }

    // Posted to the UI thread by BuildDetailFragment_.
    void UpRcyClip() {
        // The adapter is notified even after the view is gone; only the list's own calls below
        // need rcy_clip.
        clipAdapter.notifyDataSetChanged();
        // This runs as a posted task, so onDestroyView may already have nulled rcy_clip.
        if (rcy_clip != null) {
            rcy_clip.stopLoadMore();
            rcy_clip.reset();
        }
    }

    // Posted to the UI thread by BuildDetailFragment_.
    void UpRcyHot() {
        // Runs on the UI thread after afterView has filled list.
        hotToolAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 去水印
        if (requestCode == 1 && resultCode == 100) {
            // Only request 1 with result code 100 reaches here, and without data no broadcast is
            // sent.
            if (data != null) {
                // A missing is_finish_work extra reads as false, so the broadcast carries index 2;
                // true gives index 1.
                if (data.getBooleanExtra("is_finish_work", false)) {
                    Intent intent = new Intent("com.build.bottom");
                    intent.putExtra("index", 1);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                } else {
                    Intent intent = new Intent("com.build.bottom");
                    intent.putExtra("index", 2);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is removed here rather than in onDestroyView, so a broadcast between the
        // two still runs setNetData, whose posted update then finds rcy_clip null.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(refreshReceiver);
        }
    }
}
