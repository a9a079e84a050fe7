package com.dr.videou.core.ui.activity;

import com.dr.videou.core.Constants;
import com.dr.videou.core.ui.data.VideoFile;
import com.pridatra.media.whole.editVideo.view.CutView;

import java.io.File;

import processing.VideoProcessor;
import util.VideoInfoUtils;

/**
 * Blurs the region of the picked video that the frame over it covers (the frame spans the
 * video view); the output becomes an
 * editing clip of the build tab.
 */
public class VideoRemoveWatermarkActivity extends FFmpegTransformActivity<VideoFile> {

    CutView cv_video;

    void tv_doWork() {
        if (!onStartTrans()) return;
        int videoWidth = VideoInfoUtils.getVideoWidth(data.getPath());
        int videoHeight = VideoInfoUtils.getVideoHeight(data.getPath());
        float[] frame = cv_video.getCutArr();
        int x = (int) (videoWidth * frame[0] / cv_video.getRectWidth());
        int y = (int) (videoHeight * frame[1] / cv_video.getRectHeight());
        int width = (int) (videoWidth * frame[2] / cv_video.getRectWidth()) - x;
        int height = (int) (videoHeight * frame[3] / cv_video.getRectHeight()) - y;
        String output = Constants.AUDIO_EXT_OUTPUT_DIR + File.separator + System.currentTimeMillis() + ".mp4";
        VideoProcessor.blurRegion(data.getPath(), output, width, height, x, y,
                new VideoAddWaterMarkActivity.ClipListener(this, data.getPath(), output));
    }
}
