/*
 * Binds the views for VideoAddWaterMarkActivity and moves showMsg onto the UI thread. onCreate
 * registers this instance on its own notifier only while the base onCreate runs, then sets
 * activity_add_watermark. That setContentView triggers onViewChanged, which finds the video view
 * and text field, wires the back and work views, and then calls afterView.
 */
package com.dr.videou.core.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.pridatra.media.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the add-watermark screen's views, then opens the picker.
 */
public final class VideoAddWaterMarkActivity_ extends VideoAddWaterMarkActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_add_watermark);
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
        et_watermark = hasViews.internalFindViewById(R.id.et_watermark);
        // Neither view is null-checked, so the layout must contain both local_back_iv and
        // tv_doWork.
        hasViews.internalFindViewById(R.id.local_back_iv).setOnClickListener(view -> local_back_iv());
        hasViews.internalFindViewById(R.id.tv_doWork).setOnClickListener(view -> tv_doWork());
        // afterView runs only after local_video_view and et_watermark are assigned.
        afterView();
    }

    /**
     * Runs the base showMsg on the UI thread, so the editor callbacks can report from any thread.
     */
    @Override
    void showMsg(final String msg) {
        // Posts the base call to the main thread with no delay, because ClipListener may report
        // from the editor's thread.
        UiThreadExecutor.runTask("", () -> VideoAddWaterMarkActivity_.super.showMsg(msg), 0L);
    }
}
