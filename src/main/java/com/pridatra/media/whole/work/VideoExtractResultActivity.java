/*
 * Sets up BaseResultActivity for the sound-stripping tool: at most one video, no camera option,
 * VideoExtractActivity as the target, and 521 as the request code.
 */
package com.pridatra.media.whole.work;

import com.pridatra.media.base.BaseResultActivity;

/**
 * Picks one video whose picture is kept without sound.
 */
public class VideoExtractResultActivity extends BaseResultActivity {
  @Override
  public Class<?> getTargetActivity() {
    return VideoExtractActivity.class;
  }

  @Override
  public int getMaxNumber() {
    return 1;
  }

  @Override
  public int getRequestCode() {
    return 521;
  }

  @Override
  public boolean isNeedCamera() {
    return false;
  }
}
