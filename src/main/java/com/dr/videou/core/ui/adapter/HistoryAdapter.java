/*
 * Builds a RecyclerView of rows inflated from history_item, one row for each string in the list it
 * is given. Each holder looks up a thumbnail, three text views and two image buttons when its row
 * is inflated.
 */
package com.dr.videou.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pridatra.media.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyClipViewHolder> {
    /**
     * Only the list's size is read here; the list is shared with the caller by reference, so the
     * caller must notify the adapter after changing it.
     */
    List<String> clipbean;
    Context context;

    public HistoryAdapter(Context context, List<String> list) {
        this.clipbean = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyClipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
        return new MyClipViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so RecyclerView never asks for a holder.
        return clipbean.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyClipViewHolder holder, int position) {

    }

    /**
     * The views are looked up once when a row is inflated, and RecyclerView reuses the holder for
     * later positions.
     */
    class MyClipViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sw_icon;
        TextView tv_time, tv_video_time, tv_videoname;
        ImageView iv_manager_item, iv_manager_item_clean;

        public MyClipViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_videoname = itemView.findViewById(R.id.tv_videoname);
            tv_video_time = itemView.findViewById(R.id.tv_video_time);
            iv_manager_item_clean = itemView.findViewById(R.id.iv_manager_item_clean);
            iv_manager_item = itemView.findViewById(R.id.iv_manager_item);
            sw_icon = itemView.findViewById(R.id.sw_icon);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
