/*
 * Converts the first picked video into a GIF through VideoProcessor.convertToGif, supplying the
 * shared WorkActivity with its action label and a .gif output path named from the current time.
 */
package com.pridatra.media.whole.work;

import com.pridatra.media.base.WorkActivity;

import VideoHandle.OnEditorListener;

import processing.VideoProcessor;

public class GifTransformActivity extends WorkActivity {
  @Override
  public String getProcessingLabel() {
    return "转换";
  }

  @Override
  public void startTask(String outputPath, OnEditorListener callback, String... inputFile) {
    VideoProcessor.convertToGif(inputFile[0], outputPath, callback);
  }

  @Override
  public String createOutputPath() {
    return "/storage/emulated/0/pandaCamera/" + System.currentTimeMillis() + ".gif";
  }
}
