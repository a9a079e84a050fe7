package com.pridatra.media.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dr.videou.core.VideoSelectActivity;
import com.dr.videou.core.VideoSelectActivity_;
import com.dr.videou.core.ui.data.VideoFile;

import java.util.ArrayList;

/**
 * Opens the video picker for a tool and hands the picks to the tool's screen: a Bundle "bundle"
 * holding the paths as String[] "ResultPickVideo". Backing out of the picker closes the tool;
 * backing out of the tool's screen (result 2001) opens the picker again.
 */
public abstract class BaseResultActivity extends AppCompatActivity {

    public static final int REQUEST_WORK = 2000;
    public static final int RESULT_REPICK = 2001;

    public abstract Class<?> getTargetActivity();

    public abstract int getMaxNumber();

    public abstract int getRequestCode();

    public abstract boolean isNeedCamera();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            openPicker();
        }
    }

    private void openPicker() {
        Intent intent = new Intent(this, VideoSelectActivity_.class)
                .putExtra(VideoSelectActivity.FILE_SELECT_LIMIT, getMaxNumber())
                .putExtra(VideoSelectActivity.IS_NEED_CAMERA, isNeedCamera());
        startActivityForResult(intent, getRequestCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == getRequestCode()) {
            ArrayList<VideoFile> picks = data == null ? null
                    : data.getParcelableArrayListExtra(VideoSelectActivity.RESULT_PICK_VIDEO);
            if (resultCode != RESULT_OK || picks == null || picks.isEmpty()) {
                finish();
                return;
            }
            String[] paths = new String[picks.size()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = picks.get(i).getPath();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("ResultPickVideo", paths);
            startActivityForResult(new Intent(this, getTargetActivity()).putExtra("bundle", bundle), REQUEST_WORK);
        } else if (requestCode == REQUEST_WORK) {
            if (resultCode == RESULT_REPICK) {
                openPicker();
            } else {
                finish();
            }
        }
    }
}
