/*
 * Feeds a banner carousel with DataBean images. onCreateHolder builds one full-size,
 * center-cropped ImageView per page, and onBindView loads data.imageRes into it with Glide and
 * attaches a click handler. updateData refills the list held by the base adapter in place and then
 * redraws every page. Only the page at position 0 opens ImageShowActivity; taps on other pages do
 * nothing.
 */
package com.dr.videou.core.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dr.videou.core.ui.activity.ImageShowActivity;
import com.dr.videou.core.ui.bean.DataBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<DataBean, ImageHolder> {


    Context context;

    public ImageAdapter(List<DataBean> mDatas, Context mContext) {
        super(mDatas);
        this.context = mContext;
    }

    /**
     * Empties and refills the same list object the constructor passed to super, so the caller's
     * original list changes too. Passing that same list back in leaves it empty, because clear
     * runs before addAll.
     */
    public void updateData(List<DataBean> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }


    //创建布局
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    //绑定数据
    @Override
    public void onBindView(ImageHolder holder, DataBean data, final int position, int size) {
        Glide.with(context)
                .load(data.imageRes)
                .fitCenter()
                .into(holder.imageView);


        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // position is the value captured when this page was bound, so only the banner's
                // first data item reacts to taps.
                if (position == 0) {
                    Intent intent = new Intent(context, ImageShowActivity.class);
                    context.startActivity(intent);
                }


            }
        });


    }
}
