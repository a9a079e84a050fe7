/*
 * Shows a grid of device videos for multi-select, optionally preceded by a camera tile. With
 * withCamera true, adapter position 0 is the camera tile and position p greater than 0 shows
 * mList[p - 1], so getItemCount adds one. Tapping a video toggles its selected flag, keeps the
 * selected list in step, and reports the change through the inherited mListener. New selections
 * stop once mMaxNumber are chosen. Tapping the camera tile registers a timestamped DCIM file with
 * MediaStore, keeps its path in mVideoPath, and starts a recording app for result with
 * REQUEST_RECORD. If no app can record, it removes that MediaStore row instead.
 */
package com.dr.videou.core.ui.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dr.videou.core.AppUtils;
import com.dr.videou.core.VideoSelectActivity;
import com.dr.videou.core.ui.data.VideoFile;
import com.pridatra.media.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoListAdapter extends BaseFileListAdapter<VideoFile, VideoListAdapter.VideoPickListItemHolder> {

    /**
     * Holds the same VideoFile objects as mList and changes only on taps. It is not built from the
     * isSelected flags, so items already flagged when passed in are missing from it.
     */
    ArrayList<VideoFile> selected = new ArrayList<>();
    boolean withCamera;

    /**
     * Selection limit. A value of 0 or less makes isUpToMax true at once, so no unselected item
     * can be picked.
     */
    int mMaxNumber;
    Context mContext;


    /**
     * The same list object given to super; onBindViewHolder and getItemCount read it directly.
     */
    ArrayList<VideoFile> mList;

    public VideoListAdapter(Context context, ArrayList<VideoFile> list, boolean withCamera, int number) {
        super(context, list);
        this.withCamera = withCamera;
        this.mMaxNumber =number;
        this.mContext=context;
        this.mList=list;
    }

    /**
     * Starts with a new empty list, which is also the list the base class holds.
     */
    public VideoListAdapter(Context context, boolean withCamera, int number) {
        this(context, new ArrayList<VideoFile>(), withCamera, number);
    }

    /**
     * Returns the live list, not a copy, so later taps keep changing what the caller holds.
     */
    public ArrayList<VideoFile> getSelectedItems() {
        return selected;
    }

    @Override
    public VideoPickListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.li_video_file_select_item, parent, false);
        // 设置每个视图的高度
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams != null) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int verticalHeight = outMetrics.widthPixels / 3;
            layoutParams.height = verticalHeight;
        }
        VideoPickListItemHolder holder = new VideoPickListItemHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoPickListItemHolder holder, int position) {
        // The camera tile takes position 0 only when withCamera is set; otherwise position 0 is
        // the first video.
        if (withCamera && position == 0) {
            holder.setCameraView();
        } else {
            if (withCamera) {
                // Shifts past the camera tile. For example, with withCamera, adapter position 1
                // binds mList[0] and position 3 binds mList[2].
                position--;
            }
            holder.setValue(mList.get(position));
        }
    }

    private boolean isUpToMax() {
        // Uses >=, so with a limit of 3 and three items chosen, a fourth is refused.
        return selected.size() >= mMaxNumber;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the camera tile, so an empty video list still shows the camera when
        // withCamera is set.
        return withCamera ? mList.size() + 1
                : mList.size();
    }


    class VideoPickListItemHolder extends RecyclerView.ViewHolder {
        private ImageView iv_camera;
        private ImageView iv_thumbnail;
        private View v_shadow;
        private ImageView iv_checkbox;
        private TextView tv_duration;
        private RelativeLayout rl_duration_wrapper;

        VideoFile value;

        public VideoPickListItemHolder(View itemView) {
            super(itemView);
            iv_camera = (ImageView) itemView.findViewById(R.id.iv_camera);
            iv_thumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
            v_shadow = itemView.findViewById(R.id.v_shadow);
            iv_checkbox = (ImageView) itemView.findViewById(R.id.iv_checkbox);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
            rl_duration_wrapper = (RelativeLayout) itemView.findViewById(R.id.rl_duration_wrapper);
        }

        /**
         * 设置每一项的值
         * @param value
         */
        public void setValue(VideoFile value) {
            // The tag lets the click handler find the holder and its current value, even after the
            // holder is recycled for another video.
            itemView.setTag(this);
            this.value = value;
            // Resets every view's visibility because this holder may last have shown the camera
            // tile.
            iv_camera.setVisibility(View.INVISIBLE);
            iv_thumbnail.setVisibility(View.VISIBLE);
            iv_checkbox.setVisibility(View.VISIBLE);
            rl_duration_wrapper.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(value.getPath()).into(iv_thumbnail);
            if (value.isSelected()) {
                iv_checkbox.setSelected(true);
                v_shadow.setVisibility(View.VISIBLE);
            } else {
                iv_checkbox.setSelected(false);
                v_shadow.setVisibility(View.INVISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPickListItemHolder holder = (VideoPickListItemHolder) v.getTag();
                    VideoFile value = holder.value;
                    // Deselecting is always allowed, even at the limit; only a new selection is
                    // blocked.
                    if (!value.isSelected() && isUpToMax()) {
                        Toast.makeText(mContext, "已达到选择上限", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The shadow, checkbox, flag and selected list are all updated together, with
                    // no rebind, so they stay consistent for this tile.
                    if (value.isSelected()) {
                        v_shadow.setVisibility(View.INVISIBLE);
                        iv_checkbox.setSelected(false);
                        value.setSelected(false);
                        selected.remove(value);
                    } else {
                        v_shadow.setVisibility(View.VISIBLE);
                        iv_checkbox.setSelected(true);
                        value.setSelected(true);
                        selected.add(value);
                    }

                    // Reports the checkbox's new state, which matches the flag just set.
                    if (mListener != null) {
                        mListener.onSelectStateChanged(value, iv_checkbox.isSelected());
                    }

                }
            });
            // Duration text is set on every bind because holders are reused across videos.
            tv_duration.setText(AppUtils.getDurationString(value.getDuration()));
        }

        /**
         * Hides all video parts and replaces any video click handler left on a recycled holder
         * with the recording action.
         */
        public void setCameraView() {
            iv_camera.setVisibility(View.VISIBLE);
            iv_thumbnail.setVisibility(View.INVISIBLE);
            iv_checkbox.setVisibility(View.INVISIBLE);
            v_shadow.setVisibility(View.INVISIBLE);
            rl_duration_wrapper.setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // Names the file VID_ plus a yyyyMMdd_HHmmss timestamp. The English locale
                    // keeps the digits ASCII, so two captures in the same second get the same
                    // name.
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
                    Date now = new Date();
                    File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                            + "/VID_" + dateFormatter.format(now) + ".mp4");
                    // The path is kept on the adapter so the result handler can find the recorded
                    // file after the recording app returns.
                    mVideoPath = f.getAbsolutePath();
                    ContentValues contentValues = new ContentValues(1);
                    // Registers the path as a new video row. The returned URI is where the
                    // recorder is told to write.
                    contentValues.put(MediaStore.Images.Media.DATA, mVideoPath);
                    Uri uri = mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                    // EXTRA_OUTPUT points the recorder at the new row, and quality 1 asks for high
                    // quality.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    // mContext must be an Activity for this cast.
                    if (AppUtils.detectIntent(mContext, intent)) {
                        ((Activity) mContext).startActivityForResult(intent, VideoSelectActivity.REQUEST_RECORD);
                    } else {
                        // Nothing will be recorded, so the row made for the file goes again.
                        if (uri != null) {
                            mContext.getContentResolver().delete(uri, null, null);
                        }
                        // mVideoPath stays set to the unused path in this branch.
                        Toast.makeText(mContext, "没有可用的视频录制应用",  Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    }

    /**
     * Path of the latest capture request. It is overwritten on each camera tap and stays set even
     * if no recorder was found.
     */
    public String mVideoPath;

}
