/*
 * Lists saved video clips with a thumbnail and a creation time, and offers edit and delete actions
 * on each row. The edit button opens the extraction screen with the clip's path and raw path. The
 * delete button asks for confirmation, then removes the file and tells the media scanner. It then
 * deletes the database row, drops the item from the list shared with the owner and redraws every
 * row.
 */
package com.dr.videou.core.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dr.videou.core.db.DbHelper;
import com.dr.videou.core.db.VideoItem;
import com.dr.videou.core.ui.activity.VideoExtraAllActivity_;
import com.dr.videou.core.ui.listeners.ConfirmtextListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pridatra.media.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClipAdapter extends RecyclerView.Adapter<ClipAdapter.MyClipViewHolder> implements ConfirmtextListener {
    List<VideoItem> clipbean;
    Context context;

    public ClipAdapter(Context context, List<VideoItem> list) {
        this.clipbean = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyClipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.clip_item, parent, false);
        return new MyClipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyClipViewHolder holder, final int position) {

        VideoItem videoItem = clipbean.get(position);
        if (videoItem.userName != null) {
            holder.sw_icon.setImageURI(videoItem.videoImage);
        } else {
            holder.sw_icon.setImageURI(Uri.parse("file://"+videoItem.path));
        }
        // A new formatter is built on each bind and uses the device's default locale and time
        // zone, so a createTime of 0 shows as 1970-01-01 00:00:00 only in UTC and is shifted by
        // the local offset elsewhere.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(videoItem.getCreateTime());
        String time = formatter.format(curDate);
        holder.tv_time.setText(time);

        holder.iv_manager_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoExtraAllActivity_.class);
                intent.putExtra("key_video_edit", clipbean.get(position).getPath());
                intent.putExtra("key_raw_video_edit", clipbean.get(position).getRawPath());
                context.startActivity(intent);
            }
        });
        holder.iv_manager_item_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("删除");
                builder.setMessage("确认删除视频？");
                builder.setCancelable(true);
                AlertDialog dialog1 = builder.create();
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog1.dismiss();
                        // The file is deleted only if it exists, but the scanner broadcast,
                        // database delete and list removal run either way, so a row whose file is
                        // already gone can still be cleared.
                        File file = new File(clipbean.get(position).getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to rescan this
                        // path so the media store can drop the deleted file.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + clipbean.get(position).getPath())));
                        // The database row goes before the list item because both are found
                        // through clipbean.get(position), which would point at the next clip once
                        // the item is removed.
                        DbHelper.deleteVideo(clipbean.get(position));
                        clipbean.remove(position);
                        // notifyDataSetChanged rebinds every row, which also gives each remaining
                        // row listeners that capture its new position.
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog1.dismiss();
                    }
                });
                builder.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return clipbean.size();
    }

    @Override
    public void textconfirm() {

    }

    @Override
    public void textcanner() {

    }

    class MyClipViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sw_icon;
        TextView tv_time, tv_video_time, tv_size;
        ImageView iv_manager_item, iv_manager_item_clean;

        public MyClipViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_video_time = itemView.findViewById(R.id.tv_video_time);
            iv_manager_item_clean = itemView.findViewById(R.id.iv_manager_item_clean);
            iv_manager_item = itemView.findViewById(R.id.iv_manager_item);
            sw_icon = itemView.findViewById(R.id.sw_icon);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
