/*
 * Subclass that carries out MySettingFragment's annotations. It inflates R.layout.mysetting,
 * copies the five annotated views into the base fields once the view exists, attaches click
 * listeners that call the same-named base methods, and then calls afterView. The call order
 * matches MyLoginFragment_: onCreate registers this fragment with its own notifier, onViewCreated
 * fires it, and onDestroyView clears the view fields. No method here changes threads; each base
 * handler runs on the main thread from its click. Instances come from builder().
 */
package com.dr.videou.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.media.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class MySettingFragment_ extends MySettingFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Null before onCreateView and after onDestroyView; lookups then return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current so the registration lands on it; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching, and only when the base call returns no view.
            contentView_ = inflater.inflate(R.layout.mysetting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView so this object no longer holds the old views.
        contentView_ = null;
        ll_back = null;
        vip = null;
        edition = null;
        recommend = null;
        outlogin = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MySettingFragment_.FragmentBuilder_ builder() {
        return new MySettingFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // All five fields are set before any listener is attached; an id absent from the layout
        // leaves its field null and its view without a handler.
        ll_back = hasViews.internalFindViewById(R.id.ll_back);
        vip = hasViews.internalFindViewById(R.id.vip);
        edition = hasViews.internalFindViewById(R.id.edition);
        recommend = hasViews.internalFindViewById(R.id.recommend);
        outlogin = hasViews.internalFindViewById(R.id.outlogin);
        // Kept in a local variable because the base class has no field for this view.
        View view_qq_customer_service = hasViews.internalFindViewById(R.id.qq_customer_service);
        if (view_qq_customer_service != null) {
            view_qq_customer_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    qq_customer_service();
                }
            });
        }
        if (ll_back != null) {
            ll_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_back();
                }
            });
        }
        if (edition != null) {
            edition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edition();
                }
            });
        }
        if (outlogin != null) {
            outlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    outlogin();
                }
            });
        }
        if (recommend != null) {
            recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recommend();
                }
            });
        }
        if (vip != null) {
            vip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vip();
                }
            });
        }
        // Runs after every handler is attached; it is empty in MySettingFragment.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<MySettingFragment_.FragmentBuilder_, MySettingFragment> {

        @Override
        public MySettingFragment build() {
            // build returns this subclass and carries the arguments gathered by the builder.
            MySettingFragment_ fragment_ = new MySettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
