/*
 * Drives the program from the splash screen, through its privacy dialog, into the home screen and
 * across its four tabs, saving each screen with save as it goes. The order matters: permissions
 * are granted before the privacy dialog's OK is clicked, and the home screen is built from the
 * intent the splash screen started, not from a fresh one.
 */
package com.pridatra.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dev.ovs.Qwc;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.main.HomeActivity;
import com.pridatra.media.main.SplashActivity;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Not a test: starts the program from its launcher, with the backend stand-in running, and saves a
 * PNG of each screen it reaches under target/screens. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenshotTour {

    @Rule
    public Backend backend = new Backend();

    private static void save(View view, String name) throws IOException {
        // Running 300 milliseconds of main looper time lets posted layout and drawing work finish
        // before the picture is taken.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The bitmap matches the view's own size; native graphics mode makes draw fill it with
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The folder is relative to the working directory and is created if missing.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void tour() throws IOException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The privacy dialog is the newest dialog once the splash screen's looper work has run.
        Dialog privacy = ShadowDialog.getLatestDialog();
        save(privacy.getWindow().getDecorView(), "01-splash-privacy");
        // Both permission sets are granted before OK is clicked, so the click goes on to the home
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Qwc.base_permissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyApplication.REQUIRED_PERMISSIONS);
        privacy.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();

        // The home screen is built from the intent the splash screen started, so it receives
        // whatever that intent carries.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        ShadowLooper.idleMainLooper();
        QMUITabSegment tabs = home.findViewById(R.id.tabs);
        String[] names = {"02-home", "03-video-manage", "04-video-edit", "05-mine"};
        for (int i = 0; i < names.length; i++) {
            // Tab i is saved under names[i], so the array order must match the tab order.
            tabs.selectTab(i);
            save(root(home), names[i]);
        }
    }
}
