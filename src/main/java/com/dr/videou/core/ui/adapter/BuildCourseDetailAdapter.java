/*
 * Shows the courses of one course type as playable tiles with an image, a title and a duration,
 * and gates playback on membership. A tap logs an analytics event and routes by the logged-in
 * user. With no user the host activity goes to its page 2. A super VIP, or any user on a course
 * whose free flag is 1, gets a background play record and the video screen with the course's video
 * URL. Everyone else gets a toast and a callback to the listener set through setlistener. Rows
 * whose course has no image URL are reset to blank without a click handler.
 */
package com.dr.videou.core.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridatra.media.base.MyApplication;
import com.dr.videou.core.data.Course;
import com.dr.videou.core.ui.activity.NewMainActivity_;
import com.dr.videou.core.ui.activity.VideoDetailActivity_;
import com.dr.videou.core.ui.listeners.CouresDetailListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pridatra.media.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BuildCourseDetailAdapter extends RecyclerView.Adapter<BuildCourseDetailAdapter.MyCourseViewHolder> {
    Context context;
    List<Course> list;
    /**
     * Set only through setlistener and read only when a user who is not a super VIP taps a course
     * whose free flag is not 1, so it must be set before such a tap can happen.
     */
    CouresDetailListener listener;

    public BuildCourseDetailAdapter(Context context, List<Course> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyCourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mybuildcouse_item2, parent, false);
        return new MyCourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCourseViewHolder holder, int position) {
        Course course = list.get(position);
        // An empty or null image URL leaves the row blank and untappable, whatever the course's
        // other fields hold.
        if (!TextUtils.isEmpty(course.imgUrl)) {
            Glide.with(context).load(course.imgUrl).into(holder.iv_show_icon);
            holder.tv_name.setText(String.format("%s", course.title));
            holder.tv_time.setText(String.format("%s",course.during));
            holder.iv_show_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context,"click_course");
                    if (MyApplication.getInstance().getUser_2()==null){
                        ((NewMainActivity_)context).GoTo(2);
                        // Returning here keeps the getUser_2() calls below from running on a null
                        // user.
                        return;
                    }

                    // Super VIP is checked first, so the free flag only matters for other users;
                    // for example, a course with free 0 plays for a super VIP but reaches the
                    // toast branch for anyone else.
                    if (MyApplication.getInstance().getUser_2().isSuperVip()) {
                        MobclickAgent.onEvent(context,"click_course_play");
                        // The record is queued before the activity starts but runs on a worker
                        // thread, so playback neither waits for it nor depends on its success.
                        courseRecord(course.id);
                        String videoUrl = course.videoUrl;
                        Intent intent = new Intent(context, VideoDetailActivity_.class);
                        intent.putExtra("videourl", videoUrl);
                        context.startActivity(intent);
                    } else if (course.free == 1) {
                        MobclickAgent.onEvent(context,"click_course_play");
                        courseRecord(course.id);
                        String videoUrl = course.videoUrl;
                        Intent intent = new Intent(context, VideoDetailActivity_.class);
                        intent.putExtra("videourl", videoUrl);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "需要开通超级VIP才能使用此功能！", Toast.LENGTH_SHORT).show();
                        listener.CouresNotSuperVip();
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

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setlistener(CouresDetailListener listener) {
        this.listener = listener;
    }



    /**
     * Queues the network call on the application's shared executor es, which keeps it off the main
     * thread that runs click handlers. Any exception is printed and dropped, so a failed record is
     * neither retried nor shown to the user.
     */
    private void courseRecord(int id) {
        MyApplication.getInstance().es.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    MyApplication.getInstance().getDefaultHttpClient().courseRecord(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    /**
     * The three views are looked up once per inflated row rather than on every bind.
     */
    static class MyCourseViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_show_icon;
        TextView tv_name;
        TextView tv_time;

        public MyCourseViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_show_icon = itemView.findViewById(R.id.iv_show_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

}
