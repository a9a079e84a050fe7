/*
 * Shows VideoItem thumbnails with two modes controlled by isSelectMode. In select mode each row
 * shows a checkbox, and a tap toggles the item's isSlected flag. Otherwise each row shows a play
 * icon, and a tap opens VideoDetailActivity_ with the item's path, or shows a wait toast if the
 * item is not downloaded. The click handler reads the mode at tap time, but icon visibility is set
 * only during binding. After setSelectMode, the owner must refresh the adapter for rows to switch
 * icons.
 */
package com.dr.videou.core.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dr.videou.core.db.VideoItem;
import com.dr.videou.core.ui.activity.VideoDetailActivity_;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pridatra.media.R;

import java.util.List;

public class VideoManagerAdater extends RecyclerView.Adapter<VideoManagerAdater.MyVideoManagerViewHolder> {


    List<VideoItem> list;
    Context context;
    /**
     * Starts in normal (play) mode.
     */
    private boolean isSelectMode = false;


    public VideoManagerAdater(Context context, List<VideoItem> list) {
        this.list = list;
        this.context = context;

    }

    @NonNull
    @Override
    public MyVideoManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.video_manager_item, parent, false);

        return new MyVideoManagerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyVideoManagerViewHolder holder, final int position) {

        if (list.get(position).userName != null) {
            holder.sw_bg.setImageURI(list.get(position).videoImage);
        } else {
            holder.sw_bg.setImageURI(Uri.parse("file://" + list.get(position).path));
        }

        // The check icon is set from the item's flag on every bind, so recycled rows show the
        // right state.
        if (list.get(position).isSlected) {
            holder.iv_check_box.setImageResource(R.drawable.vw_ic_checked);
        } else {
            holder.iv_check_box.setImageResource(R.drawable.vw_ic_uncheck);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The mode is read when the row is tapped, not when it was bound.
                if (isSelectMode) {
                    // Flips the flag in the shared list and the icon directly, without a notify
                    // call, so the owner reads selections from the list itself.
                    if (list.get(position).isSlected) {
                        holder.iv_check_box.setImageResource(R.drawable.vw_ic_uncheck);
                        list.get(position).isSlected = false;
                    } else {
                        holder.iv_check_box.setImageResource(R.drawable.vw_ic_checked);
                        list.get(position).isSlected = true;
                    }
                } else {
                    // Only downloaded items open the detail screen, with the file path under the
                    // key videourl.
                    if (list.get(position).isDownloaded()) {
                        Intent intent= new Intent(context, VideoDetailActivity_.class);
                        intent.putExtra("videourl",list.get(position).path);
                        context.startActivity(intent);
                    }else {
                        Toast.makeText(context, "下载中，请稍候...", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Checkbox and play icon are mutually exclusive: select mode shows only the checkbox,
        // normal mode only the play icon.
        if (isSelectMode) {
            holder.iv_check_box.setVisibility(View.VISIBLE);
            holder.iv_play.setVisibility(View.GONE);
        } else {
            holder.iv_check_box.setVisibility(View.GONE);
            holder.iv_play.setVisibility(View.VISIBLE);
        }



    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyVideoManagerViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sw_bg;
        ImageView iv_play;
        ImageView iv_check_box;

        public MyVideoManagerViewHolder(@NonNull View itemView) {
            super(itemView);
            sw_bg = itemView.findViewById(R.id.sw_bg);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_check_box = itemView.findViewById(R.id.iv_check_box);
        }
    }


    public boolean isSelectMode() {
        return isSelectMode;
    }

    /**
     * Changes only the flag; bound rows keep their old icons until the adapter is refreshed.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }
}
