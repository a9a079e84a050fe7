package com.dr.videou.core.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.media.base.MyApplication;
import com.dr.videou.core.data.Course;
import com.dr.videou.core.data.CourseType;
import com.dr.videou.core.ui.adapter.BuildCourseAdapter;
import com.dr.videou.core.ui.adapter.BuildTypeAdapter;
import com.dr.videou.core.ui.rcy.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists recorded courses, filtered by a horizontal row of course types. The selected type arrives
 * as a local broadcast that carries the row index.
 */
public class BuildCouseFragment extends Fragment {

    List<Course> list = new ArrayList<>();

    XRecyclerView rcy;

    RecyclerView rcy_type;

    BuildCourseAdapter adapter;
    XRecyclerView.LoadingListener loadingListener;

    List<CourseType> typeList = new ArrayList<>();
    BuildTypeAdapter typeAdapter;

    // Called by BuildCouseFragment_ once the views are bound.
    void afterview() {
        initRcyType();
        initRcy();

        // Registered here and unregistered in onDestroy. Type changes reach this fragment only
        // through this action string.
        myReceiver = new MyReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(myReceiver,
                new IntentFilter("com.pridatra.media.change.type.course"));
    }

    private void initRcyType() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rcy_type.setLayoutManager(manager);

        typeAdapter = new BuildTypeAdapter(getActivity(), typeList);
        rcy_type.setAdapter(typeAdapter);

        getTypeData();
    }

    // Posted to the UI thread by BuildCouseFragment_, which alone changes typeList.
    void refreshType(List<CourseType> fetched) {
        typeList.clear();
        typeList.addAll(fetched);
        typeAdapter.notifyDataSetChanged();
    }

    /**
     * Both start at 0, matching the fixed first type entry built in getTypeData, so the first load
     * asks for type id 0.
     */
    private int typeIndex;
    private int lastTypeId;

    private void initRcy() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rcy.setLayoutManager(manager);

        adapter = new BuildCourseAdapter(getActivity(), list);
        rcy.setAdapter(adapter);

        rcy.reset();
        rcy.setPullRefreshEnabled(true);
        rcy.setLoadingMoreEnabled(true);

        loadingListener = new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging, and getData with false has the list replaced by page 1.
                page = 1;
                getData(false, lastTypeId);
            }

            @Override
            public void onLoadMore() {
                getData(true, lastTypeId);
            }
        };
        rcy.setLoadingListener(loadingListener);

        getData(false, lastTypeId);
    }

    // Posted to the UI thread by BuildCouseFragment_. The fetched courses replace the list, or
    // follow it for a next page; the list changes here only, as the adapter reads it here.
    void refreshList(boolean page_next, List<Course> fetched) {
        if (!page_next) {
            list.clear();
        }
        list.addAll(fetched);
        adapter.notifyDataSetChanged();
        // This runs later as a posted task, and onDestroyView nulls rcy, so the view may already
        // be gone by then.
        if (rcy != null) {
            rcy.stopRefresh();
            rcy.stopLoadMore();
        }
    }

    // Run on a background thread by BuildCouseFragment_.
    void getTypeData() {
        try {
            final JSONArray arr = MyApplication.getInstance().getDefaultHttpClient().courseRecordType().getDataArray();

            List<CourseType> fetched = new ArrayList<>();
            // A fixed first entry with id 0, created clicked, goes ahead of the server types, so
            // typeIndex 0 always exists after a successful fetch.
            fetched.add(new CourseType(0, "全部", true));

            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.optJSONObject(i);
                fetched.add(CourseType.parse(jo));
            }

            refreshType(fetched);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * page is 1-based, and limit is the page size sent with every request.
     */
    private int page = 1, limit = 10;

    // Run on a background thread by BuildCouseFragment_.
    void getData(boolean page_next, int type) {
        // false replaces the list, for a first load or a type change, and callers reset page to 1
        // before it. true appends the next page: 1, then 2, 3 and so on.
        if (page_next) {
            page++;
        }

        List<Course> fetched = new ArrayList<>();
        try {
            final JSONArray arr = MyApplication.getInstance().getDefaultHttpClient().getCourse(type, page, limit).getDataArray();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.optJSONObject(i);
                fetched.add(Course.parse(jo));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A page that failed is asked for again by the next load.
            if (page_next) {
                page--;
            }
        }
        refreshList(page_next, fetched);
    }

    private MyReceiver myReceiver;

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                // The old selection is unmarked before the new index is read, so only one type
                // stays clicked.
                typeList.get(typeIndex).setClicked(false);
                // A missing "index" extra reads as 0, the fixed first entry. An index beyond
                // typeList throws.
                typeIndex = intent.getExtras().getInt("index");
                lastTypeId = typeList.get(typeIndex).getId();
                typeList.get(typeIndex).setClicked(true);

                typeAdapter.notifyDataSetChanged();

                // A type change restarts paging at page 1 for the new type id.
                page = 1;
                getData(false, lastTypeId);
            }
        }
    }

}
