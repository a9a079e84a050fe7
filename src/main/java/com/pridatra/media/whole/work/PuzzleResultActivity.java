package com.pridatra.media.whole.work;

import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

import g5.AlbumResultListener;
import g5.PhotoSaveCallback;
import j7.ImageEngineProvider;

/**
 * 图片拼接: the user picks up to nine images, which are joined into one image saved under external
 * storage, whose path is told.
 */
public class PuzzleResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        e5.b.h(this, false, ImageEngineProvider.getEngine())
                .u(9)
                .C(false)
                .v("com.pridatra.media.provider")
                .L(new AlbumResultListener() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        if (photos.isEmpty()) {
                            Toast.makeText(PuzzleResultActivity.this, "没有可以拼接的图片", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        e5.b.y(PuzzleResultActivity.this, photos,
                                Environment.getExternalStorageDirectory().getAbsolutePath(),
                                "AlbumBuilder", false, ImageEngineProvider.getEngine(), new PhotoSaveCallback() {
                                    @Override
                                    public void onSaved(Photo s) {
                                        Toast.makeText(PuzzleResultActivity.this, "图片已经保存：" + s.c, Toast.LENGTH_LONG)
                                                .show();
                                        finish();
                                    }
                                });
                    }
                });
    }
}
