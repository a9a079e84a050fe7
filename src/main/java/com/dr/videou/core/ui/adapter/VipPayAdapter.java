/*
 * Lists VipPay plans, highlights the selected one, and publishes the selected plan's id into the
 * static MyVipFragment_.selected_goods_id. Binding a selected item records its position in
 * lastSelectedIndex and writes its id. A tap clears the flag on the item at lastSelectedIndex,
 * sets its own flag and id, and rebinds all rows. Keeping a single selection therefore relies on
 * lastSelectedIndex pointing at the previous choice, and it is refreshed only when that item is
 * bound.
 */
package com.dr.videou.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dr.videou.core.data.VipPay;
import com.dr.videou.core.ui.fragment.MyVipFragment_;
import com.pridatra.media.R;

import java.util.List;

public class VipPayAdapter extends RecyclerView.Adapter<VipPayAdapter.MyVipViewHolder> {

    Context context;
    List<VipPay> list;
    /**
     * Starts at 0. If a tap comes before any selected item is bound, item 0's flag is the one
     * cleared.
     */
    int lastSelectedIndex = 0;

    public VipPayAdapter(Context context, List<VipPay> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyVipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vippay_item, parent, false);
        return new MyVipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyVipViewHolder holder, final int position) {

        final VipPay pay = list.get(position);
        if (pay.isSelected()) {
            // Binding is what tracks the current choice: each selected row updates the index and
            // the shared goods id as it is drawn.
            lastSelectedIndex = position;
            MyVipFragment_.selected_goods_id = pay.getId();
            holder.constraintLayout.setBackgroundResource(R.drawable.vip_pay_select_bg);
        } else {
            holder.constraintLayout.setBackgroundResource(R.drawable.vip_pay_n);
        }

        // tv_price_x shows the current price and tv_price shows the original price.
        holder.tv_price_x.setText(pay.getPrice());
        holder.tv_price.setText(pay.getOriPrice());
        holder.tv_vip_type.setText(pay.getTitle());
        holder.tv_vip_explain.setText(pay.getPreference());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 先取消上一个选中项，再选中当前项
                list.get(lastSelectedIndex).setSelected(false);
                // The id is written at once so it is correct even before the rows are rebound.
                pay.setSelected(true);
                MyVipFragment_.selected_goods_id = pay.getId();
                // A full rebind redraws every background and moves lastSelectedIndex to the newly
                // selected row.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyVipViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout constraintLayout;
        TextView tv_price;
        TextView tv_price_x;
        TextView tv_vip_type;
        TextView tv_vip_explain;

        public MyVipViewHolder(@NonNull View itemView) {
            super(itemView);
            constraintLayout = itemView.findViewById(R.id.rl_bg);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_price_x = itemView.findViewById(R.id.tv_price_x);
            tv_vip_type = itemView.findViewById(R.id.tv_vip_type);
            tv_vip_explain = itemView.findViewById(R.id.tv_vip_explain);

        }
    }
}
