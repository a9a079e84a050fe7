/*
 * Sets up the shared picker for taking sound out of a video: one video, no camera, request code
 * 518, with MusicExtractActivity as the target.
 */
package com.pridatra.media.whole.work;

import com.pridatra.media.base.BaseResultActivity;

/**
 * Picks one video whose sound is taken out.
 */
public class MusicExtractResultActivity extends BaseResultActivity {
  @Override
  public Class<?> getTargetActivity() {
    return MusicExtractActivity.class;
  }

  @Override
  public int getMaxNumber() {
    return 1;
  }

  @Override
  public int getRequestCode() {
    return 518;
  }

  @Override
  public boolean isNeedCamera() {
    return false;
  }
}
