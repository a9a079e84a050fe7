/*
 * Exercises the home tab: the app grid, the how-to dialog, pasting from the clipboard, and the
 * decode flow. Decoding runs from the storage permission check and login through the free-use
 * quota, reading the shared page, reporting, and adding the video to the manage tab. open() grants
 * the required permissions, starts HomeActivity through Screens and selects the HomeFragment tab,
 * keeping the activity in a field so top() can read whichever screen sits in the R.id.app
 * container. The Backend rule's server serves shared video pages. Its hold, next and answer calls
 * let a test pause a request, read its first line and reply by hand, which is how the report and
 * late-answer tests control timing.
 */
package com.pridatra.media.main.home;

import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import androidx.viewpager.widget.ViewPager;

import com.pridatra.media.Backend;
import com.pridatra.media.R;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.main.HomeActivity;
import com.pridatra.media.Screens;
import com.pridatra.media.main.MainFragment;
import com.pridatra.media.main.login.LoginFragment;
import com.pridatra.media.main.mine.PayFragment;
import com.pridatra.media.main.videomanage.VideoManageFragment;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import model.VideoItem;
import prefs.PrefsHelper;
import user.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Set by open() and read by top() and the permission tests, so open() must run first in every
     * test.
     */
    private HomeActivity activity;

    private HomeFragment open() {
        // Permissions are granted before the activity starts, so startup does not ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyApplication.REQUIRED_PERMISSIONS);
        activity = Screens.startHome();
        return Screens.tab(activity, HomeFragment.class);
    }

    /**
     * Puts plain text on the system clipboard, which the fragment reads when the url field gains
     * focus or on a refresh.
     */
    private static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /**
     * Login and payment screens are shown in R.id.app over the main screen, so this tells which
     * screen the flow ended on.
     */
    private Object top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.app);
    }

    @Test
    public void appGridOpensInstalledAppsOnly() {
        // Installs one package and registers resolve entries for both the INFO and LAUNCHER
        // categories, which getLaunchIntentForPackage checks in that order, so the package has a
        // launch intent.
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(douyin);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = douyin.packageName;
        main.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage(douyin.packageName), main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(douyin.packageName), main);
        HomeFragment home = open();
        // The grid always shows ten entries; the first entry is the installed package and
        // launches, and the second entry is not installed, so it shows a toast instead.
        assertEquals(10, home.graidApps.getChildCount());
        home.graidApps.getChildAt(0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(douyin.packageName, started.getComponent().getPackageName());
        home.graidApps.getChildAt(1).performClick();
        assertEquals("未安装快手", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void howToDialogOpensAndCloses() {
        HomeFragment home = open();
        home.mIvHow.performClick();
        QMUIDialog dialog = (QMUIDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Screens.findText(dialog.getWindow().getDecorView(), "我知道了").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clipboardLinkIsPastedOnlyIntoAnEmptyField() {
        HomeFragment home = open();
        copy("看看这个 https://v.share.example/s/1 复制此链接");
        // A field that already holds text keeps it when it gains focus.
        home.mEtUrl.setText("typed");
        home.mEtUrl.requestFocus();
        assertEquals("typed", home.mEtUrl.getText().toString());

        // Once the field is empty, refocusing pastes the whole clipboard text, not just the link
        // inside it, and shows a toast.
        home.mEtUrl.setText("");
        home.mEtUrl.clearFocus();
        home.mEtUrl.requestFocus();
        assertEquals("看看这个 https://v.share.example/s/1 复制此链接", home.mEtUrl.getText().toString());
        assertEquals("检测到您的剪贴板内容，已自动粘贴到输入框", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshEventChecksTheClipboard() {
        HomeFragment home = open();
        copy("https://v.share.example/s/2");
        // Advancing the looper clock by two seconds runs delayed work, here the refresh that
        // pastes the clipboard into the empty field.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("https://v.share.example/s/2", home.mEtUrl.getText().toString());
    }

    @Test
    public void decodeAsksForStorageThenSendsALoggedOutUserToLogin() {
        HomeFragment home = open();
        // Permissions are denied only after startup, so the decode tap is what asks for them, and
        // it asks for exactly REQUIRED_PERMISSIONS.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(MyApplication.REQUIRED_PERMISSIONS);
        home.mLlDecodeUrl.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(java.util.Arrays.asList(MyApplication.REQUIRED_PERMISSIONS), java.util.Arrays.asList(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyApplication.REQUIRED_PERMISSIONS);
        // Answering with zeros (PERMISSION_GRANTED) lets the decode go on, and with no user logged
        // in it opens LoginFragment.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        ShadowLooper.idleMainLooper();
        assertTrue(top() instanceof LoginFragment);
    }

    @Test
    public void aNewUserHasNoUsesAndIsSentToPayment() throws Exception {
        String link = backend.server.addSharedVideo("/s/7", "video".getBytes(), "cover".getBytes(), "海边", "小明", 15);
        HomeFragment home = open();
        // A user logged in without a count is refused at the quota check, before any parsing, so
        // the server receives no report and the button text is restored.
        backend.login("new");
        home.mEtUrl.setText(link);
        home.mLlDecodeUrl.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("您的免费使用次数已用完，请充值会员", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof PayFragment);
        assertEquals("一键解析", home.mTvDecode.getText().toString());
        assertEquals(0, backend.server.reportCount());
    }

    @Test
    public void decodeWithAnEmptyFieldSaysSo() throws Exception {
        HomeFragment home = open();
        backend.login("empty", 1);
        home.mLlDecodeUrl.performClick();
        assertEquals("url不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void decodeParsesReportsAndAddsTheVideo() throws Exception {
        String link = backend.server.addSharedVideo("/s/42", "video".getBytes(), "cover".getBytes(), "海边", "小明", 15);
        HomeFragment home = open();
        UserInfo user = backend.login("viewer", 2);
        // The link is surrounded by other text; decode picks it out, and the button switches to
        // its busy text at once.
        home.mEtUrl.setText("分享 " + link + " 打开看看");
        home.mLlDecodeUrl.performClick();
        assertEquals("正在疯狂解析中，请耐心等待...", home.mTvDecode.getText().toString());

        MainFragment main = Screens.main(activity);
        ViewPager pager = main.getView().findViewById(R.id.pager);
        // Success shows as the main pager moving to its second page.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("一键解析", home.mTvDecode.getText().toString());
        assertEquals("", home.mEtUrl.getText().toString());
        // The count drops from 2 to 1 in three places that must agree: the in-memory user, the
        // server's record and the "user_info" JSON in prefs.
        assertEquals(1, user.getCount());
        assertEquals(1, backend.server.user(user.getUserId()).getInt("count"));
        assertEquals(1,
                new JSONObject((String) PrefsHelper.getInstance().get("user_info", "")).getInt("count"));

        VideoManageFragment manage = Screens.tab(activity, VideoManageFragment.class);
        VideoItem item = manage.adapter.getVideos().get(0);
        // The video and cover urls are the shared link with ".mp4" and ".jpg" added, so "/s/42"
        // gives ".../s/42.mp4" and ".../s/42.jpg".
        assertEquals("https://v.share.example/s/42.mp4", item.getVideoUrl());
        assertEquals("https://v.share.example/s/42.jpg", item.getImgUrl());
        assertEquals("海边", item.getDesc());
        assertEquals(15, item.duration);
    }

    @Test
    public void aLinkThatCannotBeReadFails() throws Exception {
        HomeFragment home = open();
        backend.login("viewer", 1);
        // The server has no video at "/s/none", so reading the page fails and the button returns
        // to its idle text.
        home.mEtUrl.setText("https://v.share.example/s/none");
        home.mLlDecodeUrl.performClick();
        waitFor(() -> "一键解析".contentEquals(home.mTvDecode.getText()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("解析失败"));
    }

    /**
     * Has a user with a use parse link, whose page names a video, and takes the report that
     * follows; its first line.
     */
    private String reportOfAParse(HomeFragment home, String link) throws Exception {
        // hold() makes each following request wait for a hand-written answer.
        backend.login("viewer", 1);
        backend.hold();
        home.mEtUrl.setText(link);
        home.mLlDecodeUrl.performClick();
        // The first held request is the page fetch; the answer names the video through an og:video
        // meta tag.
        backend.next(30000);
        backend.answer(200, "<meta property=\"og:video\" content=\"" + link + ".mp4\">");
        // The next request after the page is the report, and its first line is returned.
        return backend.next(30000);
    }

    @Test
    public void aReportAnsweredWithoutDataStillShowsTheVideo() throws Exception {
        HomeFragment home = open();
        assertTrue(reportOfAParse(home, "https://v.share.example/s/43").startsWith("POST /api/dr.do"));
        // A report answered with an empty JSON object still ends on the video tab with the button
        // reset.
        assertNull(backend.answer(200, "{}"));
        ViewPager pager = Screens.main(activity).getView().findViewById(R.id.pager);
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("一键解析", home.mTvDecode.getText().toString());
    }

    @Test
    public void aReportRefusedByTheServerSaysSoAndResetsTheButton() throws Exception {
        HomeFragment home = open();
        reportOfAParse(home, "https://v.share.example/s/45");
        // A 500 on the report shows the failure toast and resets the button.
        backend.answer(500, "");
        waitFor(() -> "一键解析".contentEquals(home.mTvDecode.getText()));
        assertEquals("解析失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aParseThatEndsAfterTheScreenIsLeftDoesNoHarm() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyApplication.REQUIRED_PERMISSIONS);
        // Builds the activity through its own controller so the test can destroy it while the
        // request is still held.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        HomeFragment home = Screens.tab(controller.get(), HomeFragment.class);
        backend.login("viewer", 1);
        backend.hold();
        home.mEtUrl.setText("https://v.share.example/s/44");
        home.mLlDecodeUrl.performClick();
        backend.next(30000);
        // The page request is answered with 404 only after pause, stop and destroy, checking that
        // a late answer does no harm.
        controller.pause().stop().destroy();
        assertNull(backend.answer(404, ""));
    }
}
