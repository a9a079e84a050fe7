/*
 * Drives SplashActivity under Robolectric through its first-launch consent dialog and through
 * later launches. Each test checks the activity it starts next, the stored "privacy_ok" flag and
 * the permission request code it uses. Each test builds a fresh activity with launch(), which runs
 * the lifecycle to resumed and then drains the main looper. grant() changes the application's
 * permission state, which decides whether a launch asks for permissions or goes straight to
 * HomeActivity.
 */
package com.pridatra.media.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dev.ovs.Qwc;
import com.pridatra.media.Backend;
import com.pridatra.media.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * setup() takes the activity through create, start and resume, and idling the main looper then
     * runs anything it posted during startup, so the consent dialog or the home redirect exists
     * before the caller asserts.
     */
    private static SplashActivity launch() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Grants are made on the shadow application, so every activity built afterwards in the same
     * test sees them.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void firstLaunchAgreeAsksPermissionsThenGoesHome() {
        SplashActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Each link click queues one started intent, and getNextStartedActivity removes them in
        // order, so the privacy link is checked as the intent right after the agreement link.
        dialog.findViewById(R.id.tv_user).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("http://v.site.example/h5/user_agreement.html", user.getStringExtra("url"));
        dialog.findViewById(R.id.tv_privacy).performClick();
        assertEquals("http://v.site.example/h5/privacy_policy.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Agreeing stores the flag and asks for permissions with code 1002, while a launch that
        // already has consent uses 1001, as the last test shows.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(PrefsHelper.getInstance().get("privacy_ok", false));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1002, request.requestCode);
        // Drops one more queued intent, if any, so the next read sees only what the permission
        // result starts.
        shadowOf(activity).getNextStartedActivity();

        grant(request.requestedPermissions);
        // A fresh int array is all zeros, which equals PERMISSION_GRANTED, so this reports every
        // requested permission as granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(1002, request.requestedPermissions, granted);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelClosesAndTheDialogComesBack() {
        SplashActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Cancel finishes the activity without storing consent.
        assertTrue(activity.isFinishing());
        assertFalse(PrefsHelper.getInstance().get("privacy_ok", false));

        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // ShadowDialog keeps every dialog shown in this test, so the count of 2 is one dialog from
        // each launch.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void laterLaunchWithPermissionsPassesTheAdAndGoesHome() {
        // With consent stored and every base permission granted, no dialog appears and
        // HomeActivity is the first started activity.
        PrefsHelper.getInstance().put("privacy_ok", true);
        grant(Qwc.base_permissions);
        SplashActivity activity = launch();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchWithoutPermissionsAsksAndDeniedForGoodOpensTheSettingsScreen() {
        PrefsHelper.getInstance().put("privacy_ok", true);
        SplashActivity activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        // Skips one queued intent and then proves nothing else was started before the permission
        // answer arrives.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        int[] denied = new int[request.requestedPermissions.length];
        // Marks every permission denied, so the activity treats the denial as permanent and routes
        // to the EasyPermissions settings holder activity.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, denied);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", settings.getComponent().getClassName());
        // The settings intent must resolve, so the holder activity is declared in the app's
        // manifest.
        assertTrue(activity.getPackageManager().resolveActivity(settings, 0) != null);
    }
}
