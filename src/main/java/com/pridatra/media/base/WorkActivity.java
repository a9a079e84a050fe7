/*
 * Previews one or more picked videos, sizes the preview from the first video's metadata, and
 * leaves processing to a subclass through startTask, createOutputPath and getProcessingLabel.
 * onCreate reads the picked paths from the intent and sets up the preview, the loading dialog and
 * the banner. Tapping the work button shows the dialog and starts the task with this activity as
 * the OnEditorListener; its onSuccess or onFailure then updates the UI on the main thread.
 * Playback callbacks post messages to a main-thread handler that toggles the volatile converting
 * flag. A background loop polls that flag every 200 ms until onDestroy sets destroyed.
 */
package com.pridatra.media.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dev.ovs.BannerView;
import com.dev.ovs.listener.AbstractBannerADListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pridatra.media.R;
import com.pridatra.media.main.WebActivity;
import com.pridatra.media.whole.createVideoByVoice.localEdit.VideoPreviewView;
import com.qmuiteam.qmui.widget.QMUISeekBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.umeng.analytics.MobclickAgent;

import VideoHandle.OnEditorListener;

import j7.AppInitHelper;
import j7.FileMd5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import p7.MediaPlayerWrapper;
import p7.VideoInfo;

import utils.DensityUtil;

/**
 * Implements both the preview's media callbacks and the editor listener, so one instance receives
 * playback events and task results alike.
 */
public abstract class WorkActivity extends AppCompatActivity implements MediaPlayerWrapper.IMediaCallback, OnEditorListener {
    public static final String TAG = WorkActivity.class.getSimpleName();
    @BindView(R.id.local_back_iv)
    public ImageView mLocalBackIv;
    @BindView(R.id.local_title)
    public RelativeLayout mLocalTitle;
    @BindView(R.id.local_video_view)
    public VideoPreviewView mLocalVideoView;
    @BindView(R.id.tv_doWork)
    public TextView mTvDoWork;
    @BindView(R.id.tv_share)
    public TextView mTvShare;
    @BindView(R.id.floatingButton)
    public FloatingActionButton mFloatingButton;
    @BindView(R.id.sb_speed)
    public QMUISeekBar mSbSpeed;
    @BindView(R.id.ll_seek_bar)
    public LinearLayout mLlSeekBar;
    @BindView(R.id.tv_speed)
    public TextView mTvSpeed;
    @BindView(R.id.ll_banner_container)
    public LinearLayout mLlBannerContainer;
    /**
     * Set only in onSuccess; it switches the work button from starting a task to opening the
     * album.
     */
    public boolean exported = false;
    /**
     * Assigned from createOutputPath on each task start, then read by onSuccess for the toast, the
     * media insert, the scan broadcast and the share button.
     */
    public String outputPath;
    public QMUITipDialog tipDialog;
    /**
     * Paths from the launching intent. Index 0 supplies the metadata that drives the layout, and
     * the whole array is passed to startTask.
     */
    public String[] videoPaths;

    public String videoRotation;
    /**
     * Volatile because the handler writes it on the main thread while progressRunnable reads it on
     * an executor thread.
     */
    public volatile boolean converting = false;
    /**
     * Written in onDestroy and read by the polling loop, which exits once it sees true.
     */
    public volatile boolean destroyed;
    public boolean resumed;
    public BannerView bannerView;
    /**
     * adjustLayout sets this to 90 for a rotation "90" video with a wider frame and for its
     * fallback branch; otherwise it stays 0. rotated becomes true only in the "90" branch.
     */
    public int targetRotation;
    public boolean rotated = false;
    public int videoWidth;
    public int videoHeight;

