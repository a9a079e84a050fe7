/*
 * Robolectric tests of the guide screen and the main tabbed screen. Each test prepares the
 * agreement flag and the backend, starts the activity through start, answers the dialog that
 * opens, and checks which fragment shown reports as visible. start and shown idle the main looper,
 * so posted dialogs and fragment transactions have run before each assertion.
 */
package com.dr.videou.core.ui.activity;

import static com.pridatra.media.Screens.click;
import static com.pridatra.media.Screens.layout;
import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dr.videou.core.ui.dialog.ShowAdDialog;
import com.dr.videou.core.ui.dialog.User_ArgunentDialog;
import com.dr.videou.core.ui.fragment.BuildFragment_;
import com.dr.videou.core.ui.fragment.MyFragment_;
import com.pridatra.media.Backend;
import com.pridatra.media.R;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.main.videomanage.VideoManageFragment;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    /**
     * Each test gets a fresh Backend; the upgrade test primes its server with an offer before
     * starting.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Writes the same flag that accepting the agreement dialog stores, so the screen skips that
     * dialog and shows the invitation instead.
     */
    private static void agreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_arg", 0).edit().putInt("user", 1).commit();
    }

    private ActivityController<NewMainActivity_> controller;

    /**
     * Grants MyApplication.REQUIRED_PERMISSIONS first so that no permission request interrupts
     * startup. It keeps the controller so tests can pause, resume or recreate the same activity.
     */
    NewMainActivity_ start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyApplication.REQUIRED_PERMISSIONS);
        controller = Robolectric.buildActivity(NewMainActivity_.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Returns the first visible fragment, or null; only one is expected to be visible at a time.
     */
    private static Fragment shown(NewMainActivity_ activity) {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void guideShowsThreePagesThenTheInvitationOnce() {
        // The guide has three pages. A tap on page 0 moves to page 1, and the back key is consumed
        // rather than closing the guide.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        RecyclerView pages = guide.findViewById(R.id.viewpager);
        layout(pages);
        assertEquals(3, pages.getAdapter().getItemCount());
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        layout(pages);
        assertEquals(1, ((androidx.recyclerview.widget.LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // A holder bound at position 2, the last page, is built directly so that its button can be
        // tapped without scrolling.
        GuideActivity.MyHolder holder = guide.adapter.onCreateViewHolder(pages, 0);
        guide.adapter.onBindViewHolder(holder, 2);
        holder.welcome1.performClick();
        // The second tap must not open another dialog, and the guide records itself as seen with
        // the value 1.
        holder.welcome1.performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, guide.getSharedPreferences("app_guide", Context.MODE_PRIVATE).getInt("guide", 0));
        // Choosing 去看看 sets isShow_Couse and starts the main screen.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去看看");
        assertTrue(MyApplication.getInstance().isShow_Couse);
        assertEquals(NewMainActivity_.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // With the guide already recorded, a new guide goes straight to the main screen and
        // finishes itself.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(NewMainActivity_.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutTheAgreementItAsksAndOpensTheBuildTab() {
        // With no stored agreement, the agreement dialog is shown over the build tab.
        NewMainActivity_ activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof User_ArgunentDialog);
        assertTrue(shown(activity) instanceof BuildFragment_);
        // Accepting closes the dialog and stores 1 under user, the same value that agreed writes.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, activity.getSharedPreferences("user_arg", 0).getInt("user", 0));

        // Clearing the flag brings the dialog back, and refusing it finishes the screen.
        activity.getSharedPreferences("user_arg", 0).edit().clear().commit();
        NewMainActivity_ refused = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void withTheAgreementTheInvitationPicksTheBuildPage() {
        agreed();
        NewMainActivity_ activity = start();
        // With the agreement stored, the invitation dialog appears instead. 跳过 leaves isShow_Couse
        // false, and the build tab stays shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowAdDialog);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "跳过");
        assertFalse(MyApplication.getInstance().isShow_Couse);
        assertTrue(shown(activity) instanceof BuildFragment_);
    }

    @Test
    public void tabsSwitchByIconAndBroadcastAndKeepTheirState() {
        agreed();
        NewMainActivity_ activity = start();
        // build is kept so the test can later check that returning to the first tab shows the same
        // fragment object, not a new one.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去看看");
        Fragment build = shown(activity);
        // The second tab's icon swaps its unselected image for the selected one and leaves the
        // first tab's unselected icon visible. It also paints the title bar Black_q.
        activity.findViewById(R.id.iv_two_n).performClick();
        assertTrue(shown(activity) instanceof VideoManageFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_two_s).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_two_n).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_one_n).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.Black_q),
                ((ColorDrawable) activity.findViewById(R.id.view_title_bg).getBackground()).getColor());

        // A com.build.bottom local broadcast with index 2 selects the MyFragment_ tab from outside
        // the screen.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.build.bottom").putExtra("index", 2));
        assertTrue(shown(activity) instanceof MyFragment_);
        activity.findViewById(R.id.iv_one_n).performClick();
        assertTrue(shown(activity) == build);

        // On resume, isVideoManage opens the video tab and is then cleared, and isVip opens the
        // MyFragment_ tab. isVip is reset afterwards because it lives on the application object.
        MyApplication.getInstance().isVideoManage = true;
        controller.pause().resume();
        assertTrue(shown(activity) instanceof VideoManageFragment);
        assertFalse(MyApplication.getInstance().isVideoManage);
        MyApplication.getInstance().isVip = true;
        controller.pause().resume();
        assertTrue(shown(activity) instanceof MyFragment_);
        MyApplication.getInstance().isVip = false;
    }

    @Test
    public void aRecreatedScreenShowsOnlyTheTabItOpens() {
        agreed();
        NewMainActivity_ activity = start();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去看看");
        activity.findViewById(R.id.iv_two_n).performClick();
        assertTrue(shown(activity) instanceof VideoManageFragment);

        // After recreate the screen opens on the build tab again with exactly one fragment
        // visible, so fragments restored from the earlier instance stay hidden.
        controller.recreate();
        NewMainActivity_ again = controller.get();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去看看");
        assertTrue(shown(again) instanceof BuildFragment_);
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
    }

    @Test
    public void backOnceWarnsBeforeLeaving() {
        agreed();
        NewMainActivity_ activity = start();
        // A first back press is consumed and only shows the warning toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeOffersANewerVersionAndInstallsItOnceAllowed() throws Exception {
        agreed();
        // The APK bytes are arbitrary; only the MIME type of the install intent is checked.
        byte[] apk = "version two".getBytes();
        backend.server.offerUpdate(2, 1, "新版本", apk);
        NewMainActivity_ activity = start();
        // The offer dialog appears only after a network reply, so waitFor polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新");
        // Without permission to install packages, 更新 first sends the user to the unknown-sources
        // settings screen. That intent is then consumed.
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.getAction());
        });
        shadowOf(activity).getNextStartedActivity();
        // Once installs are allowed, resuming starts the installer with the package-archive type.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause().resume();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
