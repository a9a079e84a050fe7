/*
 * Supplies the detail fragment's view, binds its eight views and click listeners, and posts
 * adapter updates to the UI thread. onCreate registers this fragment on its own
 * OnViewChangedNotifier; onViewCreated fires it, and onViewChanged looks up each view, attaches
 * listeners to five of them and then calls afterView. UpRcyClip and UpRcyHot are overridden so
 * that each call is posted to the UI thread instead of running at once. onDestroyView clears the
 * view and every bound field, and the posted UpRcyClip checks rcy_clip for this. builder() creates
 * this subclass with the arguments it collected.
 */
package com.dr.videou.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dr.videou.core.ui.rcy.XRecyclerView;
import com.pridatra.media.R;
import com.youth.banner.Banner;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BuildDetailFragment_
    extends BuildDetailFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making onViewChangedNotifier_ current only around init_ ensures that the registration
        // inside it goes to this fragment's notifier; the earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView this returns null, so onViewChanged would
        // bind nulls and skip the listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is kept; otherwise builddetail_frag is inflated, not attached
        // to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.builddetail_frag, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All nine fields are cleared, so nothing keeps the destroyed view alive, and UpRcyClip's
        // null check on rcy_clip can tell the view is gone.
        contentView_ = null;
        banner = null;
        rcy_hot = null;
        rcy_clip = null;
        iv_video_watermark = null;
        iv_video_clip_l = null;
        iv_video_addwatermark = null;
        iv_video_clip_clean_watermark = null;
        rl_star_photo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the superclass has handled the view, and again for each
        // view the fragment makes.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BuildDetailFragment_ .FragmentBuilder_ builder() {
        return new BuildDetailFragment_ .FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class never stored; the cast is unchecked.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is bound before any listener is set or afterView runs, because afterView
        // uses banner, rcy_hot and rcy_clip directly.
        banner = ((Banner) hasViews.internalFindViewById(R.id.banner));
        rcy_hot = ((RecyclerView) hasViews.internalFindViewById(R.id.rcy_hot));
        rcy_clip = ((XRecyclerView) hasViews.internalFindViewById(R.id.rcy_clip));
        iv_video_watermark = ((ImageView) hasViews.internalFindViewById(R.id.iv_video_watermark));
        iv_video_clip_l = ((ImageView) hasViews.internalFindViewById(R.id.iv_video_clip_l));
        iv_video_addwatermark = ((ImageView) hasViews.internalFindViewById(R.id.iv_video_addwatermark));
        iv_video_clip_clean_watermark = ((ImageView) hasViews.internalFindViewById(R.id.iv_video_clip_clean_watermark));
        rl_star_photo = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_star_photo));
        // Each listener is attached only if its view was found, and a tap calls the matching
        // handler method on this fragment.
        if (iv_video_watermark!= null) {
            iv_video_watermark.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BuildDetailFragment_.this.iv_video_watermark();
                }

            }
            );
        }
        if (iv_video_addwatermark!= null) {
            iv_video_addwatermark.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BuildDetailFragment_.this.iv_video_addwatermark();
                }

            }
            );
        }
        if (iv_video_clip_clean_watermark!= null) {
            iv_video_clip_clean_watermark.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BuildDetailFragment_.this.iv_video_clip_clean_watermark();
                }

            }
            );
        }
        if (rl_star_photo!= null) {
            rl_star_photo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BuildDetailFragment_.this.rl_star_photo();
                }

            }
            );
        }
        if (iv_video_clip_l!= null) {
            iv_video_clip_l.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BuildDetailFragment_.this.iv_video_clip_l();
                }

            }
            );
        }
        // afterView comes last, so the views it touches and the click listeners are already in
        // place.
        afterView();
    }

    @Override
    void UpRcyClip() {
        // A delay of 0 still posts the call, so the superclass's UpRcyClip runs on the UI thread
        // after the current work, including calls made from setNetData.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BuildDetailFragment_.super.UpRcyClip();
            }

        }
        , 0L);
    }

    @Override
    void UpRcyHot() {
        // UpRcyHot is posted the same way, so the icon row is notified after afterView has
        // returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BuildDetailFragment_.super.UpRcyHot();
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BuildDetailFragment_ .FragmentBuilder_, BuildDetailFragment>
    {


        @Override
        public BuildDetailFragment build() {
            // build returns the subclass, so fragments made here get the view binding and
            // UI-thread posting above.
            BuildDetailFragment_ fragment_ = new BuildDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
