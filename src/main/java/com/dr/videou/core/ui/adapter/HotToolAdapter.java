/*
 * Shows tool images, one for each drawable resource ID in the list, and routes a tap to a tool
 * screen by position. With no logged-in user, the host activity is sent to its page 2. Otherwise
 * ActivityRoutaUtil.GoActivity receives the 1-based position of the tapped image.
 */
package com.dr.videou.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.media.base.MyApplication;
import com.dr.videou.core.ui.activity.NewMainActivity;
import com.dr.videou.core.ui.utils.ActivityRoutaUtil;
import com.pridatra.media.R;

import java.util.List;

public class HotToolAdapter extends RecyclerView.Adapter<HotToolAdapter.MyViewHolder> {
    List<Integer> imglist;
    Context context;
    public HotToolAdapter(List<Integer> imglist, Context context) {
        this.context=context;
        this.imglist=imglist;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hottool_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
      // Each entry is a drawable resource ID and is set as the view's background rather than its
      // image source.
      holder.iv_show_img.setBackgroundResource(imglist.get(position));
      holder.iv_show_img.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // The cast requires the context to be a NewMainActivity; the course adapters cast to
              // NewMainActivity_ instead, so the two cannot share a host unless it is both.
              if (MyApplication.getInstance().getUser_2()==null){
                  ((NewMainActivity)context).GoTo(2);
              }else {
                  // position+1 makes the route index 1-based: the first image sends 1 and the
                  // second sends 2.
                  ActivityRoutaUtil.GoActivity(context,position+1);
              }
          }
      });

    }

    @Override
    public int getItemCount() {
        return imglist.size();
    }

   class MyViewHolder extends RecyclerView.ViewHolder {
      ImageView iv_show_img;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_show_img = itemView.findViewById(R.id.iv_show_img);
        }
    }
}
