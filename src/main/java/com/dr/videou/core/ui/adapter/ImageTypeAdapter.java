/*
 * Lists CourseType entries as text labels inflated from layout_type_item, and each label's
 * background shows whether its entry is marked clicked. A tap only forwards the row position to an
 * ImageTypeAdapterListener. The adapter changes no clicked flags itself, so the listener's owner
 * must update the list and refresh the adapter for the highlight to move.
 */
package com.dr.videou.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dr.videou.core.data.CourseType;
import com.dr.videou.core.ui.listeners.ImageTypeAdapterListener;
import com.pridatra.media.R;

import java.util.List;

public class ImageTypeAdapter extends RecyclerView.Adapter<ImageTypeAdapter.MyTypeHolder> {

    Context context;
    List<CourseType> list;
    ImageTypeAdapterListener listener;

    public ImageTypeAdapter(Context context, List<CourseType> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_type_item, parent, false);
        return new MyTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageTypeAdapter.MyTypeHolder holder, final int position) {
        holder.tv_type_name.setText(list.get(position).getName());
        // The background is chosen from the entry's clicked flag on every bind, so a recycled
        // label never keeps the previous row's highlight.
        if (list.get(position).isClicked()) {
            holder.tv_type_name.setBackgroundResource(R.drawable.select_bg_btn_couse);
        } else {
            holder.tv_type_name.setBackgroundResource(R.drawable.select_bg_btn_couse_n);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so setListener must run before the
                // first tap. The position passed is the one captured at bind time.
                listener.onclcikItem(position);

            }
        });
    }

    public void setListener(ImageTypeAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Count follows the shared list directly; changes to it need a notify call from the owner.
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
