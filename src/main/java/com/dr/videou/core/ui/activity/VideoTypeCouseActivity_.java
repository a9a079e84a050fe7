/*
 * Connects the course screen's layout to VideoTypeCouseActivity. While the base onCreate runs,
 * this instance's notifier is current, so this listener registers with it. Setting the layout then
 * notifies it, and onViewChanged binds the title and the list, makes the back button close the
 * screen and runs afterViews.
 */
package com.dr.videou.core.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.pridatra.media.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the course screen's views.
 */
public final class VideoTypeCouseActivity_ extends VideoTypeCouseActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_type_course);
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
        tv_title = hasViews.internalFindViewById(R.id.tv_title);
        rcy_course = hasViews.internalFindViewById(R.id.rcy_course);
        hasViews.internalFindViewById(R.id.local_back_iv).setOnClickListener(view -> finish());
        // afterViews comes last because it writes to tv_title and rcy_course, which are null until
        // the two lookups above.
        afterViews();
    }
}
