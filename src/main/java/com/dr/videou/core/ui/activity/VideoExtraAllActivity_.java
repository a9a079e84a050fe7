/*
 * Binds the views for VideoExtraAllActivity. onCreate registers this instance on its own notifier
 * only while the base onCreate runs, then sets activity_video_extra_all. That setContentView
 * triggers onViewChanged, which finds the player, makes the back view finish the screen and calls
 * afterViews.
 */
package com.dr.videou.core.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.pridatra.media.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the clip player's views.
 */
public final class VideoExtraAllActivity_ extends VideoExtraAllActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_video_extra_all);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        local_video_view = hasViews.internalFindViewById(R.id.local_video_view);
        // The back view is used without a null check, so the layout must contain local_back_iv.
        hasViews.internalFindViewById(R.id.local_back_iv).setOnClickListener(view -> finish());
        // This has to follow the assignment of local_video_view, since afterViews sets its path
        // and starts playback at once.
        afterViews();
    }
}
