/*
 * Screen that converts the picked VideoFile into a GIF with VideoProcessor.convertToGif and
 * reports the outcome to the user. It uses the parent's single-file pick, preview and progress
 * dialog; the tv_doWork click is wired up by GifTransformResultActivity_.
 */
package com.dr.videou.core.ui.activity;

import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dr.videou.core.Constants;
import processing.VideoProcessor;
import com.dr.videou.core.ui.data.VideoFile;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class GifTransformResultActivity extends FFmpegTransformActivity<VideoFile> {

    ImageView local_back_iv;
    TextView tv_doWork;
    LinearLayout ll_bottom;
    TextView  tv_open,tv_share;

    void tv_doWork() {
        // Stops when onStartTrans finds no usable pick; data.getPath below needs data to hold a
        // single VideoFile.
        if (!onStartTrans()) return;

        // The file name is the current time in milliseconds, placed under
        // Constants.AUDIO_EXT_OUTPUT_DIR; for example, a time of 1234 gives 1234.gif.
        final String output_dir = Constants.AUDIO_EXT_OUTPUT_DIR + File.separator +
                System.currentTimeMillis() + ".gif";
        VideoProcessor.convertToGif(data.getPath(), output_dir, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: ");
                showMsg("提取成功，文件已经路径：" + output_dir);
                closeProgressDailog();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + output_dir)));
                closeProgressDailog();
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "onFailure: ");
                closeProgressDailog();
                showMsg("GIF转换失败！");
            }

            @Override
            public void onProgress(float v) {
                Log.d(TAG, "onProgress: " + v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
