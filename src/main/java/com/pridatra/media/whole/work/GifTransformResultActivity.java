/*
 * Configures the shared result screen for GIF conversion: it targets GifTransformActivity, allows
 * at most one item, offers no camera, and uses request code 516.
 */
package com.pridatra.media.whole.work;

import com.pridatra.media.base.BaseResultActivity;

public class GifTransformResultActivity extends BaseResultActivity {
  @Override
  public Class<?> getTargetActivity() {
    return GifTransformActivity.class;
  }

  @Override
  public int getMaxNumber() {
    return 1;
  }

  @Override
  public int getRequestCode() {
    return 516;
  }

  @Override
  public boolean isNeedCamera() {
    return false;
  }

}
