/*
 * Keeps the two pages of the build tab in one container and switches between them by show and
 * hide, so each page keeps its state. afterView reuses the pages found by tag after a re-creation,
 * or adds both at once. It then wires the two titles and shows the page chosen by MyApplication's
 * isShow_Couse.
 */
package com.dr.videou.core.ui.fragment;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pridatra.media.R;
import com.pridatra.media.base.MyApplication;

/**
 * The build tab: two pages, the tools (BuildDetailFragment_) and the courses
 * (BuildCouseFragment_), switched by the two titles; it opens on the courses when isShow_Couse.
 */
public class BuildFragment extends Fragment {

    TextView tv_tools, tv_courses;
    private Fragment tools, courses;

    void afterView() {
        FragmentManager manager = getChildFragmentManager();
        tools = manager.findFragmentByTag("tools");
        courses = manager.findFragmentByTag("courses");
        // Both pages are added in one commit, so finding "tools" means "courses" exists too;
        // commitNow makes them findable before showPage runs.
        if (tools == null) {
            tools = new BuildDetailFragment_();
            courses = new BuildCouseFragment_();
            manager.beginTransaction().add(R.id.build_pages, tools, "tools").add(R.id.build_pages, courses, "courses")
                    .commitNow();
        }
        tv_tools.setOnClickListener(v -> showPage(false));
        tv_courses.setOnClickListener(v -> showPage(true));
        showPage(MyApplication.getInstance().isShow_Couse);
    }

    void showPage(boolean showCourses) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.show(showCourses ? courses : tools).hide(showCourses ? tools : courses).commitAllowingStateLoss();
        tv_tools.setSelected(!showCourses);
        tv_courses.setSelected(showCourses);
    }
}
