// Stand-in for the EasyPhotos library, which cannot be had here: loads a picked image.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageEngine {
    /** The image at path, scaled down to about width x height, or null. */
    Bitmap getCacheBitmap(Context context, String path, int width, int height);
}
