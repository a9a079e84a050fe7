/*
 * Has no layout of its own. It opens the EasyPhotos album for up to nine images, with the camera
 * and puzzle menu off. It passes the pick to EasyPhotos' puzzle screen, which saves the joined
 * image under the external storage root with the prefix AlbumBuilder. The saved path is shown in a
 * toast, then the screen finishes.
 */
package com.pridatra.media.whole.work;

import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.AlbumResultListener;
import com.huantansheng.easyphotos.callback.PhotoSaveCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

import j7.ImageEngineProvider;

/**
 * 图片拼接: the user picks up to nine images, which are joined into one image saved under external
 * storage, whose path is told.
 */
public class PuzzleResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyPhotos.createAlbum(this, false, ImageEngineProvider.getEngine())
                .setCount(9)
                .setPuzzleMenu(false)
                .setFileProviderAuthority("com.pridatra.media.provider")
                .start(new AlbumResultListener() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // An empty pick has nothing to join, so it shows a toast and finishes
                        // instead of opening the puzzle.
                        if (photos.isEmpty()) {
                            Toast.makeText(PuzzleResultActivity.this, "没有可以拼接的图片", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        EasyPhotos.startPuzzleWithPhotos(PuzzleResultActivity.this, photos,
                                Environment.getExternalStorageDirectory().getAbsolutePath(),
                                "AlbumBuilder", false, ImageEngineProvider.getEngine(), new PhotoSaveCallback() {
                                    @Override
                                    public void onSaved(Photo s) {
                                        Toast.makeText(PuzzleResultActivity.this, "图片已经保存：" + s.path, Toast.LENGTH_LONG)
                                                .show();
                                        // Finishing happens only here, after the joined image is
                                        // saved.
                                        finish();
                                    }
                                });
                    }
                });
    }
}
