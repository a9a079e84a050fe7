/*
 * Plays one VideoItem's local file inside a fragment and lets the user share the item's remote
 * video link through a bottom grid sheet. newInstance stores the item in the argument bundle, and
 * initView reads it back, starts playback and wires the back and share buttons. The item and the
 * tip dialog are fields shared by initView and the share callbacks, so sharing depends on initView
 * having run first. onPause records the playback position that onResume seeks back to, and
 * analytics pause and resume calls bracket each visible period.
 */
package com.pridatra.media.whole.videoPlayer;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pridatra.media.R;
import com.pridatra.media.base.fragment.BaseFragment;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import model.VideoItem;

import share.ShareHelper;

import com.qmuiteam.qmui.skin.QMUISkinManager;

/**
 * 类描述：播放视频
 */
public class VideoViewFragment extends BaseFragment {
    /**
     * Loading dialog created in initView; the share listener shows it on start and dismisses it on
     * result, error or cancel, checking isShowing each time so that repeated callbacks neither
     * show it twice nor dismiss a closed dialog.
     */
    public QMUITipDialog tipDialog;
    /**
     * Playback position in milliseconds, captured only when onPause finds the video playing; it
     * stays 0 until then, so the first onResume seeks to the start.
     */
    public int savedPosition;
    /**
     * Read from the arguments in initView; its file path drives playback, while its video URL,
     * image URL and description feed the share.
     */
    public VideoItem videoItem;
    @BindView(R.id.video_player_vv)
    public VideoView mVideoPlayerVv;
    @BindView(R.id.iv_back)
    public ImageView mIvBack;
    @BindView(R.id.floatingButton)
    public FloatingActionButton mFloatingButton;
    /**
     * Stores the item under the "video_item" key that initView reads back, so VideoItem must be
     * Serializable; the framework restores these arguments when it recreates the fragment.
     */
    public static VideoViewFragment newInstance(VideoItem videoItem) {
        Bundle args = new Bundle();
        args.putSerializable("video_item",videoItem);
        VideoViewFragment fragment = new VideoViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a four-item grid sheet whose item tags map to share targets; tapping an item
     * dismisses the sheet before sharing, and the share callbacks drive the tip dialog.
     */
    private void showShareDialog() {
        final int TAG_SHARE_WECHAT = 0;
        final int TAG_SHARE_CIRCLE = 1;
        final int TAG_SHARE_WEIBO = 2;
        final int TAG_SHARE_QQ = 3;
        new QMUIBottomSheet.BottomGridSheetBuilder(getActivity())
                .addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", TAG_SHARE_WECHAT, 0)
                .addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", TAG_SHARE_CIRCLE, 0)
                .addItem(R.drawable.icon_more_operation_share_weibo,"分享到微博",TAG_SHARE_WEIBO, 0)
                .addItem(R.drawable.mine_share_qq_ic,"分享到QQ",TAG_SHARE_QQ, 0)
                .setAddCancelBtn(true)
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // Each item view carries the tag given to addItem, e.g. tapping the
                        // moments item yields 1, which selects WEIXIN_CIRCLE below.
                        int tag = (int) itemView.getTag();
                        SHARE_MEDIA shareMedia=null;
                        switch (tag){
                            case TAG_SHARE_CIRCLE:
                                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                                break;
                            case TAG_SHARE_WECHAT:
                                shareMedia = SHARE_MEDIA.WEIXIN;
                                break;
                            case TAG_SHARE_WEIBO:
                                shareMedia = SHARE_MEDIA.SINA;
                                break;
                            case TAG_SHARE_QQ:
                                shareMedia = SHARE_MEDIA.QQ;
                                break;
                            default:
                                break;
                        }
                        // Shares the remote video URL with its thumbnail; an empty or null
                        // description is replaced by a fixed app title, and the last text argument
                        // is a fixed tagline.
                        ShareHelper.share(getActivity(),shareMedia,videoItem.getVideoUrl(),videoItem.getImgUrl(),TextUtils.isEmpty(videoItem.getDesc())?"熊猫视频助手":videoItem.getDesc(),"熊猫视频助手,一键获取无水印短视频,视频音频随意提取", new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                if (!tipDialog.isShowing())
                                    tipDialog.show();
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                showToast("分享成功");
                                if (tipDialog.isShowing())
                                    tipDialog.dismiss();
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                // The share library's error message is shown to the user as it is.
                                showToast(throwable.getMessage());
                                if (tipDialog.isShowing())
                                    tipDialog.dismiss();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                showToast("取消分享");
                                if (tipDialog.isShowing())
                                    tipDialog.dismiss();
                            }
                        });
                    }
                })
                .build()
                .show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_view;
    }

    @Override
    public void initView() {
        // Created before the share button is wired below, so the dialog exists by the time any
        // share callback uses it.
        tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(1)
                .setTipWord("请稍候")
                .create();
        // getArguments is null for a fragment not made through newInstance, so this line requires
        // newInstance.
        videoItem = (VideoItem) getArguments().getSerializable("video_item");
        String videoPath = videoItem.getFilePath();
        // An empty or null path shows an error toast and skips all playback setup, but the back
        // and share buttons below are still wired.
        if (TextUtils.isEmpty(videoPath)) {
            showToast("文本路径错误");
        } else {
            mVideoPlayerVv.setVideoPath(videoPath);
            mVideoPlayerVv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // When preparation finishes, playback starts unless the start call below has
                    // already set it running.
                    if (!mVideoPlayerVv.isPlaying()) {
                        mVideoPlayerVv.start();
                    }else {
                        // When already playing, an info listener is installed that reports
                        // rendering-start as handled and every other event as not.
                        mVideoPlayerVv.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                                if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                }
            });
            // VideoView records a start requested before preparation and begins once prepared, so
            // playback can begin either from this call or from the prepared listener above.
            mVideoPlayerVv.start();
        }

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        mFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoPlayerVv.pause();
        mVideoPlayerVv=null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only while the video is playing; pausing an already paused video
        // keeps the position saved earlier.
        if (mVideoPlayerVv.isPlaying()) {
            mVideoPlayerVv.pause();
            savedPosition = mVideoPlayerVv.getCurrentPosition();
        }
        // The analytics pause is reported on every onPause, whatever the playback state.
        MobclickAgent.onPause(getSafeContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first resume, where savedPosition is still 0, so the seek goes to
        // the start before start is called.
        mVideoPlayerVv.seekTo(savedPosition);
        mVideoPlayerVv.start();
        MobclickAgent.onResume(getSafeContext());
    }
}
