/*
 * Base screen that makes the user pick one or more video files, plays the first one as a looping
 * preview and checks the pick before any conversion starts. When no pick is held, afterView opens
 * the video picker with request code 512 and the select_size limit. onActivityResult then stores
 * the result in data, as one CommonFile or as the whole list, and previews the first file. The
 * pick is written to the instance state bundle under "data", so it survives a recreation of the
 * screen. Subclasses call onStartTrans before their work; it opens the progress dialog only when a
 * usable pick exists.
 */
package com.dr.videou.core.ui.activity;

import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.VideoView;

import com.dr.videou.core.VideoSelectActivity_;
import com.dr.videou.core.ui.data.CommonFile;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the type held in data, but the code only handles it as a CommonFile or as a List of
 * CommonFile, through unchecked casts.
 */
public class FFmpegTransformActivity<T> extends BActivity implements OnEditorListener {
    final String TAG = FFmpegTransformActivity.class.getSimpleName();

    VideoView local_video_view;

    T data;

    /**
     * Limit passed to the picker. A value of 1 makes onActivityResult keep a single CommonFile in
     * data; any other value keeps the returned list.
     */
    int select_size = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A pick kept through a recreation of the screen is taken back before afterView looks for
        // one.
        if (savedInstanceState != null) {
            data = (T) savedInstanceState.get("data");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An ArrayList pick is saved as a parcelable list. Anything else, including a null data,
        // is saved through putParcelable with a CommonFile cast.
        if (data instanceof ArrayList) {
            outState.putParcelableArrayList("data", (ArrayList<CommonFile>) data);
        } else {
            outState.putParcelable("data", (CommonFile) data);
        }
    }

    void afterView() {
        Log.d(TAG, "afterView: ");
        if (data == null) {
            Intent intent = new Intent(getApplicationContext(), VideoSelectActivity_.class);
            intent.putExtra("FILE_SELECT_LIMIT", select_size);
            // 512: request code of the video picker
            startActivityForResult(intent, 512);
        } else {
            // A pick kept through a recreation of the screen is previewed again.
            onFileSelected(data instanceof CommonFile ? (CommonFile) data : ((List<CommonFile>) data).get(0));
        }
    }

    /**
     * Returns true and opens the progress dialog only for a CommonFile with a non-empty path, or
     * for a List with at least one element. A null data falls through to false with no message.
     */
    public boolean onStartTrans() {
        if (data instanceof CommonFile) {
            CommonFile model = (CommonFile) data;
            if (data == null || TextUtils.isEmpty(model.getPath())) {
                showMsg("请先选取视频文件！");
                return false;
            }
            showProgressDialog();
            return true;
        }
        if (data instanceof List && ((List<CommonFile>) data).size() > 0) {
            showProgressDialog();
            return true;
        }
        return false;
    }

    void local_back_iv() {
        finish();
    }

    public void viewPlay(String videoFileName) {
        if (TextUtils.isEmpty(videoFileName)) {
            return;
        }
        local_video_view.setVideoPath(videoFileName);
        local_video_view.start();
        // When playback completes, the player restarts and turns on looping, so the preview keeps
        // repeating after its first run.
        local_video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
    }

    public void onFileSelected(CommonFile model) {
        viewPlay(model.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: on activity result, requestCode: " + requestCode + ", resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick closes this screen, because there is then nothing to preview
        // or convert.
        if (requestCode == 512 && resultCode != RESULT_OK) {
            finish();
            return;
        }

        if (requestCode != 512) {
            return;
        }

        ArrayList<CommonFile> list = data.getParcelableArrayListExtra("ResultPickVideo");
        if (list == null || list.size() == 0) {
            Log.d(TAG, "onActivityResult: pick list empty");
            return;
        }

        CommonFile model;
        // With select_size 1 only the first file is kept; for example, three returned files store
        // only list.get(0). Otherwise data holds the list itself, and the first element is
        // previewed.
        if (select_size == 1) {
            Log.d(TAG, "onActivityResult: single file selected!");
            this.data = (T) list.get(0);
            model = (this.data instanceof CommonFile) ? (CommonFile) this.data : null;
        } else {
            Log.d(TAG, "onActivityResult: file list selected");
            this.data = (T) list;
            model = (list.get(0) instanceof CommonFile) ? list.get(0) : null;
        }

        // The pick is already stored in data at this point; a file with an empty path is simply
        // not previewed.
        if (model == null || TextUtils.isEmpty(model.getPath())) {
            Log.d("TAG", "onActivityResult: videoFileName empty!");
            return;
        }
        onFileSelected(model);
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }

    // 转化结果回调
    public interface EditResultListener {
        void onStart();

        void onSuccess(String result);

        void onFailed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
