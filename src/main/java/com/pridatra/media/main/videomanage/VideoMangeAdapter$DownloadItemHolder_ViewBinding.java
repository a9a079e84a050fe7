/*
 * Connects a DownloadItemHolder to the image, download icon and progress text inside its row view,
 * and later lets go of them. The constructor fills the holder's fields by view id. unbind sets
 * those fields back to null and may run only once.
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

public class VideoMangeAdapter$DownloadItemHolder_ViewBinding implements Unbinder {
    public VideoMangeAdapter.DownloadItemHolder target;

    @UiThread
    public VideoMangeAdapter$DownloadItemHolder_ViewBinding(VideoMangeAdapter.DownloadItemHolder target, View source) {
        this.target = target;
        
        // Each lookup fails at once if the id is absent from source or the view is not of the
        // requested type.
        target.mIvVideoImage = Utils.findRequiredViewAsType(source, R.id.iv_video_image, "field 'mIvVideoImage'", ImageView.class);
        target.mIvDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'mIvDownload'", ImageView.class);
        target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoMangeAdapter.DownloadItemHolder target = this.target;
        // Clearing this.target before nulling the fields makes a second unbind throw instead of
        // repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.mIvVideoImage = null;
        target.mIvDownload = null;
        target.mTvProgress = null;
    }
}
