/*
 * Takes the picked VideoFile held in data, writes the trimmed text from et_watermark over it into
 * a new MP4 in the movies directory, and passes the outcome to ClipListener. On success the
 * listener stores the clip, sends the local refresh broadcast, closes the waiting dialog and
 * reports the output path. On failure it closes the dialog and reports that the conversion failed.
 */
package com.dr.videou.core.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dr.videou.core.Constants;
import com.dr.videou.core.db.DbHelper;
import com.dr.videou.core.ui.data.VideoFile;

import java.io.File;

import VideoHandle.OnEditorListener;
import processing.VideoProcessor;

/**
 * Writes a text over the picked video; the output becomes an editing clip of the build tab.
 */
public class VideoAddWaterMarkActivity extends FFmpegTransformActivity<VideoFile> {

    EditText et_watermark;

    void tv_doWork() {
        String text = et_watermark.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showMsg("请输入水印文字");
            return;
        }
        // onStartTrans decides whether to go on; when it returns false, no output name is made and
        // no edit starts.
        if (!onStartTrans()) return;
        // The file is named after the current time in milliseconds; a time of 123456 gives
        // 123456.mp4 in the movies directory.
        String output = Constants.AUDIO_EXT_OUTPUT_DIR + File.separator + System.currentTimeMillis() + ".mp4";
        VideoProcessor.addTextWatermark(data.getPath(), output, text, new ClipListener(this, data.getPath(), output));
    }

    /** Ends an edit of the watermark screens: tells the path and stores the clip, or says it failed. */
    static class ClipListener implements OnEditorListener {
        private final FFmpegTransformActivity<?> activity;
        private final String input;
        private final String output;

        ClipListener(FFmpegTransformActivity<?> activity, String input, String output) {
            this.activity = activity;
            this.input = input;
            this.output = output;
        }

        @Override
        public void onSuccess() {
            // The row is stored before the broadcast, so any receiver that reloads the clip list
            // already finds the new clip.
            DbHelper.insertVideoEditing(output, input);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.pridatra.media.refresh.clip"));
            activity.closeProgressDailog();
            activity.showMsg("编辑成功，文件已经路径：" + output);
        }

        @Override
        public void onFailure() {
            activity.closeProgressDailog();
            activity.showMsg("转换失败！");
        }

        @Override
        public void onProgress(float progress) {
        }
    }
}
