/*
 * Shows each EntranceItem as a tile inflated from item_entrance. Binding fills the title and
 * subtitle and sets a click handler. A tap reports the position to the ItemClickListener, then
 * starts the item's target class from the given activity. The list is kept by reference, not
 * copied.
 */
package com.pridatra.media.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.media.R;

import java.util.List;

import entrance.EntranceItem;
import listener.ItemClickListener;

/**
 * The tool tiles: title, subtitle and background of each entry; a tap tells the listener and
 * opens the entry's screen.
 */
public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_entrance_title);
            subtitle = itemView.findViewById(R.id.tv_entrance_subtitle);
        }
    }

    private final Context context;
    private final Activity activity;
    private final List<EntranceItem> items;
    private final ItemClickListener listener;

    public CommonAdapter(Context context, Activity activity, List<EntranceItem> items, ItemClickListener listener) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies its layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_entrance, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        EntranceItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getSubtitle());
        // A null or empty subtitle is set to GONE, so it takes no room.
        holder.subtitle.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
        // 0 means no background resource; such a tile keeps whatever background its view already
        // has.
        if (item.getBackgroundRes() != 0) {
            holder.itemView.setBackgroundResource(item.getBackgroundRes());
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read when tapped, not when bound, so it follows moves since binding;
            // the same index picks the target.
            int index = holder.getAdapterPosition();
            // The listener hears the tap before the screen starts, always as a short click with
            // extra 0.
            listener.onItemClick(v, index, false, 0);
            activity.startActivity(new Intent(activity, items.get(index).getTarget()));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
