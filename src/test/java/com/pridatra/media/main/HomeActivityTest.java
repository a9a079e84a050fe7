/*
 * Tests the home screen: its four tab pages, leaving with two back presses, and how the app reacts
 * at start to what the backend offers for an update. Each test runs with the Backend rule and with
 * storage permission granted first. The update tests set the offer before startHome, so the check
 * made at start sees it, and then poll with waitFor because the answers arrive from other threads.
 */
package com.pridatra.media.main;

import static com.pridatra.media.Screens.findText;
import static com.pridatra.media.Screens.main;
import static com.pridatra.media.Screens.startHome;
import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pridatra.media.Backend;
import com.pridatra.media.R;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.main.home.HomeFragment;
import com.pridatra.media.main.mine.AboutFragment;
import com.pridatra.media.main.mine.MineFragment;
import com.pridatra.media.main.videoedit.VideoEditFragment;
import com.pridatra.media.main.videomanage.VideoManageFragment;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void grantStorage() {
        // Runs before each test, so every home screen starts with the storage permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyApplication.REQUIRED_PERMISSIONS);
    }

    /**
     * Finds a pager page by its fragment tag; with a pager id of 42, position 3 is tagged
     * QDFitSystemWindowViewPagerFragment:42:3.
     */
    private static Fragment page(MainFragment main, int position) {
        ViewPager pager = main.getView().findViewById(R.id.pager);
        return main.getChildFragmentManager().findFragmentByTag("QDFitSystemWindowViewPagerFragment:" + pager.getId() + ":" + position);
    }

    @Test
    public void showsFourTabsAndBackTwiceFinishes() {
        HomeActivity activity = startHome();
        MainFragment main = main(activity);
        QMUITabSegment tabs = main.getView().findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertTrue(page(main, 0) instanceof HomeFragment);
        assertTrue(page(main, 1) instanceof VideoManageFragment);
        assertTrue(page(main, 2) instanceof VideoEditFragment);
        assertTrue(page(main, 3) instanceof MineFragment);

        ViewPager pager = main.getView().findViewById(R.id.pager);
        tabs.selectTab(3);
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());
        tabs.selectTab(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());

        // The first back press only shows a toast and leaves the activity open; the second press
        // finishes it.
        activity.onBackPressed();
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urgentUpdateDownloadsAndInstallsAMatchingFile() throws Exception {
        // The bytes need not be a real package; the test checks only that the file was saved and
        // an install was started.
        byte[] apk = "a newer app".getBytes();
        backend.server.offerUpdate(2, 2, "修复问题", apk);
        HomeActivity activity = startHome();
        // The dialog appears only after the backend's answer arrives, hence the wait instead of a
        // single looper run.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        QMUIDialog dialog = (QMUIDialog) ShadowDialog.getLatestDialog();
        TextView update = findText(dialog.getWindow().getDecorView(), "更新");
        update.performClick();

        // peekNextStartedActivity looks without consuming, so other started activities can be
        // passed over until the install view appears.
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is saved in the app's files folder as app-2.apk, named after the offered
        // version.
        assertTrue(new File(activity.getFilesDir(), "app-2.apk").exists());
    }

    @Test
    public void updateWithWrongMd5IsDeleted() throws Exception {
        backend.server.offerUpdate(2, 2, "", "the app".getBytes());
        // The server's private update offer is read by reflection and given a digest that does not
        // match the served bytes, so the download must be rejected.
        org.json.JSONObject offer = (org.json.JSONObject) getField(backend.server, "update");
        offer.put("md5", "0123456789abcdef0123456789abcdef");
        HomeActivity activity = startHome();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新").performClick();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected download leaves no file behind and closes the dialog.
        assertFalse(new File(activity.getFilesDir(), "app-2.apk").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedUpdateDownloadClosesItsDialog() throws Exception {
        backend.server.offerUpdate(2, 2, "", "the app".getBytes());
        startHome();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        // With the backend held, the test reads the download request itself with next and answers
        // it by hand.
        backend.hold();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新").performClick();
        assertTrue(backend.next(30000).startsWith("GET /download/app-2.apk"));
        // A status of 500 must end in the failure toast and a closed dialog, as the following
        // lines check.
        assertNull(backend.answer(500, ""));
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gentleUpdateMarksAboutAndShowsItsButton() throws Exception {
        backend.server.offerUpdate(3, 1, "新版本", "v3".getBytes());
        HomeActivity activity = startHome();
        // The update event is sticky on the default EventBus, so its arrival can be polled before
        // the Mine page is checked.
        waitFor(() -> org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(g7.UpdateEvent.class) != null);
        ShadowLooper.idleMainLooper();
        MineFragment mine = (MineFragment) page(main(activity), 3);
        // The About item's red dot is a private field read by reflection; this offer shows the dot
        // but no dialog.
        assertEquals(View.VISIBLE, ((View) getField(mine.mItemAbout, "mRedDot")).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        mine.mItemAbout.performClick();
        ShadowLooper.idleMainLooper();
        AboutFragment about = (AboutFragment) activity.getSupportFragmentManager().findFragmentByTag("AboutFragment");
        assertNotNull(about);
        assertEquals(View.VISIBLE, about.mBtnUpdate.getVisibility());
    }

    @Test
    public void noNewerVersionShowsNothing() {
        startHome();
        // One second of looper time gives the start-up check a chance to answer; with no offer
        // made, no dialog may appear.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Walks up the superclasses to the first one that declares name; if none does, the walk stops
     * at Object and getDeclaredField throws NoSuchFieldException.
     */
    private static Object getField(Object target, String name) throws Exception {
        Class<?> type = target.getClass();
        while (type.getSuperclass() != null && !java.util.Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
            type = type.getSuperclass();
        }
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
