/*
 * Configures the shared result screen for adding audio: it targets AudioAddActivity, allows at
 * most one item, offers no camera, and uses request code 519.
 */
package com.pridatra.media.whole.work;

import com.pridatra.media.base.BaseResultActivity;

public class AudioAddResultActivity extends BaseResultActivity {
  @Override
  public Class<?> getTargetActivity() {
    return AudioAddActivity.class;
  }

  @Override
  public int getMaxNumber() {
    return 1;
  }

  @Override
  public int getRequestCode() {
    return 519;
  }

  @Override
  public boolean isNeedCamera() {
    return false;
  }

}
