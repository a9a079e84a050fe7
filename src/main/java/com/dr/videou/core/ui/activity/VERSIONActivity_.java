/*
 * Binds the views for VERSIONActivity. onCreate registers this instance on its own notifier only
 * while the base onCreate runs, then sets activity_version. That setContentView triggers
 * onViewChanged, which finds tv_version, makes the back view finish the screen and then calls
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
 * Binds the version screen's views.
 */
public final class VERSIONActivity_ extends VERSIONActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_version);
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
        tv_version = hasViews.internalFindViewById(R.id.tv_version);
        // The back view is used without a null check, so the layout must contain local_back_iv.
        hasViews.internalFindViewById(R.id.local_back_iv).setOnClickListener(view -> finish());
        // This has to come after tv_version is assigned, since afterViews writes to it straight
        // away.
        afterViews();
    }
}
