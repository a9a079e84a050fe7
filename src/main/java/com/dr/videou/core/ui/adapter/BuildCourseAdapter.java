/*
 * Shows a list of courses as tiles in a RecyclerView, each with a cover image, a title and a
 * duration. Each row is bound from the Course at its position. A course with a non-empty image URL
 * gets its data and a click handler, and one without is reset to blank. Tapping a cover logs an
 * analytics event. With no logged-in user it then sends the host activity to its page 2, and
 * otherwise it opens the course-type screen with the course name.
 */
package com.dr.videou.core.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridatra.media.base.MyApplication;
import com.dr.videou.core.data.Course;
import com.dr.videou.core.ui.activity.NewMainActivity_;
import com.dr.videou.core.ui.activity.VideoTypeCouseActivity_;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pridatra.media.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BuildCourseAdapter extends RecyclerView.Adapter<BuildCourseAdapter.MyBuildCourseViewHolder> {
    private final Context context;
    /**
     * The list is held by reference, so the RecyclerView sees changes the owner makes to it only
     * after one of the adapter's notify methods is called.
     */
    private final List<Course> list;

    public BuildCourseAdapter(Context context, List<Course> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyBuildCourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the row's layout params resolve
        // against the RecyclerView, which attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.mybuildcouse_item, parent, false);
        return new MyBuildCourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyBuildCourseViewHolder holder, int position) {
        Course course = list.get(position);
        // Only the image URL decides whether a row is filled, so a course that has a title but an
        // empty or null URL is shown blank and cannot be tapped.
        if (!TextUtils.isEmpty(course.imgUrl)) {
            Glide.with(context).load(course.imgUrl).into(holder.iv_show_icon);
            // String.format with %s turns a null title or duration into the text "null" rather
            // than throwing.
            holder.tv_name.setText(String.format("%s", course.title));
            holder.tv_time.setText(String.format("%s",course.during));
            holder.iv_show_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context,"click_course");
                        // The cast means the adapter must be built with a NewMainActivity_ as its
                        // context whenever a tap can happen while no user is logged in; any other
                        // context throws ClassCastException here.
                        if (MyApplication.getInstance().getUser_2()==null){
                            ((NewMainActivity_)context).GoTo(2);
                        }else {

                        // The handler captures the course bound at this time, so the name sent is
                        // that course's even if the list changes before the tap.
                        Intent intent = new Intent(context, VideoTypeCouseActivity_.class);
                        intent.putExtra("course_name",course.course_name);
                        context.startActivity(intent);
                    }

                }
            });
        } else {
            // A recycled row goes back to the unbound state, so it keeps nothing of another course.
            Glide.with(context).clear(holder.iv_show_icon);
            holder.tv_name.setText("");
            holder.tv_time.setText("");
            holder.iv_show_icon.setOnClickListener(null);
        }

    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyBuildCourseViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_show_icon;
        TextView tv_name;
        TextView tv_time;
        public MyBuildCourseViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_show_icon = itemView.findViewById(R.id.iv_show_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

}
