/*
 * Binds the views for VideoSelectActivity. onCreate registers this instance with its own notifier
 * only while the base onCreate runs, then puts the previous notifier back and sets the layout.
 * Each setContentView variant notifies onViewChanged, which finds the three views and calls
 * afterViews.
 */
package com.dr.videou.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.media.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The picker's view wiring: sets its layout, finds its views, then runs afterViews.
 */
public final class VideoSelectActivity_ extends VideoSelectActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap keeps the listener registration on this instance's notifier, so it is not added
        // to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_video_select);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // rv_video is cast explicitly, while the other two fields rely on the generic return type
        // of internalFindViewById.
        rv_video = (RecyclerView) hasViews.internalFindViewById(R.id.rv_video);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        tv_done = hasViews.internalFindViewById(R.id.tv_done);
        // This has to run last, because afterViews uses all three fields straight away.
        afterViews();
    }
}
