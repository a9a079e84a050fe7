/*
 * Subclass that the app runs for the GIF screen; it applies the window settings, the layout and
 * the click wiring. onCreate sets activity_gif_transform_result after the parent onCreate has
 * finished. That setContentView sends the notification to onViewChanged, which binds the six
 * views, attaches the back and convert click handlers and then calls afterView. Message display is
 * moved onto the UI thread, because the conversion callbacks call showMsg. Each instance keeps a
 * map of beans keyed by class. IntentBuilder_ launches this screen from a Context, a platform
 * Fragment or a support Fragment.
 */
package com.dr.videou.core.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import com.pridatra.media.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GifTransformResultActivity_
        extends GifTransformResultActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is current while init_ registers this screen, and the previous one is
        // restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, yet still reaches this screen:
        // setContentView below calls onViewChangedNotifier_ directly, and this screen is
        // registered with it.
        setContentView(R.layout.activity_gif_transform_result);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Full screen and no-title are set before super.onCreate and before the layout, because
        // window features cannot be requested once content exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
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

    /**
     * Beans are keyed by class; a lookup for a class never put returns null, and a second put for
     * the same class replaces the first.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> type) {
        return (T) beans_.get(type);
    }

    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // ll_bottom, tv_open and tv_share are bound here, but no listeners are attached to them in
        // this class.
        local_video_view = (VideoView) hasViews.internalFindViewById(R.id.local_video_view);
        local_back_iv = (ImageView) hasViews.internalFindViewById(R.id.local_back_iv);
        tv_doWork = (TextView) hasViews.internalFindViewById(R.id.tv_doWork);
        ll_bottom = (LinearLayout) hasViews.internalFindViewById(R.id.ll_bottom);
        tv_open = (TextView)hasViews.internalFindViewById(R.id.tv_open);
        tv_share = (TextView)hasViews.internalFindViewById(R.id.tv_share);
        // A click handler is attached only when its view exists in the layout. A missing view is
        // skipped, but afterView still runs.
        if (local_back_iv != null) {
            local_back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GifTransformResultActivity_.this.local_back_iv();
                }
            });
        }
        if (tv_doWork != null) {
            tv_doWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GifTransformResultActivity_.this.tv_doWork();
                }
            });
        }
        // Called last, so every view field is already bound when afterView opens the picker or
        // plays the preview.
        afterView();
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * The GIF conversion callbacks call showMsg. Posting with no delay puts the parent's toast or
     * dialog on the UI thread whichever thread those callbacks arrive on.
     */
    @Override
    void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GifTransformResultActivity_.super.showMsg(msg);
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;

        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GifTransformResultActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GifTransformResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), GifTransformResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from a support Fragment first, then a platform Fragment, then an Activity. With a
         * plain Context there is no caller to receive a result, so the screen starts without the
         * request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }
}
