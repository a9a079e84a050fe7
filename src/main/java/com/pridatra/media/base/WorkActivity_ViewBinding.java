/*
 * Connects WorkActivity's view fields to views found by id under a given root, and routes
 * debounced clicks on the work button to onViewClicked. unbind reverses this by nulling each field
 * and detaching the click listener, and it may run only once per binding.
 */
package com.pridatra.media.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pridatra.media.R;
import com.pridatra.media.whole.createVideoByVoice.localEdit.VideoPreviewView;
import com.qmuiteam.qmui.widget.QMUISeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WorkActivity_ViewBinding implements Unbinder {
    public WorkActivity target;

    /**
     * Kept so unbind can detach the click listener after the field on the activity is cleared.
     */
    public View doWorkView;

    @UiThread
    public WorkActivity_ViewBinding(WorkActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WorkActivity_ViewBinding(final WorkActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent or its view has another type; the quoted string names the
        // field in that error.
        target.mLocalBackIv = Utils.findRequiredViewAsType(source, R.id.local_back_iv, "field 'mLocalBackIv'", ImageView.class);
        target.mLocalTitle = Utils.findRequiredViewAsType(source, R.id.local_title, "field 'mLocalTitle'", RelativeLayout.class);
        target.mLocalVideoView = Utils.findRequiredViewAsType(source, R.id.local_video_view, "field 'mLocalVideoView'", VideoPreviewView.class);
        // Looked up once for both the field and the click binding, hence the combined description.
        view = Utils.findRequiredView(source, R.id.tv_doWork, "field 'mTvDoWork' and method 'onViewClicked'");
        target.mTvDoWork = Utils.castView(view, R.id.tv_doWork, "field 'mTvDoWork'", TextView.class);
        doWorkView = view;
        // Debouncing drops clicks that arrive before the previous one has been processed, so a
        // quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvShare'", TextView.class);
        target.mFloatingButton = Utils.findRequiredViewAsType(source, R.id.floatingButton, "field 'mFloatingButton'", FloatingActionButton.class);
        target.mSbSpeed = Utils.findRequiredViewAsType(source, R.id.sb_speed, "field 'mSbSpeed'", QMUISeekBar.class);
        target.mLlSeekBar = Utils.findRequiredViewAsType(source, R.id.ll_seek_bar, "field 'mLlSeekBar'", LinearLayout.class);
        target.mTvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mTvSpeed'", TextView.class);
        target.mLlBannerContainer = Utils.findRequiredViewAsType(source, R.id.ll_banner_container, "field 'mLlBannerContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WorkActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLocalBackIv = null;
        target.mLocalTitle = null;
        target.mLocalVideoView = null;
        target.mTvDoWork = null;
        target.mTvShare = null;
        target.mFloatingButton = null;
        target.mSbSpeed = null;
        target.mLlSeekBar = null;
        target.mTvSpeed = null;
        target.mLlBannerContainer = null;

        // Removing the listener drops the view's reference back to the activity.
        doWorkView.setOnClickListener(null);
        doWorkView = null;
    }
}
