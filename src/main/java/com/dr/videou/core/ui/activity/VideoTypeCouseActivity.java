/*
 * Lists the videos of one course. afterViews sets the title from the "course_name" extra, ties the
 * adapter to the shared courses list and hands load to the application's executor. load runs off
 * the UI thread: it fetches every course type and, for each type whose name matches, fetches that
 * type's videos and adds them on the UI thread. The adapter's listener broadcasts a switch to tab
 * index 2 and a "vip" page request, then closes this screen.
 */
package com.dr.videou.core.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dr.videou.core.data.Course;
import com.dr.videou.core.net.HttpClient;
import com.dr.videou.core.ui.adapter.BuildCourseDetailAdapter;
import com.pridatra.media.base.MyApplication;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the course named by "course_name". A paid video tapped by a user who is not a
 * super VIP leads to the VIP page of the my tab.
 */
public class VideoTypeCouseActivity extends BActivity {

    TextView tv_title;
    RecyclerView rcy_course;
    /**
     * Read by the adapter and changed only inside runOnUiThread, so the list and
     * notifyDataSetChanged stay on one thread.
     */
    final List<Course> courses = new ArrayList<>();
    BuildCourseDetailAdapter adapter;

    void afterViews() {
        String name = getIntent().getStringExtra("course_name");
        tv_title.setText(name);
        rcy_course.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BuildCourseDetailAdapter(this, courses);
        adapter.setlistener(() -> {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.build.bottom").putExtra("index", 2));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.login.replace").putExtra("type", "vip"));
            finish();
        });
        rcy_course.setAdapter(adapter);
        // Network calls cannot run on the UI thread, so the load goes to the application's shared
        // executor.
        MyApplication.getInstance().es.submit(() -> load(name));
    }

    /** Finds the type of that name, then its videos. */
    void load(String name) {
        try {
            HttpClient client = MyApplication.getInstance().getDefaultHttpClient();
            JSONArray types = client.courseRecordType().getDataArray();
            for (int i = 0; i < types.length(); i++) {
                // Every type is checked, so two types with the same name both append their videos;
                // no match leaves the list empty and shows no message.
                if (types.getJSONObject(i).optString("name").equals(name)) {
                    // Page 1 with size 100, so videos past the hundredth of a type are not
                    // fetched.
                    JSONArray found = client.getCourse(types.getJSONObject(i).optInt("id"), 1, 100).getDataArray();
                    List<Course> list = new ArrayList<>();
                    for (int j = 0; j < found.length(); j++) {
                        list.add(Course.parse(found.getJSONObject(j)));
                    }
                    runOnUiThread(() -> {
                        courses.addAll(list);
                        adapter.notifyDataSetChanged();
                    });
                }
            }
        } catch (Exception e) {
            // Any failure, network or JSON, ends the loop and shows one message; videos already
            // posted to the list stay.
            runOnUiThread(() -> showMsg("加载失败"));
        }
    }
}
