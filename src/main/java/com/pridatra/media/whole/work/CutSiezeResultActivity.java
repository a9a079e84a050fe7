/*
 * Configures the shared result screen for size cropping: it targets CutSizeAcitivty, allows at
 * most one item, offers no camera, and uses request code 520.
 */
package com.pridatra.media.whole.work;

import com.pridatra.media.base.BaseResultActivity;

public class CutSiezeResultActivity extends BaseResultActivity {
  @Override
  public Class<?> getTargetActivity() {
    return CutSizeAcitivty.class;
  }

  @Override
  public int getMaxNumber() {
    return 1;
  }

  @Override
  public int getRequestCode() {
    return 520;
  }

  @Override
  public boolean isNeedCamera() {
    return false;
  }

}
