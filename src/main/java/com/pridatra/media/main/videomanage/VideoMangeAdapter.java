/*
 * Feeds a grid RecyclerView from a list of VideoItem objects, each either stored on the device or
 * still remote. getItemViewType sorts each item by its downloaded flag, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder hands it to bindItem or bindDownloadItem. Binding a
 * remote item starts its download at once. The item keeps its latest holder so the download
 * callbacks can update that cell, and success marks the item downloaded and redraws the list,
 * where it returns as a playable row. selectionMode switches stored rows between opening the
 * player and toggling a checkbox.
 */
package com.pridatra.media.main.videomanage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridatra.media.R;
import com.pridatra.media.base.fragment.BaseFragment;
import com.pridatra.media.whole.videoPlayer.VideoViewFragment;

import mediautil.MediaUtils;

import database.VideoDao;
import model.VideoItem;

import timeutil.TimeFormatter;

import java.io.File;
import java.util.List;

import http.DownloadManager;

import com.bumptech.glide.Glide;


import j7.ToastUtils;

public class VideoMangeAdapter extends RecyclerView.Adapter {

    /**
     * Row for a video already on the device; ButterKnife.bind fills the annotated fields from
     * itemView.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_video)
        public ImageView mIvVideo;
        @BindView(R.id.iv_play)
        public ImageView mIvPlay;
        @BindView(R.id.tv_createe_time)
        public TextView mTvCreateeTime;
        @BindView(R.id.tv_video_length)
        public TextView mTvVideoLength;
        @BindView(R.id.iv_check_box)
        public ImageView mIvCheckBox;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    /**
     * Row for a video still being fetched, showing its remote thumbnail and a progress label.
     */
    public class DownloadItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_video_image)
        public ImageView mIvVideoImage;
        @BindView(R.id.iv_download)
        public ImageView mIvDownload;
        @BindView(R.id.tv_progress)
        public TextView mTvProgress;

        public DownloadItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public BaseFragment fragment;
    public Context context;
    public List<VideoItem> videos;
    /**
     * Read only while binding, so a change shows only in rows bound afterwards.
     */
    public boolean selectionMode = false;

    public VideoMangeAdapter(BaseFragment fragment, List<VideoItem> videos) {
        this.fragment = fragment;
        // Read once here, so it stays whatever the fragment returned at construction.
        this.context = fragment.getContext();
        this.videos = videos;
    }


    // Downloads the video into local storage, then saves it and announces it to the media store.
    private void startDownload(VideoItem item){
        // One timestamp serves as the file name (the current millisecond count followed by .mp4)
        // and as the saved item's creation time.
        long timestamp = System.currentTimeMillis();
        String fileName = timestamp + ".mp4";
        // Set before the request so a rebind during the download does not start a second one.
        item.downloading = true;
        DownloadManager.getInstance().download(item.getVideoUrl(), "/storage/emulated/0/pandaCamera/", fileName, new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                item.downloading = true;
                // Posting to the cell's view runs the text change on the UI thread. The holder is
                // whichever one last bound this item.
                item.getHolder().itemView.post(() -> {
                    ((DownloadItemHolder) item.getHolder()).mTvProgress.setText( progress+"%");
                });
            }

            @Override
            public void onFailure(Exception e) {
                // Clearing the flag lets a later bind start over, and the listener set below lets
                // the user retry from the download icon.
                item.downloading = false;
                ((DownloadItemHolder) item.getHolder()).mTvProgress.post(
                        () -> {
                            // Shows a failure toast and puts the tap-to-download label back in
                            // place of the percentage.
                            ToastUtils.show(context, "下载失败");
                            ((DownloadItemHolder) item.getHolder()).mTvProgress.setText("点击下载");
                            ((DownloadItemHolder) item.getHolder()).mIvDownload.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                public void onClick(View v) {
                                     startDownload(item);
                                 }
                            });
                        }
                );
            }

            @Override
            public void onSuccess(File file) {
                item.downloading = false;
                item.setFilePath(file.getAbsolutePath());
                item.setDownloaded(true);
                item.setCreateTime(timestamp);
                // After notifyDataSetChanged, getItemViewType returns 1 for this item, so its row
                // is rebuilt as an ItemViewHolder.
                VideoDao.save(item);
                item.getHolder().itemView.post(() -> notifyDataSetChanged());
                // A failure to add the file to the media store is only logged, and the scan
                // broadcast below still runs.
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),file.getAbsolutePath(),file.getName(),"");
                } catch (Exception e) {
                    Log.e("FileUtils","异常:" + e);
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            }
        });
    }

    private void bindDownloadItem(@NonNull RecyclerView.ViewHolder holder, VideoItem item) {

        Glide.with(context).load(item.imgUrl).into(((DownloadItemHolder) holder).mIvVideoImage);
        // Stored on the item so the callbacks in startDownload reach this cell.
        item.setHolder(holder);
        // A download that has started is not started again when the cell is bound again.
        if (item.downloading) return;
        ((DownloadItemHolder) holder).mTvProgress.setText("0%");
        startDownload(item);
    }

    private void bindItem(@NonNull RecyclerView.ViewHolder holder, VideoItem item) {
        // Items with a thumbnail URL load it; the others load a frame from the local file path.
        if (!TextUtils.isEmpty(item.imgUrl)) {
            Glide.with(context).load(item.imgUrl).into(((ItemViewHolder)holder).mIvVideo);
        } else {
            Glide.with(context).load(item.getFilePath()).into(((ItemViewHolder)holder).mIvVideo);
        }
        ((ItemViewHolder)holder).mTvCreateeTime.setText(TimeFormatter.formatDate(item.createTime));
        // A zero duration means none was recorded, so the length is read from the file. The value
        // from getDuration is cast to int and then divided by 1000 before formatting, so 125000
        // becomes 125.
        if (item.duration!= 0) {
            ((ItemViewHolder)holder).mTvVideoLength.setText(TimeFormatter.formatDuration((int) item.duration));
        } else {
            ((ItemViewHolder)holder).mTvVideoLength.setText(TimeFormatter.formatDuration((int) MediaUtils.getDuration(
                    item.getFilePath())/1000));
        }

        if (selectionMode) {
            ((ItemViewHolder)holder).mIvPlay.setVisibility(View.GONE);
            ((ItemViewHolder)holder).mIvCheckBox.setVisibility(View.VISIBLE);
            // The checkbox image follows the selected flag at bind time. The click handler below
            // flips the flag and the image together without a rebind.
            if (item.isSelected()) {
                ((ItemViewHolder)holder).mIvCheckBox.setImageResource(R.drawable.ic_radio_selected);
            } else {
                ((ItemViewHolder)holder).mIvCheckBox.setImageResource(R.drawable.ic_radio_unselected);
            }

            ((ItemViewHolder)holder).mIvVideo.setOnClickListener(view -> {
                if (item.isSelected()) {
                    item.setSelected(false);
                    ((ItemViewHolder)holder).mIvCheckBox.setImageResource(R.drawable.ic_radio_unselected);
                } else {
                    item.setSelected(true);
                    ((ItemViewHolder)holder).mIvCheckBox.setImageResource(R.drawable.ic_radio_selected);
                }
            });
        } else {
            ((ItemViewHolder)holder).mIvPlay.setVisibility(View.VISIBLE);
            ((ItemViewHolder)holder).mIvCheckBox.setVisibility(View.GONE);
            ((ItemViewHolder)holder).mIvVideo.setOnClickListener(view -> {
                fragment.startFragment(VideoViewFragment.newInstance(item));
            });
        }
    }

    /**
     * New items go to the front, so every existing item moves down by newVideos.size() positions.
     */
    public void addVideos(List<VideoItem> newVideos) {
        videos.addAll(0, newVideos);
        notifyDataSetChanged();
    }


    /**
     * Returns the adapter's own list, so the caller sees selection and download changes made here.
     */
    public List<VideoItem> getVideos() {
        return videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // These numbers must match the cases in onCreateViewHolder: 1 builds a stored-video row
        // and 0 a download row.
        if (videos.get(position).isDownloaded()) {
            return 1;
        } else {
            return 0;
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Replaces the list without a notify call, so the grid shows the new list only after the next
     * notify.
     */
    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoItem item = videos.get(position);
        // The holder's class, chosen earlier from the view type, decides which binder runs.
        if (holder instanceof ItemViewHolder) {
            bindItem(holder, item);
        } else if (holder instanceof DownloadItemHolder) {
            bindDownloadItem(holder, item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Three items per row, each 1.6 times as tall as it is wide.
        int size = (parent.getWidth()/ 3) - 20;
        // For a parent 1080 pixels wide this gives a size of 1080/3 - 20 = 340 and a height of
        // (int)(340*1.6) = 544.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(size, (int) (size*1.6));

        View view = null;
        switch (viewType) {
            case 0:
                // Inflating without a parent ignores the layout's root size, so lp, set next,
                // decides each cell's size.
                view = LayoutInflater.from(context).inflate(R.layout.item_video_list_download,  null);
                view.setLayoutParams(lp);
                viewHolder = new DownloadItemHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_video_list,  null);
                view.setLayoutParams(lp);
                viewHolder = new ItemViewHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }
}
