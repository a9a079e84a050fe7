/*
 * Configures the shared result screen for mirroring: it targets MirrorTransformActivity, allows at
 * most one item, offers no camera, and uses request code 517.
 */
package com.pridatra.media.whole.work;

import com.pridatra.media.base.BaseResultActivity;

public class MirrorTransformResultActivity extends BaseResultActivity {
  @Override
  public Class<?> getTargetActivity() {
    return MirrorTransformActivity.class;
  }

  @Override
  public int getMaxNumber() {
    return 1;
  }

  @Override
  public int getRequestCode() {
    return 517;
  }

  @Override
  public boolean isNeedCamera() {
    return false;
  }

}
