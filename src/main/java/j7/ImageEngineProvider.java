package j7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The image loader the photo picker and collage use: decodes files, scaled down by powers of two
 * to no less than the size asked for.
 */
public class ImageEngineProvider {

    private static final ImageEngine ENGINE = new ImageEngine() {
        @Override
        public Bitmap getCacheBitmap(Context context, String path, int width, int height) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        }
    };

    public static ImageEngine getEngine() {
        return ENGINE;
    }
}
