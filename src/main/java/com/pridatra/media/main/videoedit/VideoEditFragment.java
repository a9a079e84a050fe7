/*
 * Builds a feature menu screen: a two-column grid of entries, each pairing a title, subtitle,
 * background drawable and an activity class, which is handed to CommonAdapter with this fragment
 * as its click listener. Below the grid, a banner ad is created, loaded and placed into a
 * container, and that container is hidden when the ad is closed. The fragment keeps the entry list
 * and the banner in fields, and destroys the banner in onDestroy.
 */
package com.pridatra.media.main.videoedit;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dev.ovs.BannerView;
import com.dev.ovs.listener.AbstractBannerADListener;
import com.pridatra.media.R;
import com.pridatra.media.base.adapter.CommonAdapter;
import com.pridatra.media.base.fragment.BaseFragment;
import com.pridatra.media.main.WebActivity;
import com.pridatra.media.whole.work.AudioAddResultActivity;
import com.pridatra.media.whole.work.CutSiezeResultActivity;
import com.pridatra.media.whole.work.GifTransformResultActivity;
import com.pridatra.media.whole.work.MirrorTransformResultActivity;
import com.pridatra.media.whole.work.MusicExtractResultActivity;
import com.dr.videou.core.ui.activity.PTSActivity_;
import com.pridatra.media.whole.work.PuzzleResultActivity;
import com.pridatra.media.whole.work.VideoExtractResultActivity;
import com.pridatra.media.whole.work.VideoMD5ResultActivity;
import com.pridatra.media.whole.work.VideoSpliceResultActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.ScreenUtils;

import utils.DensityUtil;
import entrance.EntranceItem;
import listener.ItemClickListener;

public class VideoEditFragment extends BaseFragment implements ItemClickListener {
    public static final String TAG = VideoEditFragment.class.getSimpleName();
    @BindView(R.id.topBar)
    public QMUITopBarLayout mTopBar;
    @BindView(R.id.entrance_recycle)
    public RecyclerView mEntranceRecycle;
    @BindView(R.id.ll_banner_container)
    public LinearLayout mLlBannerContainer;
    /**
     * The list is created once with the fragment, so every call of initView appends entries to the
     * same list rather than replacing them.
     */
    public List<EntranceItem> items = new ArrayList<>();
    public BannerView bannerView;

    public CommonAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_edit;
    }

    @Override
    public void initView() {
        mTopBar.setTitle("视频编辑");

        // Ten entries are appended in this order, and the grid shows them in the same order, two
        // per row, so the fifth entry starts the third row.
        items.add(new EntranceItem("MD5值", "一键转换MD5值", R.drawable.video_edit_md5_bg, VideoMD5ResultActivity.class));
        items.add(new EntranceItem("视频裁剪", "裁剪视频尺寸", R.drawable.video_edit_cut_bg, CutSiezeResultActivity.class));
        items.add(new EntranceItem("音频抽取", "背景音乐提取", R.drawable.video_edit_music_bg, MusicExtractResultActivity.class));
        items.add(new EntranceItem("视频抽取", "抽取无声视频", R.drawable.video_edit_upend_bg, VideoExtractResultActivity.class));
        items.add(new EntranceItem("视频转gif", "视频转换为gif", R.drawable.video_edit_md5_bg, GifTransformResultActivity.class));
        items.add(new EntranceItem("视频镜像", "一键翻转视频", R.drawable.video_edit_mirror_bg, MirrorTransformResultActivity.class));
        items.add(new EntranceItem("视频拼接", "多个视频合成", R.drawable.video_edit_cover_bg, VideoSpliceResultActivity.class));
        items.add(new EntranceItem("添加音频", "一键添加音频", R.drawable.video_edit_replace_bg, AudioAddResultActivity.class));
        items.add(new EntranceItem("图片拼接", "多张图片拼接", R.drawable.video_edit_pin_bg, PuzzleResultActivity.class));
        items.add(new EntranceItem("视频变速", "调节视频播放速度", R.drawable.video_edit_speed_bg, PTSActivity_.class));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mEntranceRecycle.setLayoutManager(gridLayoutManager);
        // The adapter gets the list and this fragment as listener, so its clicks arrive in
        // onItemClick.
        adapter = new CommonAdapter(getContext(), getActivity(), items, this);
        mEntranceRecycle.setAdapter(adapter);
        // Index 0 of the returned array is used as the screen width, and the banner is given the
        // full screen width.
        int[] size = ScreenUtils.getScreenSize(getSafeContext());
        int width = size[0];
        // The fixed 150 dp height is converted to pixels, so the pixel value grows with screen
        // density; at a density of 3, for example, it is 450 px.
        int height = DensityUtil.dpToPx(150);
        bannerView = new BannerView(getActivity(), "BANNER_PLACEMENT_ID", 2, width, height, true);
        // These layout parameters make the banner fill its LinearLayout container in both
        // directions.
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bannerView.setShowClose(true);
        bannerView.setRefresh(60, 120);
        bannerView.setAdListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(int i) {
                Log.d(VideoEditFragment.TAG, "banner1 onNoAD:" + i);
            }

            @Override
            public void onADReceiv() {
                Log.d(VideoEditFragment.TAG, "banner1 onADReceiv");
            }

            @Override
            public void onADExposure() {
                super.onADExposure();
            }

            @Override
            public void onADClosed() {
                // The visibility change is posted to the UI thread because Android views may only
                // be changed there, whichever thread the ad library uses for this callback. The
                // whole container is hidden, not just the banner, so the space it took is also
                // freed.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLlBannerContainer.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onADCloseOverlay() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }
        });
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // The PendingIntent uses request code 0. FLAG_UPDATE_CURRENT keeps a matching existing
        // PendingIntent but replaces its extras with those of this intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        bannerView.setPendingIntent(pendingIntent);
        bannerView.loadAD();
        mLlBannerContainer.addView(bannerView);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bannerView is only assigned in initView, so the null check covers a fragment destroyed
        // before its views were set up.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onItemClick(View v, int position, boolean isLongClick, int type) {

    }
}
