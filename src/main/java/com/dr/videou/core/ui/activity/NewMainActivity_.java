/*
 * Subclass that wires NewMainActivity to its layout using the AndroidAnnotations runtime classes.
 * onCreate requests a full-screen, title-less window, then sets activity_new_main. Setting the
 * content notifies onViewChanged, which looks up the views into the parent's fields, attaches
 * click handlers to the six tab images and only then calls Afterview, so every view field is set
 * before the parent uses it. The class also keeps a class-keyed bean map, posts showMsg to the UI
 * thread and offers intent builders for starting this screen.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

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

public final class NewMainActivity_
    extends NewMainActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while init_ and super.onCreate run, so
        // registerOnViewChangedListener in init_ attaches to it; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Window features are requested in init_, before super.onCreate and before any content is
        // set, as Android requires.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so Afterview runs inside onCreate, before
        // onResume uses upgradeManager and frags.
        setContentView(R.layout.activity_new_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        getWindow().setFlags(1024, 1024);
        getWindow().setFlags((WindowManager.LayoutParams.FLAG_FULLSCREEN), (WindowManager.LayoutParams.FLAG_FULLSCREEN));
        supportRequestWindowFeature((Window.FEATURE_NO_TITLE));
        supportRequestWindowFeature((Window.FEATURE_NO_TITLE));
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

    public static NewMainActivity_.IntentBuilder_ intent(Context context) {
        return new NewMainActivity_.IntentBuilder_(context);
    }

    public static NewMainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new NewMainActivity_.IntentBuilder_(fragment);
    }

    public static NewMainActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new NewMainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_one_s = ((ImageView) hasViews.internalFindViewById(R.id.iv_one_s));
        iv_one_n = ((ImageView) hasViews.internalFindViewById(R.id.iv_one_n));
        iv_two_s = ((ImageView) hasViews.internalFindViewById(R.id.iv_two_s));
        iv_two_n = ((ImageView) hasViews.internalFindViewById(R.id.iv_two_n));
        iv_three_s = ((ImageView) hasViews.internalFindViewById(R.id.iv_three_s));
        iv_three_n = ((ImageView) hasViews.internalFindViewById(R.id.iv_three_n));
        fragments = ((FrameLayout) hasViews.internalFindViewById(R.id.fragments));
        view_title_bg = ((View) hasViews.internalFindViewById(R.id.view_title_bg));
        if (iv_three_s!= null) {
            iv_three_s.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    iv_three_s();
                }
            }
            );
        }
        if (iv_three_n!= null) {
            iv_three_n.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    iv_three_n();
                }
            }
            );
        }
        if (iv_two_s!= null) {
            iv_two_s.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    iv_two_s();
                }
            }
            );
        }
        if (iv_two_n!= null) {
            iv_two_n.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    iv_two_n();
                }
            }
            );
        }
        if (iv_one_s!= null) {
            iv_one_s.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    iv_one_s();
                }
            }
            );
        }
        if (iv_one_n!= null) {
            iv_one_n.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    iv_one_n();
                }
            }
            );
        }
        // Runs last, so the parent's setup sees every field assigned above.
        super.Afterview();
    }

    @Override
    void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewMainActivity_.super.showMsg(msg);
            }
        }
        , 0L);
    }

    /**
     * Builds intents that start this activity from a Context, a framework Fragment or a support
     * Fragment; the fragment constructors take their context from fragment.getActivity().
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewMainActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewMainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), NewMainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NewMainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
