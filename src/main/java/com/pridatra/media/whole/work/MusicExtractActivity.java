/*
 * Extracts the audio of the first picked video as MP3 through VideoProcessor.extractAudio,
 * supplying the shared WorkActivity with its action label and an .mp3 output path named from the
 * current time in milliseconds.
 */
package com.pridatra.media.whole.work;

import com.pridatra.media.base.WorkActivity;

import editor.MediaFormat;
import VideoHandle.OnEditorListener;

import processing.VideoProcessor;

public class MusicExtractActivity extends WorkActivity {

  @Override
  public String getProcessingLabel() {
    return "获取音频";
  }

  @Override
  public void startTask(String outputPath, OnEditorListener callback, String... inputFile) {
    VideoProcessor.extractAudio(inputFile[0], outputPath, MediaFormat.Format.MP3, callback);
  }

  @Override
  public String createOutputPath() {
    return "/storage/emulated/0/pandaCamera/" + System.currentTimeMillis() + ".mp3";
  }

}
