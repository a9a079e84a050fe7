/*
 * Plugs the joining job into WorkActivity: startTask passes every picked file and a time-named
 * output path to VideoProcessor.spliceVideos.
 */
package com.pridatra.media.whole.work;

import com.pridatra.media.base.WorkActivity;

import java.util.Arrays;

import VideoHandle.OnEditorListener;
import processing.VideoProcessor;

/**
 * Joins the picked videos, in the order picked, into one.
 */
public class VideoSpliceActivity extends WorkActivity {
  @Override
  public String getProcessingLabel() {
    return "合成";
  }

  @Override
  public void startTask(String outputPath, OnEditorListener callback, String... inputFile) {
    // Arrays.asList keeps the varargs order, so the clips are joined in the order they were
    // picked.
    VideoProcessor.spliceVideos(Arrays.asList(inputFile), outputPath, callback);
  }

  @Override
  public String createOutputPath() {
    return "/storage/emulated/0/pandaCamera/" + System.currentTimeMillis() + ".mp4";
  }
}
