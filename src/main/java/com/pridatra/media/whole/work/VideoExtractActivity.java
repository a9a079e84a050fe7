/*
 * Plugs the sound-stripping job into WorkActivity: startTask passes the first picked file and a
 * fresh, time-named output path to VideoProcessor.extractVideo, which reports to the given
 * callback.
 */
package com.pridatra.media.whole.work;

import com.pridatra.media.base.WorkActivity;

import VideoHandle.OnEditorListener;
import processing.VideoProcessor;

/**
 * Writes the picked video without its sound.
 */
public class VideoExtractActivity extends WorkActivity {
  @Override
  public String getProcessingLabel() {
    return "获取视频";
  }

  @Override
  public void startTask(String outputPath, OnEditorListener callback, String... inputFile) {
    VideoProcessor.extractVideo(inputFile[0], outputPath, callback);
  }

  @Override
  public String createOutputPath() {
    return "/storage/emulated/0/pandaCamera/" + System.currentTimeMillis() + ".mp4";
  }
}
