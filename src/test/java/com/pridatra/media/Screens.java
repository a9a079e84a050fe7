package com.pridatra.media;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pridatra.media.main.HomeActivity;
import com.pridatra.media.main.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starting the program's screens and waiting on them, for the tests. */
public final class Screens {

    private Screens() {
    }

    public static HomeActivity startHome() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static MainFragment main(HomeActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("MainFragment");
    }

    /** The tab page of the given type. */
    public static <T extends Fragment> T tab(HomeActivity activity, Class<T> type) {
        return type.cast(main(activity).getChildFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get());
    }

    /** Runs the main looper until condition holds, for answers that come from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Clicks the view showing text under root, or the nearest of its parents that listens. */
    public static void click(View root, String text) {
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Measures and lays view out at 480 by 800 pixels, as a phone's screen would. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Pulls list down by 400 pixels, as a finger does that starts on the middle of from, a view in it. */
    public static void pull(View list, View from) {
        float x = from.getWidth() / 2f;
        float y = from.getHeight() / 2f;
        for (View v = from; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + 400, 0));
    }

    /** The text view under root that shows text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
