/*
 * Prepares the window for PTSActivity, binds its views and moves showMsg onto the UI thread.
 * onCreate runs init_ before the base onCreate, restores the previous notifier, then sets
 * activity_pts. Every setContentView variant notifies onViewChanged. That method fills the six
 * fields, attaches the back and work click handlers, and then runs afterview followed by
 * afterView.
 */
package com.dr.videou.core.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.pridatra.media.R;
import com.zhouyou.view.seekbar.SignSeekBar;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Speed-screen variant of the generated wiring: sets its layout, finds the seek bar and the
 * action views, then sets up the speeds before the picker opens.
 */
public final class PTSActivity_ extends PTSActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The full-screen flag and the no-title request have to be made before any content exists,
        // so init_ comes before super.onCreate and before setContentView.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_pts);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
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
    public void onViewChanged(HasViews hasViews) {
        local_video_view = (VideoView) hasViews.internalFindViewById(R.id.local_video_view);
        ll_bottom = (LinearLayout) hasViews.internalFindViewById(R.id.ll_bottom);
        tv_open = (TextView) hasViews.internalFindViewById(R.id.tv_open);
        tv_doWork = (TextView) hasViews.internalFindViewById(R.id.tv_doWork);
        tv_share = (TextView) hasViews.internalFindViewById(R.id.tv_share);
        seek_bar = (SignSeekBar) hasViews.internalFindViewById(R.id.seek_bar);
        View view_local_back_iv = hasViews.internalFindViewById(R.id.local_back_iv);
        // The back and work views are null-checked, so a layout without them still binds and
        // simply gets no handler.
        if (view_local_back_iv != null) {
            view_local_back_iv.setOnClickListener(view -> PTSActivity_.this.local_back_iv());
        }
        if (tv_doWork != null) {
            tv_doWork.setOnClickListener(view -> PTSActivity_.this.tv_doWork());
        }
        // Both hooks run after every field is assigned, afterview first and then afterView.
        afterview();
        afterView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Runs the base showMsg on the UI thread, so the editor callbacks can report from any thread.
     */
    @Override
    void showMsg(final String msg) {
        // Posts the base call to the main thread with no delay, so the editor's callbacks can
        // report from a worker thread.
        UiThreadExecutor.runTask("", () -> PTSActivity_.super.showMsg(msg), 0L);
    }
}
