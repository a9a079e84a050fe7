/*
 * Connects an ItemViewHolder to the five views of a finished-video row: thumbnail, play icon,
 * creation time, length text and selection checkbox. Construction looks each one up by id inside
 * source and stores it on the holder. unbind drops all five references and the target so the views
 * can be released.
 */
package com.pridatra.media.main.videomanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.pridatra.media.R;

import butterknife.internal.Utils;

public class VideoMangeAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public VideoMangeAdapter.ItemViewHolder target;

    @UiThread
    public VideoMangeAdapter$ItemViewHolder_ViewBinding(VideoMangeAdapter.ItemViewHolder target, View source) {
        this.target = target;
        
        // A missing id or a view of another class stops construction with an error rather than
        // leaving a null field.
        target.mIvVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'mIvVideo'", ImageView.class);
        target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
        target.mTvCreateeTime = Utils.findRequiredViewAsType(source, R.id.tv_createe_time, "field 'mTvCreateeTime'", TextView.class);
        target.mTvVideoLength = Utils.findRequiredViewAsType(source, R.id.tv_video_length, "field 'mTvVideoLength'", TextView.class);
        target.mIvCheckBox = Utils.findRequiredViewAsType(source, R.id.iv_check_box, "field 'mIvCheckBox'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoMangeAdapter.ItemViewHolder target = this.target;
        // A second call finds target already null and throws, so each binding is unbound at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.mIvVideo = null;
        target.mIvPlay = null;
        target.mTvCreateeTime = null;
        target.mTvVideoLength = null;
        target.mIvCheckBox = null;
    }
}