    public int videoDuration;
    public static final int MSG_START = 0;
    public static final int MSG_VIDEO_START = 1;
    /**
     * Posted by progressRunnable about every 200 ms while converting is true.
     */
    public static final int MSG_PROGRESS = 2;
    public static final int MSG_VIDEO_PAUSE = 3;
    public static final int MSG_FINISH = 4;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper. Callbacks from other threads go through it to change converting or to
     * start the poller.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START: {
                    // Each MSG_START runs the polling loop on a new single-thread executor.
                    Executors.newSingleThreadExecutor().execute(progressRunnable);
                    break;
                }
                case MSG_VIDEO_START: {
                    converting = true;
                    break;
                }
                case MSG_VIDEO_PAUSE: {
                    converting = false;
                    break;
                }
                case MSG_FINISH: {
                    finish();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Sleeps 200 ms on every pass whether or not it sends a tick, so ticks arrive about five times
     * a second while converting and the loop only idles otherwise. Interrupts are printed and
     * ignored.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            while (!destroyed) {
                if (!converting) {
                    try {
                        Thread.currentThread().sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                handler.sendEmptyMessage(MSG_PROGRESS);
                try {
                    Thread.currentThread().sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds a banner as wide as the screen and 60 dp tall, hides its container when it is closed,
     * and opens WebActivity through a PendingIntent. It then starts loading and adds the banner to
     * mLlBannerContainer.
     */
    private void initBanner() {
        bannerView = new BannerView(this, "YOUR_BANNER_APP_ID", 2,
                DensityUtil.getScreenWidth(this), DensityUtil.dp2px(60), true);
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bannerView.setShowClose(true);
        bannerView.setRefresh(60, 120);
        bannerView.setAdListener(new AbstractBannerADListener() {
            @Override
            public void onADLeftApplication() {
            }
            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {

            }

            @Override
            public void onADClosed() {
                // Posted to the main thread so the view change runs there, whatever thread
                // delivers the close.
                WorkActivity.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        mLlBannerContainer.setVisibility(View.GONE);
                                                    }
                                                }
                );
            }

            @Override
            public void onADReceiv() {
                Log.d(TAG, "banner1 onADReceiv");
            }

            @Override
            public void onNoAD(int errorCode) {
                Log.d(TAG, "banner1 onNoAD:" + errorCode);
            }
        });
        Intent intent = new Intent(this, WebActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and replaces
        // its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        bannerView.setPendingIntent(pendingIntent);
        bannerView.loadAD();
        mLlBannerContainer.addView(bannerView);
    }

    /**
     * Chooses the preview size from the rotation metadata and the stored dimensions. Rotation "0"
     * at 1920x1080 gives landscape 1120x630. Rotation "90" at 1920x1080 sets targetRotation 90 and
     * rotated true and gives portrait 630x1120. Rotation "0" at 1080x1920 gives portrait. Rotation
     * "180" with a wider frame keeps the inflated size. Anything else, such as "270" or a square
     * frame, sets targetRotation 90 and gives portrait.
     */
    private void adjustLayout() {
        if (videoRotation.equals("0") && videoWidth > videoHeight) {
            Log.e(TAG, "initSetParam: ");
            setLandscapeLayout();
        } else if (videoRotation.equals("90") && videoWidth > videoHeight) {
            targetRotation = 90;
            rotated = true;
            setPortraitLayout();
        } else if (videoRotation.equals("0") && videoWidth < videoHeight) {
            setPortraitLayout();
        } else if (videoRotation.equals("180") && videoWidth > videoHeight) {
            Log.e(TAG, "initSetParam: ");
        } else {
            targetRotation = 90;
            setPortraitLayout();
        }
    }

    /**
     * Fixed pixel size of 1120 wide by 630 high, a 16:9 frame. requestLayout makes the new params
     * apply on the next layout pass.
     */
    @NonNull
    private void setLandscapeLayout() {
        //width 1120
        //height 630
        ViewGroup.LayoutParams params = mLocalVideoView.getLayoutParams();
        params.width = 1120;
        params.height = 630;
        mLocalVideoView.setLayoutParams(params);
        mLocalVideoView.requestLayout();
    }

    /**
     * Same as setLandscapeLayout with width and height swapped, giving a 9:16 frame.
     */
    @NonNull
    private void setPortraitLayout() {
        //width 630
        //height 1120
        ViewGroup.LayoutParams params = mLocalVideoView.getLayoutParams();
        params.width = 630;
        params.height = 1120;
        mLocalVideoView.setLayoutParams(params);
        mLocalVideoView.requestLayout();
    }

    @Override
    public void onFailure() {
        // Wrapped in runOnUiThread so the editor can report from any thread. The dialog is
        // dismissed only if it is showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WorkActivity.this, "转换失败", Toast.LENGTH_LONG).show();
                if (tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onVideoPrepare() {
        // The preview is ready, so the progress poller is started through the main-thread handler.
        handler.sendEmptyMessage(MSG_START);
    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back navigation reports RESULT_REPICK with no data to the launching activity.
        setResult(BaseResultActivity.RESULT_REPICK, null);
        super.onBackPressed();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Loops the preview by rewinding to 0 and restarting whenever playback ends.
        mLocalVideoView.seekTo(0);
        mLocalVideoView.start();
    }

    @Override
    public void onVideoChanged(VideoInfo info) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_video);
        // Must follow setContentView so the bound views exist; the view fields used below rely on
        // it.
        ButterKnife.bind(this);
        mLocalBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在处理").create();
        // Not cancelable, so the dialog stays up until onSuccess or onFailure dismisses it.
        tipDialog.setCancelable(false);
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        // The launching intent must carry a bundle extra named "bundle" that holds a String array
        // under "ResultPickVideo".
        videoPaths = (String[]) getIntent().getBundleExtra("bundle").getSerializable("ResultPickVideo");
        // This local list shadows the field: the preview takes the list, while the field keeps the
        // array for startTask and for the metadata read.
        ArrayList<String> videoPaths = new ArrayList<>();
        for (String videoPath : this.videoPaths) {
            videoPaths.add(videoPath);
        }
        mLocalVideoView.setVideoPath(videoPaths);
        mLocalVideoView.setIMediaCallback(this);
        // Metadata comes from the first path only. Integer.parseInt throws if the width, height or
        // duration is missing, and adjustLayout needs the rotation string.
        retr.setDataSource(this, Uri.parse(this.videoPaths[0]));
        videoRotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        videoWidth = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoHeight = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        videoDuration = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // Must follow the metadata reads, since it branches on rotation, width and height.
        adjustLayout();
        mTvDoWork.setText(getProcessingLabel());
        // Ensures this fixed directory exists before any task runs.
        File file = new File("/storage/emulated/0/pandaCamera/");
        if (!file.exists()) {
            file.mkdir();
        }
        initBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped before destroyed is set. The poller then exits at its next
        // check, after its current sleep.
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
        mLocalVideoView.onDestroy();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLocalVideoView.pause();
        // Pairs with the onResume call to the analytics agent.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume follows onCreate and does not call start. Only a return after onPause
        // paused the preview restarts it here.
        if (resumed) {
            mLocalVideoView.start();
        }
        resumed = true;
        MobclickAgent.onResume(this);
    }

    @Override
    public void onSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // From now on the work button opens the album instead of starting another task.
                exported = true;
                mTvDoWork.setText("打开相册");
                mTvShare.setVisibility(View.VISIBLE);
                // Share is attached only after success, so outputPath names a finished file; any
                // exception while sharing is printed.
                mTvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AppInitHelper.shareFile(WorkActivity.this, outputPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                Toast.makeText(WorkActivity.this, "提取成功，文件已经保存" + outputPath, Toast.LENGTH_LONG).show();
                File srcFile = new File(outputPath);
                try {
                    // Registers the output with the media store. Any exception is logged, and the
                    // scan broadcast below still runs.
                    MediaStore.Images.Media.insertImage(getContentResolver(), srcFile.getAbsolutePath(), srcFile.getName(), "");
                } catch (Exception e) {
                    Log.e("FileUtils", "异常:" + e);
                }
                // Asks the media scanner to index the file through its file URI.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + srcFile.getAbsolutePath())));
                if (tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onVideoPause() {
        // Routed through the handler so converting only ever changes on the main thread.
        handler.sendEmptyMessage(MSG_VIDEO_PAUSE);
    }

    @Override
    public void onVideoStart() {
        handler.sendEmptyMessage(MSG_VIDEO_START);
    }

    @OnClick(R.id.tv_doWork)
    public void onViewClicked() {
        if (!exported) {
            if (!tipDialog.isShowing()) {
                tipDialog.show();
            }
            outputPath = createOutputPath();
            startTask(outputPath, this, videoPaths);
        } else {
            FileMd5Utils.openAlbum(this);
        }
    }

    /**
     * Text for the work button, set once in onCreate.
     */
    public abstract String getProcessingLabel();

    /**
     * Processes sources into outputPath and must report through callback's onSuccess or onFailure,
     * since those are what dismiss the non-cancelable dialog.
     */
    public abstract void startTask(String outputPath, OnEditorListener callback, String... sources);

    /**
     * Called once per task start; the result is stored in outputPath and later shared and scanned.
     */
    public abstract String createOutputPath();

}
