/*
 * Screen that writes a speed-changed copy of the selected video. afterview fills speedList with
 * five factors and sets up the seek bar, whose stops 0 to 4 index that list. tv_doWork then passes
 * data's path, the chosen factor and a new output path to VideoProcessor.changePTS, and the
 * listener closes the progress dialog and reports the result. afterview must run before tv_doWork,
 * or speedList.get fails.
 */
package com.dr.videou.core.ui.activity;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dr.videou.core.Constants;
import processing.VideoProcessor;
import com.dr.videou.core.ui.data.VideoFile;
import com.pridatra.media.R;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.view.seekbar.SignSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PTSActivity extends FFmpegTransformActivity<VideoFile> {

    LinearLayout ll_bottom;

    TextView tv_open, tv_doWork, tv_share;

    SignSeekBar seek_bar;

    /**
     * The index equals the seek bar progress: 0 gives 0.75f, 1 gives 1f, 2 gives 2f, 3 gives 3f
     * and 4 gives 4f.
     */
    private List<Float> speedList = new ArrayList<>();

    void afterview() {
        speedList.add(0.75f);
        speedList.add(1f);
        speedList.add(2f);
        speedList.add(3f);
        speedList.add(4f);
        initSeekbar();
    }

    private void initSeekbar() {
        SignSeekBar seekBarOne = seek_bar;
        // A range of 0 to 4 in four sections gives five stops, one per speedList entry; the
        // starting progress of 3 selects 3f.
        seekBarOne.getConfigBuilder()
                .min(0f)
                .max(4f)
                .progress(3f)
                .sectionCount(4)
                .thumbColor(ContextCompat.getColor(this, R.color.colorAccent))
                .sectionTextColor(ContextCompat.getColor(this, R.color.white))
                .sectionTextSize(16)
                .sectionTextPosition(SignSeekBar.TextPosition.BELOW_SECTION_MARK)
                .build();

        seekBarOne.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                String.format(Locale.CHINA, "onChanged int:%d, float:%.1f", progress, progressFloat);
            }

            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {
                String.format(Locale.CHINA, "onActionUp int:%d, float:%.1f", progress, progressFloat);
            }

            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                String.format(Locale.CHINA, "onFinally int:%d, float:%.1f", progress, progressFloat);
                // labels must have at least five entries, since progress runs from 0 to 4.
                Log.e("TAG", getResources().getStringArray(R.array.labels)[progress]);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause are paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    void tv_doWork() {
        Log.d(TAG, "tv_doWork: " + seek_bar.getProgress());
        // When onStartTrans returns false, the work stops before any output is made.
        if (!onStartTrans()) return;
        // The file is named by the current time in milliseconds, placed under AUDIO_EXT_OUTPUT_DIR
        // and given an .mp4 extension.
        final String output_dir = Constants.AUDIO_EXT_OUTPUT_DIR + File.separator + System.currentTimeMillis() + ".mp4";
        VideoProcessor.changePTS(data.getPath(), output_dir, speedList.get(seek_bar.getProgress()), EpEditor.PTS.ALL, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: ");
                showMsg("编辑成功，文件已经路径：" + output_dir);
                closeProgressDailog();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + output_dir)));
                closeProgressDailog();
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "onFailure: ");
                closeProgressDailog();
                showMsg("转换失败！");
            }

            @Override
            public void onProgress(float progress) {
                Log.d(TAG, "onProgress: " + progress);
            }
        });
    }

    void cl(){

    }
}
