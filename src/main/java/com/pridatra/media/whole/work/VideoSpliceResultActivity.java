package com.pridatra.media.whole.work;

import com.pridatra.media.base.BaseResultActivity;

/**
 * Picks up to nine videos to join in the order picked.
 */
public class VideoSpliceResultActivity extends BaseResultActivity {
  @Override
  public Class<?> getTargetActivity() {
    return VideoSpliceActivity.class;
  }

  @Override
  public int getMaxNumber() {
    return 9;
  }

  @Override
  public int getRequestCode() {
    return 522;
  }

  @Override
  public boolean isNeedCamera() {
    return false;
  }
}
