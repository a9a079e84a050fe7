/*
 * Shows course types as selectable labels, drawing the selected background for each type whose
 * isClicked() is true. A tap changes no state here. Instead it sends a local broadcast with action
 * com.pridatra.media.change.type.course that carries the tapped position as "index". Whatever
 * receives it must update the isClicked flags and notify this adapter before the new selection
 * appears.
 */
package com.dr.videou.core.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dr.videou.core.data.CourseType;
import com.pridatra.media.R;

import java.util.List;

public class BuildTypeAdapter extends RecyclerView.Adapter<BuildTypeAdapter.MyTypeHolder> {
    Context context;
   List<CourseType> list;
    public BuildTypeAdapter(Context context, List<CourseType> list) {
     this.context=context;
     this.list=list;
    }

    @NonNull
    @Override
    public MyTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_type_item, parent, false);
     return new MyTypeHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyTypeHolder holder, final int position) {
        holder.tv_type_name.setText(list.get(position).getName());
        // Both branches set a background, so a recycled label never keeps the selected look of the
        // type it showed before.
        if (list.get(position).isClicked()){
            holder.tv_type_name.setBackgroundResource(R.drawable.select_bg_btn_couse);
        }else {
            holder.tv_type_name.setBackgroundResource(R.drawable.select_bg_btn_couse_n);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.pridatra.media.change.type.course");
                intent.putExtra("index",position);
                // LocalBroadcastManager keeps the broadcast inside this app's process and delivers
                // it only to receivers registered with LocalBroadcastManager, not to those
                // registered through Context.registerReceiver.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

     class MyTypeHolder extends RecyclerView.ViewHolder {
         TextView tv_type_name;
        public MyTypeHolder(@NonNull View itemView) {
            super(itemView);
            tv_type_name = itemView.findViewById(R.id.tv_type_name);
        }
    }
}
