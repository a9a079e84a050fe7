package com.pridatra.media.whole.work;

import com.pridatra.media.base.BaseResultActivity;

/**
 * Picks one video to copy with a new MD5.
 */
public class VideoMD5ResultActivity extends BaseResultActivity {
  @Override
  public Class<?> getTargetActivity() {
    return VideoMD5Activity.class;
  }

  @Override
  public int getMaxNumber() {
    return 1;
  }

  @Override
  public int getRequestCode() {
    return 523;
  }

  @Override
  public boolean isNeedCamera() {
    return false;
  }
}
