/*
 * Robolectric tests of the "my" tab of NewMainActivity_, reached with GoTo(2). MyFragment_ shows
 * one child page at a time and swaps it on the "com.login.replace" local broadcast, whose "type"
 * extra names the page. page() checks that exactly one child is not hidden and returns that child.
 * Tests sign in through the app's HTTP client against the Backend rule's server, announce it with
 * "user_state_refresh", and then check the login, records, setting and pay pages.
 */
package com.dr.videou.core.ui.fragment;

import static com.pridatra.media.Screens.layout;
import static com.pridatra.media.Screens.pull;
import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dr.videou.core.ui.activity.NewMainActivity_;
import com.dr.videou.core.ui.activity.VERSIONActivity_;
import com.pridatra.media.Backend;
import com.pridatra.media.R;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.main.WebActivity;
import com.pridatra.media.main.login.LoginFragment;
import com.pridatra.media.main.mine.PayFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Also gives each test a new LocalBroadcastManager, so fragments from earlier tests do not
     * hear replace() or the sign-in broadcast.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Set by open(); replace() and signIn() send their broadcasts through this activity's context.
     */
    private NewMainActivity_ activity;

    /**
     * Sets the same preference and permissions as the build-tab tests, before any activity starts.
     */
    @Before
    public void agreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_arg", 0).edit().putInt("user", 1).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyApplication.REQUIRED_PERMISSIONS);
    }

    /**
     * Switches to tab 2 and idles so the fragment is added. MyFragment_ is looked up by type,
     * because it need not be the first fragment in the manager.
     */
    private MyFragment_ open() {
        activity = Robolectric.buildActivity(NewMainActivity_.class).setup().get();
        activity.GoTo(2);
        ShadowLooper.idleMainLooper();
        return (MyFragment_) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFragment_).findFirst().get();
    }

    /** The one page of my that shows. */
    private static Fragment page(MyFragment_ my) {
        // Idles first, so the transaction from a replace broadcast or a click is committed before
        // the pages are counted.
        ShadowLooper.idleMainLooper();
        List<Fragment> shown = my.getChildFragmentManager().getFragments().stream().filter(f -> !f.isHidden())
                .collect(Collectors.toList());
        // Two visible pages would mean a swap left the old page shown.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /**
     * Does not idle itself; the next page() call does.
     */
    private void replace(String type) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.login.replace").putExtra("type", type));
    }

    /**
     * Stores the user returned by wxCodeAuth, then sends "user_state_refresh" so that receivers of
     * that action can redraw for the new user.
     */
    private void signIn() throws Exception {
        MyApplication.getInstance().setUser(MyApplication.getInstance().getDefaultHttpClient()
                .wxCodeAuth("my-code").getDataObject().toString());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("user_state_refresh"));
    }

    /**
     * With backend.login("paying") done, "setting" shows MySettingFragment_. A "vip" followed by
     * the top bar's back returns to settings, a second "vip" stays on PayFragment, and "login"
     * brings MyLoginFragment_ back.
     */
    @Test
    public void pagesSwapOnTheReplaceBroadcast() throws Exception {
        backend.login("paying");
        MyFragment_ my = open();
        assertTrue(page(my) instanceof MyLoginFragment_);
        replace("setting");
        assertTrue(page(my) instanceof MySettingFragment_);
        replace("vip");
        // The back item is found by the QMUI library's own id, on the page that "vip" brought up.
        page(my).getView().findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(page(my) instanceof MySettingFragment_);
        replace("vip");
        assertTrue(page(my) instanceof PayFragment);
        replace("login");
        assertTrue(page(my) instanceof MyLoginFragment_);
    }

    /**
     * Signed out, the login row and text show. With no messaging app installed under Robolectric,
     * the login icon only toasts. The VIP row asks the user to log in first, and the privacy link
     * opens WebActivity on privacy_policy.html.
     */
    @Test
    public void loggedOutLoginPage() {
        MyFragment_ my = open();
        MyLoginFragment_ login = (MyLoginFragment_) page(my);
        View root = login.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_wx_login).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_login).getVisibility());
        root.findViewById(R.id.iv_wx_login).performClick();
        assertEquals("请安装微信后使用微信登录功能！", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.rl_vip).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.tv_yinsi).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("privacy_policy.html"));
    }

    /**
     * Once one record has loaded, a held refresh answered with 500 must leave that record in
     * place. A second pull must still send a request whose line contains "records".
     */
    @Test
    public void aFailedRecordRefreshKeepsTheRecordsAndCanBePulledAgain() throws Exception {
        backend.login("paying");
        MyFragment_ my = open();
        MyLoginFragment_ login = (MyLoginFragment_) page(my);
        signIn();
        // Adds record 103 on the server through the signed-in client, before the page loads its
        // records.
        MyApplication.getInstance().getDefaultHttpClient().courseRecord(103);
        waitFor(() -> login.cliplist.size() == 1);
        androidx.recyclerview.widget.RecyclerView records = login.getView().findViewById(R.id.xrcy);
        layout(records);
        backend.hold();
        pull(records, records);
        // Waits until the pull's request reaches the held socket before failing it.
        backend.next(30000);
        backend.answer(500, "");
        assertEquals(1, login.cliplist.size());
        pull(records, records);
        assertTrue(backend.next(30000).contains("records"));
    }

    /**
     * Signed in, the name and video-manager row show and record 103 loads; a pull adds the new
     * record 104. Clicking the first record gives the super-VIP toast and shows PayFragment. After
     * "login" and the "com.outlogin" broadcast, the page returns to its signed-out look.
     */
    @Test
    public void loggedInShowsTheUserAndTheirRecords() throws Exception {
        backend.login("paying");
        MyFragment_ my = open();
        MyLoginFragment_ login = (MyLoginFragment_) page(my);
        signIn();
        MyApplication.getInstance().getDefaultHttpClient().courseRecord(103);
        ShadowLooper.idleMainLooper();
        View root = login.getView();
        assertEquals(MyApplication.getInstance().getUser_2().getNickname(),
                ((TextView) root.findViewById(R.id.tv_show_name)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_video_manager).getVisibility());
        waitFor(() -> login.cliplist.size() == 1);
        assertEquals(103, login.cliplist.get(0).id);

        androidx.recyclerview.widget.RecyclerView records = root.findViewById(R.id.xrcy);
        layout(records);
        MyApplication.getInstance().getDefaultHttpClient().courseRecord(104);
        // The pull is started on an icon inside the first row, not on the list itself.
        pull(records, records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_show_icon));
        waitFor(() -> login.cliplist.size() == 2);
        ShadowLooper.idleMainLooper();
        // Laid out by hand at 480x800, so that a holder for position 0 is bound after the list
        // grows to two.
        records.layout(0, 0, 480, 800);
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_show_icon).performClick();
        assertEquals("需要开通超级VIP才能使用此功能！", ShadowToast.getTextOfLatestToast());
        assertTrue(page(my) instanceof PayFragment);

        replace("login");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.outlogin"));
        ShadowLooper.idleMainLooper();
        View after = page(my).getView();
        assertEquals(View.VISIBLE, after.findViewById(R.id.rl_wx_login).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.rl_video_manager).getVisibility());
    }

    /**
     * The customer-service row toasts until a package named com.tencent.mobileqq is installed,
     * then starts an intent whose data carries uin=800800800. The version row opens
     * VERSIONActivity_ showing v1.0.0. Recommend starts an intent that wraps a share text with the
     * app link. Log-out toasts and clears getUser_2(), and ll_back returns to the login page.
     */
    @Test
    public void settingPage() throws Exception {
        MyFragment_ my = open();
        signIn();
        replace("setting");
        View root = page(my).getView();
        root.findViewById(R.id.qq_customer_service).performClick();
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing the package into Robolectric's package manager is what changes the second
        // click's outcome.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        root.findViewById(R.id.qq_customer_service).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains("uin=800800800"));

        root.findViewById(R.id.edition).performClick();
        Intent version = shadowOf(activity).getNextStartedActivity();
        VERSIONActivity_ screen = Robolectric.buildActivity(VERSIONActivity_.class, version).setup().get();
        assertEquals("v1.0.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());

        root.findViewById(R.id.recommend).performClick();
        // Started from the application context and not the activity, so it is read from the
        // application's shadow.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("http://v.videoapp.example/"));

        root.findViewById(R.id.outlogin).performClick();
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.getInstance().getUser_2());

        root.findViewById(R.id.ll_back).performClick();
        assertTrue(page(my) instanceof MyLoginFragment_);
    }

    /**
     * Without backend.login, the setting page's VIP row shows LoginFragment. Its login button
     * signs in and removes it, returning to settings. After that, the VIP row shows PayFragment
     * with three plan rows.
     */
    @Test
    public void vipEntryWithoutTheProgramsUserAsksItsLoginThenShowsThePlans() {
        MyFragment_ my = open();
        replace("setting");
        page(my).getView().findViewById(R.id.vip).performClick();
        LoginFragment login = (LoginFragment) page(my);
        login.mBtmWxLogin.performClick();
        // Waits for both the static user and the fragment's removal, since the swap back follows
        // the answer to the login request.
        waitFor(() -> MyApplication.userInfo != null && !login.isAdded());
        assertTrue(page(my) instanceof MySettingFragment_);
        page(my).getView().findViewById(R.id.vip).performClick();
        assertEquals(3, ((PayFragment) page(my)).mLlOrders.getChildCount());
    }
}
