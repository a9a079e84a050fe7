/*
 * Has no layout of its own. On creation it makes a new .mp4 file under VIDEO_DIR, shares it as a
 * FileProvider content URI and asks a camera app to record into it. Any result for its request
 * closes the screen, and the saved path is shown only on RESULT_OK. If the intent is not detected,
 * it shows a toast and finishes at once.
 */
package com.pridatra.media.whole.record;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dr.videou.core.AppUtils;

import java.io.File;

/**
 * Records a video with the system camera app into the app's video folder.
 */
public class RecorderActivity extends AppCompatActivity {

    public static final String VIDEO_DIR = "/storage/emulated/0/pandaCamera/";
    private static final int REQUEST_RECORD = 3001;
    private File output;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(VIDEO_DIR);
        dir.mkdirs();
        // The name is the current time in milliseconds.
        output = new File(dir, System.currentTimeMillis() + ".mp4");
        // getUriForFile throws IllegalArgumentException unless a provider with this authority
        // covers VIDEO_DIR.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", output);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (AppUtils.detectIntent(this, intent)) {
            startActivityForResult(intent, REQUEST_RECORD);
        } else {
            Toast.makeText(this, "没有可用的视频录制应用", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "视频已保存：" + output.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
            // It also finishes on a cancelled or failed recording.
            finish();
        }
    }
}
