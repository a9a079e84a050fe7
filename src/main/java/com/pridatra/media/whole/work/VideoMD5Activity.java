package com.pridatra.media.whole.work;

import com.pridatra.media.base.WorkActivity;

import VideoHandle.OnEditorListener;
import processing.VideoProcessor;

/**
 * Writes a copy of the picked video that plays the same and has another MD5.
 */
public class VideoMD5Activity extends WorkActivity {
  @Override
  public String getProcessingLabel() {
    return "转换";
  }

  @Override
  public void startTask(String outputPath, OnEditorListener callback, String... inputFile) {
    VideoProcessor.md5Copy(inputFile[0], outputPath, callback);
  }

  @Override
  public String createOutputPath() {
    return "/storage/emulated/0/pandaCamera/" + System.currentTimeMillis() + ".mp4";
  }
}
