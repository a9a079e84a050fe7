/*
 * Lists the device's videos from MediaStore in a three-column grid and returns the adapter's
 * selection to the caller. The subclass binds the views and then calls afterViews, which builds
 * the adapter over the shared videos list and runs loadVideos. loadVideos refills that same list
 * in place, so the adapter always reads the current contents. A RESULT_OK answer to REQUEST_RECORD
 * reloads the list so that a newly recorded video appears.
 */
package com.dr.videou.core;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dr.videou.core.ui.adapter.VideoListAdapter;
import com.dr.videou.core.ui.data.VideoFile;

import java.util.ArrayList;

/**
 * The video picker: the device's videos, newest first, of which the user picks up to
 * FILE_SELECT_LIMIT (with a camera tile first when IS_NEED_CAMERA is set). "确定" returns the
 * picks as the VideoFile list "ResultPickVideo"; back returns nothing.
 */
public class VideoSelectActivity extends AppCompatActivity {

    public static final String FILE_SELECT_LIMIT = "FILE_SELECT_LIMIT";
    public static final String IS_NEED_CAMERA = "IS_NEED_CAMERA";
    public static final String RESULT_PICK_VIDEO = "ResultPickVideo";
    public static final int REQUEST_RECORD = 0x201;

    RecyclerView rv_video;
    ImageView iv_back;
    TextView tv_done;
    VideoListAdapter adapter;
    /**
     * The adapter is handed this exact list, so loadVideos clears and refills it rather than
     * replacing it.
     */
    final ArrayList<VideoFile> videos = new ArrayList<>();

    void afterViews() {
        // When the extras are absent there is no camera tile and the limit is 1.
        adapter = new VideoListAdapter(this, videos, getIntent().getBooleanExtra(IS_NEED_CAMERA, false),
                getIntent().getIntExtra(FILE_SELECT_LIMIT, 1));
        rv_video.setLayoutManager(new GridLayoutManager(this, 3));
        rv_video.setAdapter(adapter);
        iv_back.setOnClickListener(v -> finish());
        tv_done.setOnClickListener(v -> done());
        loadVideos();
    }

    void loadVideos() {
        videos.clear();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        // Column 0 is the file path and column 1 the duration, read by index below. If the query
        // returns null, the loop adds nothing and the grid stays empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                videos.add(new VideoFile(cursor.getString(0), cursor.getLong(1)));
            }
        }
        adapter.notifyDataSetChanged();
    }

    void done() {
        // Whatever the adapter reports as selected is returned, even an empty list.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT_PICK_VIDEO, adapter.getSelectedItems()));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK) {
            loadVideos();
        }
    }
}
