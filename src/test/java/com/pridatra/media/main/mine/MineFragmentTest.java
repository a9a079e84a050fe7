/*
 * Covers the "mine" tab logged out, during login, logged in, as a VIP user and after logout. It
 * also covers the share, QQ-chat and feedback entries. open() grants the required permissions,
 * starts HomeActivity through Screens and selects the MineFragment tab. top() drains the looper
 * before reading R.id.app, so fragment changes from clicks have committed. The logged-in state
 * lives in MyApplication.userInfo and in the "user_info" JSON in prefs, and tests check both.
 */
package com.pridatra.media.main.mine;

import static com.pridatra.media.Screens.click;
import static com.pridatra.media.Screens.findText;
import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.pridatra.media.Backend;
import com.pridatra.media.R;
import com.pridatra.media.Screens;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.main.HomeActivity;
import com.pridatra.media.main.login.LoginFragment;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private HomeActivity activity;

    private MineFragment open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyApplication.REQUIRED_PERMISSIONS);
        activity = Screens.startHome();
        return Screens.tab(activity, MineFragment.class);
    }

    private Object top() {
        // Pending fragment transactions run before the container is read, so a screen pushed by a
        // click is already there.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.app);
    }

    /**
     * Idles after back so the pop has committed before the next step.
     */
    private void back() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loggedOutEntriesLeadToLogin() {
        MineFragment mine = open();
        assertEquals(View.VISIBLE, mine.mBtnLogin.getVisibility());
        assertEquals(View.GONE, mine.mLlUserName.getVisibility());
        // Every entry opens login while logged out; going back after each one returns to the same
        // starting screen for the next entry.
        for (View entry : new View[]{mine.mBtnLogin, mine.mIvAvatar, mine.mItemRecharge, mine.mItemFeedback}) {
            entry.performClick();
            assertTrue(top() instanceof LoginFragment);
            back();
        }
    }

    @Test
    public void loginStoresTheUserAndRedrawsTheHeader() throws Exception {
        MineFragment mine = open();
        mine.mBtnLogin.performClick();
        LoginFragment login = (LoginFragment) top();
        // The consent checkbox starts selected; clearing it makes the login button refuse with a
        // toast, and clicking it again selects it once more.
        assertTrue(login.mIvChexbox.isSelected());
        login.mIvChexbox.performClick();
        ShadowLooper.idleMainLooper();
        login.mBtmWxLogin.performClick();
        assertEquals("请您同意隐私政策", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        login.mIvChexbox.performClick();
        ShadowLooper.idleMainLooper();

        login.mBtmWxLogin.performClick();
        // A successful login ends with a toast and a return to MainFragment, and only then are the
        // stored user and header checked.
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()) && top() instanceof com.pridatra.media.main.MainFragment);
        assertFalse(login.loadingDialog.isShowing());
        String userId = MyApplication.userInfo.getUserId();
        assertEquals(userId, new JSONObject((String) PrefsHelper.getInstance().get("user_info", "")).getString("userid"));
        // The three-entry "glist" array is stored by the login flow together with the user.
        assertEquals(3, new JSONArray((String) PrefsHelper.getInstance().get("glist", "")).length());
        assertEquals(View.VISIBLE, mine.mLlUserName.getVisibility());
        assertEquals("用户" + userId, mine.mTvUserName.getText().toString());
        assertEquals("0次", mine.mTvVideoDownloadRemain.getText().toString());
        assertEquals(View.VISIBLE, mine.mTvOpenVip.getVisibility());
    }

    @Test
    public void aFailedLoginStoresNothing() {
        MineFragment mine = open();
        // With the server stopped, the login fails, leaves MyApplication.userInfo null and stores
        // no "user_info".
        backend.server.stop();
        mine.mBtnLogin.performClick();
        LoginFragment login = (LoginFragment) top();
        login.mBtmQqLogin.performClick();
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()) && !login.loadingDialog.isShowing());
        assertNull(MyApplication.userInfo);
        assertEquals("", PrefsHelper.getInstance().get("user_info", ""));
    }

    @Test
    public void aLoginAnsweredAfterItsScreenIsLeftDoesNoHarm() throws Exception {
        MineFragment mine = open();
        mine.mBtnLogin.performClick();
        LoginFragment login = (LoginFragment) top();
        // The login request is held, so the screen can be left before any answer arrives.
        backend.hold();
        login.mBtmWxLogin.performClick();
        backend.next(30000);
        // Back closes the waiting dialog, then the login screen.
        login.loadingDialog.cancel();
        back();
        assertTrue(top() instanceof com.pridatra.media.main.MainFragment);
        // The 500 comes after the login screen is gone, yet the failure toast still shows.
        assertNull(backend.answer(500, ""));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        // The user is logged in and also saved to prefs before the tab opens, so the header starts
        // logged in.
        backend.login("leaving");
        PrefsHelper.getInstance().putString("user_info", MyApplication.userInfo.toJson().toString());
        MineFragment mine = open();
        assertEquals(View.VISIBLE, mine.mLlUserName.getVisibility());
        mine.mIvAvatar.performClick();
        // The avatar opens a dialog whose "退出" choice clears the user in memory and in prefs.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        assertNull(MyApplication.userInfo);
        assertEquals("", PrefsHelper.getInstance().get("user_info", ""));
        // The header redraw is posted, so it shows only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, mine.mBtnLogin.getVisibility());
        assertEquals(View.GONE, mine.mLlUserName.getVisibility());
    }

    @Test
    public void aVipUserSeesDaysAndUnlimitedDownloads() throws Exception {
        // The VIP user is kept only in prefs, because userInfo is cleared, so the tab must rebuild
        // it from the stored JSON with "vipdays" 30.
        JSONObject vip = backend.login("vip").toJson().put("vipdays", 30);
        PrefsHelper.getInstance().putString("user_info", vip.toString());
        MyApplication.userInfo = null;
        MineFragment mine = open();
        assertEquals("剩余天数：30天", mine.mTvVipDuration.getText().toString());
        assertEquals("不限", mine.mTvVideoDownloadRemain.getText().toString());
        assertEquals(View.GONE, mine.mTvOpenVip.getVisibility());
    }

    @Test
    public void shareQqAndFeedbackEntries() throws Exception {
        MineFragment mine = open();
        mine.mItemShare.performClick();
        QMUIBottomSheet sheet = (QMUIBottomSheet) ShadowDialog.getLatestDialog();
        // The share sheet lists four targets.
        for (String platform : new String[]{"分享到微信", "分享到朋友圈", "分享到微博", "分享到QQ"}) {
            assertTrue(findText(sheet.getWindow().getDecorView(), platform) != null);
        }
        click(sheet.getWindow().getDecorView(), "分享到微博");
        // Picking one starts a chooser whose wrapped EXTRA_INTENT carries text containing the
        // share page url.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://v.videoapp.example/h5/s_index.html"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        mine.mItemQq.performClick();
        // Without the package installed, the entry only shows a toast; once it is installed, the
        // entry starts a "mqqwpa" chat intent.
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        mine.mItemQq.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("mqqwpa://im/chat"));

        backend.login("writer");
        mine.mItemFeedback.performClick();
        WebFragment feedback = (WebFragment) top();
        // The feedback page url ends with the logged-in user's id.
        assertTrue(feedback.url.endsWith("userid=" + MyApplication.userInfo.getUserId()));
    }
}
