/*
 * Subclass that carries out the annotations of MyLoginFragment. It inflates R.layout.mylogin,
 * copies each view looked up by id into the base class's fields once the view exists, attaches
 * click listeners that call the same-named base methods, and then runs initWithUserStatus.
 * setNetData is moved onto BackgroundExecutor and refreshList is posted to the main thread through
 * UiThreadExecutor, which gives the fetch its thread hand-off. onDestroyView clears every view
 * field, so code that runs later can meet nulls. Instances come from builder(), whose build()
 * returns this subclass.
 */
package com.dr.videou.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dr.videou.core.data.Course;
import com.pridatra.media.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class MyLoginFragment_ extends MyLoginFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view returned by onCreateView. It is null before creation and after onDestroyView, and
     * internalFindViewById then returns null for every id.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is the current one only while init_ runs, so
        // registerOnViewChangedListener attaches this fragment to its own notifier. The previous
        // notifier is restored afterwards.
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
            // Inflated here only when the base call returns no view. attachToRoot is false because
            // the fragment manager adds the view to the container itself.
            contentView_ = inflater.inflate(R.layout.mylogin, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fields are cleared after super.onDestroyView, so refreshList tasks still queued find
        // xrcy null and skip the indicator calls.
        super.onDestroyView();
        contentView_ = null;
        iv_setting = null;
        sw_mylogin_icon = null;
        tv_show_name = null;
        rl_vip = null;
        tv_login = null;
        tv_video = null;
        rl_wx_login = null;
        iv_wx_login = null;
        tv_yonghu = null;
        tv_yinsi = null;
        xrcy = null;
        rl_video_manager = null;
        tv_nodata = null;

    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the view source, once the view from
        // onCreateView exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyLoginFragment_.FragmentBuilder_ builder() {
        return new MyLoginFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; a key that was never stored gives null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Only iv_setting, iv_wx_login, rl_vip, tv_yonghu and tv_yinsi get click handlers below,
        // and each one only when its view was found.
        iv_setting = hasViews.internalFindViewById(R.id.iv_setting);
        sw_mylogin_icon = hasViews.internalFindViewById(R.id.sw_mylogin_icon);
        tv_show_name = hasViews.internalFindViewById(R.id.tv_show_name);
        rl_vip = hasViews.internalFindViewById(R.id.rl_vip);
        tv_login = hasViews.internalFindViewById(R.id.tv_login);
        tv_video = hasViews.internalFindViewById(R.id.tv_video);
        rl_wx_login = hasViews.internalFindViewById(R.id.rl_wx_login);
        iv_wx_login = hasViews.internalFindViewById(R.id.iv_wx_login);
        tv_yonghu = hasViews.internalFindViewById(R.id.tv_yonghu);
        tv_yinsi = hasViews.internalFindViewById(R.id.tv_yinsi);
        xrcy = hasViews.internalFindViewById(R.id.xrcy);
        rl_video_manager = hasViews.internalFindViewById(R.id.rl_video_manager);
        tv_nodata = hasViews.internalFindViewById(R.id.tv_nodata);
        if (iv_setting != null) {
            iv_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_setting();
                }
            });
        }
        if (iv_wx_login != null) {
            iv_wx_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_wx_login();
                }
            });
        }
        if (rl_vip != null) {
            rl_vip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl_vip();
                }
            });
        }
        if (tv_yonghu != null) {
            tv_yonghu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_yonghu();
                }
            });
        }
        if (tv_yinsi != null) {
            tv_yinsi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_yinsi();
                }
            });
        }
        // Called last, after all fields are set, because it writes to most of these views.
        initWithUserStatus();
    }

    @Override
    void refreshList(final List<Course> fetched) {
        // Wraps the base method in a task posted to the main thread, so the worker thread in
        // setNetData never touches views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLoginFragment_.super.refreshList(fetched);
            }
        }, 0L);
    }

    @Override
    void setNetData() {
        // The base method runs as a task on BackgroundExecutor. Exceptions caught in the base
        // method's own try never reach this catch; anything else, Errors included, goes to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLoginFragment_.super.setNetData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<MyLoginFragment_.FragmentBuilder_, MyLoginFragment> {

        @Override
        public MyLoginFragment build() {
            // Builds the subclass, so the caller gets the threading and view wiring above, and
            // passes on the collected arguments.
            MyLoginFragment_ fragment_ = new MyLoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
