// Stand-in for the EasyPhotos library, which cannot be had here. Its album has no screen: it
// hands back the newest images of the device (MediaStore), up to the count asked for. Its puzzle
// joins images one under the other (or side by side) into one JPEG file.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;

import com.huantansheng.easyphotos.callback.AlbumResultListener;
import com.huantansheng.easyphotos.callback.PhotoSaveCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyPhotos {

    private static final int PIECE = 720;
    private final Activity activity;
    private int count = 1;

    private EasyPhotos(Activity activity) {
        this.activity = activity;
    }

    /** An album for activity; camera and engine are not needed without a screen. */
    public static EasyPhotos createAlbum(Activity activity, boolean camera, ImageEngine engine) {
        return new EasyPhotos(activity);
    }

    /** At most count images. */
    public EasyPhotos setCount(int count) {
        this.count = count;
        return this;
    }

    /** Whether the puzzle entry shows; there is no screen. */
    public EasyPhotos setPuzzleMenu(boolean show) {
        return this;
    }

    /** The file provider's authority; the paths are handed back as they are. */
    public EasyPhotos setFileProviderAuthority(String authority) {
        return this;
    }

    /** Hands the newest images to listener. */
    public void start(AlbumResultListener listener) {
        ArrayList<Photo> photos = new ArrayList<>();
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext() && photos.size() < count) {
                photos.add(new Photo(cursor.getString(0)));
            }
        }
        listener.onResult(photos, false);
    }

    /**
     * Joins photos, each scaled to the same width (or height when horizontal), into
     * dir/prefix + time + ".jpg", then tells callback on the main thread.
     */
    public static void startPuzzleWithPhotos(Activity activity, List<Photo> photos, String dir, String prefix, boolean horizontal,
                         ImageEngine engine, PhotoSaveCallback callback) {
        new Thread(() -> {
            List<Bitmap> pieces = new ArrayList<>();
            int width = 0;
            int height = 0;
            for (Photo photo : photos) {
                Bitmap source = engine.getCacheBitmap(activity, photo.path, PIECE, PIECE);
                if (source == null) {
                    continue;
                }
                float scale = PIECE / (float) (horizontal ? source.getHeight() : source.getWidth());
                Bitmap piece = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                        Math.max(1, Math.round(source.getHeight() * scale)), true);
                pieces.add(piece);
                width = horizontal ? width + piece.getWidth() : PIECE;
                height = horizontal ? PIECE : height + piece.getHeight();
            }
            if (pieces.isEmpty()) {
                return;
            }
            Bitmap joined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(joined);
            canvas.drawColor(Color.WHITE);
            int offset = 0;
            for (Bitmap piece : pieces) {
                canvas.drawBitmap(piece, horizontal ? offset : 0, horizontal ? 0 : offset, null);
                offset += horizontal ? piece.getWidth() : piece.getHeight();
            }
            File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                joined.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                return;
            }
            activity.runOnUiThread(() -> callback.onSaved(new Photo(file.getAbsolutePath())));
        }).start();
    }
}
