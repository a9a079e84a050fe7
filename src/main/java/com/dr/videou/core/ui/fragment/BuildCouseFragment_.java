/*
 * Supplies the course fragment's view, binds its two lists and moves work between threads.
 * onCreate registers this object with its own OnViewChangedNotifier; once the view exists,
 * onViewCreated fires that notifier, and onViewChanged finds rcy and rcy_type and then calls
 * afterview. The fetches (getTypeData, getData) are handed to a background executor, and the calls
 * that apply their results (refreshType, refreshList) are posted back to the UI thread. As a
 * result the shared lists and their adapters change only on the UI thread. Instances come from
 * builder(), which passes the arguments it collected.
 */
package com.dr.videou.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dr.videou.core.data.Course;
import com.dr.videou.core.data.CourseType;
import com.dr.videou.core.ui.rcy.XRecyclerView;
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

public final class BuildCouseFragment_
    extends BuildCouseFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current notifier only while init_ runs,
        // so the registration inside it lands on this fragment's notifier; the previous notifier
        // is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no view, which is the case before onCreateView and after onDestroyView, every
        // lookup returns null and the bound fields end up null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is kept; only when it returns none is buildcouse_frag
        // inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.buildcouse_frag, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the list fields is what lets a refreshList task posted earlier see, through its
        // null check on rcy, that the view is gone.
        rcy = null;
        rcy_type = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged runs after the superclass has handled the new view, so afterview, and the
        // receiver it registers, run again for each view the fragment makes.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BuildCouseFragment_ .FragmentBuilder_ builder() {
        return new BuildCouseFragment_ .FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never stored; the cast is unchecked.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lists are bound before afterview, which sets layout managers and adapters on them
        // at once.
        rcy = ((XRecyclerView) hasViews.internalFindViewById(R.id.rcy));
        rcy_type = ((RecyclerView) hasViews.internalFindViewById(R.id.rcy_type));
        afterview();
    }

    @Override
    void refreshType(final List<CourseType> fetched) {
        // A delay of 0 still hands the swap to the UI thread, so it happens after the background
        // fetch that called it has returned.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BuildCouseFragment_.super.refreshType(fetched);
            }

        }
        , 0L);
    }

    @Override
    void refreshList(final boolean page_next, final List<Course> fetched) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BuildCouseFragment_.super.refreshList(page_next, fetched);
            }

        }
        , 0L);
    }

    @Override
    void getTypeData() {
        // The network call in super.getTypeData runs on the executor's thread; any Throwable it
        // lets escape goes to the default uncaught exception handler instead of being lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    BuildCouseFragment_.super.getTypeData();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getData(final boolean page_next, final int type) {
        // page is changed and the course request made on the executor's thread; anything getData
        // itself does not catch is passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    BuildCouseFragment_.super.getData(page_next, type);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BuildCouseFragment_ .FragmentBuilder_, BuildCouseFragment>
    {


        @Override
        public BuildCouseFragment build() {
            // build returns the subclass, so fragments made here get the view binding and thread
            // routing above.
            BuildCouseFragment_ fragment_ = new BuildCouseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
