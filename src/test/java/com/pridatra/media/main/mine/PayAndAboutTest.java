/*
 * Tests the payment screen reached from the "mine" tab and the about screen with its update flow.
 * openPay() logs a user in, optionally replaces the stored "glist" plans, opens the tab and taps
 * recharge, returning whatever screen is then in R.id.app. The pay checks run in a fixed order:
 * plan chosen, then method chosen, then method supported, and only then is an order sent to the
 * Backend server. The update tests serve bytes that are not a package and expect the download to
 * fail cleanly.
 */
package com.pridatra.media.main.mine;

import static com.pridatra.media.Screens.click;
import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.pridatra.media.Backend;
import com.pridatra.media.R;
import com.pridatra.media.Screens;
import com.pridatra.media.base.MyApplication;
import com.pridatra.media.main.HomeActivity;
import com.pridatra.media.main.MainFragment;
import com.pridatra.media.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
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

import g7.UpdateEvent;
import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class PayAndAboutTest {

    @Rule
    public Backend backend = new Backend();

    private HomeActivity activity;

    private MineFragment open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyApplication.REQUIRED_PERMISSIONS);
        activity = Screens.startHome();
        return Screens.tab(activity, MineFragment.class);
    }

    private Object top() {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.app);
    }

    /**
     * A null glist keeps whatever plans the login stored; otherwise the pay screen reads the given
     * JSON.
     */
    private Object openPay(String glist) throws Exception {
        backend.login("payer");
        if (glist != null) {
            PrefsHelper.getInstance().putString("glist", glist);
        }
        MineFragment mine = open();
        mine.mItemRecharge.performClick();
        return top();
    }

    /**
     * Builds three plans: plan id has price "¥"+id*10; only plan 1 has an oprice, only plan 2 has
     * an mprice and only plan 3 has a preference. Only the plan whose id equals selected is
     * marked, so plans(0) marks none and plans(3) marks the third.
     */
    private static String plans(int selected) throws Exception {
        JSONArray glist = new JSONArray();
        for (int id = 1; id <= 3; id++) {
            glist.put(new JSONObject().put("id", id).put("title", "套餐" + id).put("price", "¥" + id * 10)
                    .put("oprice", id == 1 ? "¥99" : "").put("mprice", id == 2 ? "¥15" : "")
                    .put("preference", id == 3 ? "推荐" : "").put("selected", id == selected ? 1 : 0));
        }
        return glist.toString();
    }

    /**
     * Idles after each click so the selection state and any toast are updated before the next
     * check.
     */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void plansShowAsCardsAndTheRulesOfPaying() throws Exception {
        PayFragment pay = (PayFragment) openPay(plans(0));
        assertEquals(3, pay.mLlOrders.getChildCount());
        View second = pay.mLlOrders.getChildAt(1);
        // On the second card, moneydesc shows the mprice "¥15" and tv_money_old shows the price
        // "¥20".
        assertEquals("¥15", ((android.widget.TextView) second.findViewById(R.id.moneydesc)).getText().toString());
        assertEquals("¥20", ((android.widget.TextView) second.findViewById(R.id.tv_money_old)).getText().toString());
        // Only the third plan has a preference, so its tip is shown.
        assertEquals(View.VISIBLE, pay.mLlOrders.getChildAt(2).findViewById(R.id.tv_tip).getVisibility());

        tap(pay.mTvPay);
        // Paying with no plan is refused first, then paying with no method, then the unsupported
        // method.
        assertEquals("请先选择套餐", ShadowToast.getTextOfLatestToast());
        tap(second.findViewById(R.id.rl_item));
        assertTrue(pay.selectedGoods.getId() == 2);
        tap(pay.mTvPay);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        tap(pay.mLlAlipay);
        tap(pay.mTvPay);
        assertEquals("暂不支持支付宝", ShadowToast.getTextOfLatestToast());

        // Choosing the other method unselects the first, and paying then places exactly one order.
        tap(pay.mLlWx);
        assertFalse(pay.mIvChexboxAlipay.isSelected());
        tap(pay.mTvPay);
        waitFor(() -> backend.server.orderCount() == 1);
    }

    @Test
    public void aPreselectedPlanIsTakenAndAFailedOrderSaysSo() throws Exception {
        PayFragment pay = (PayFragment) openPay(plans(3));
        // A plan marked selected is taken up when the screen opens.
        assertEquals(3, pay.selectedGoods.getId());
        backend.server.stop();
        tap(pay.mLlWx);
        tap(pay.mTvPay);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyPlanListClosesTheScreen() throws Exception {
        // With an empty plan list, the pay screen closes itself and MainFragment is left on top.
        assertTrue(openPay("[]") instanceof MainFragment);
    }

    @Test
    public void aWeChatPaymentClosesVipAndRefreshesTheUser() throws Exception {
        PayFragment pay = (PayFragment) openPay(plans(1));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // errCode 0 is a successful payment: the entry activity finishes, the pay screen is
        // removed and a toast shows.
        entry.onResp(paid);
        assertTrue(entry.isFinishing());
        assertTrue(top() instanceof MainFragment);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isAdded());

        PayResp cancelled = new PayResp();
        // After a cancelled response (errCode -2), no sticky PaySuccessEvent remains on the
        // default bus.
        cancelled.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(cancelled);
        assertEquals(null, EventBus.getDefault().getStickyEvent(g7.PaySuccessEvent.class));
    }

    @Test
    public void aboutShowsVersionPagesAndRejectsAnUpdateThatIsNotThisApp() throws Exception {
        byte[] notAnApk = "not a package".getBytes();
        // Offers an update whose file is plain text, so any install check on it must fail.
        backend.server.offerUpdate(5, 1, "新功能", notAnApk);
        MineFragment mine = open();
        // The update check runs in the background and posts a sticky UpdateEvent, which the about
        // screen needs before its update button shows.
        waitFor(() -> EventBus.getDefault().getStickyEvent(UpdateEvent.class) != null);
        mine.mItemAbout.performClick();
        AboutFragment about = (AboutFragment) top();
        assertEquals("v1.0.0_huawei", about.mTvVersion.getText().toString());
        about.mTvPrivacy.performClick();
        assertTrue(((WebFragment) top()).url.endsWith("privacy_policy.html"));
        activity.onBackPressed();
        about.mTvUser.performClick();
        assertTrue(((WebFragment) top()).url.endsWith("user_agreement.html"));
        activity.onBackPressed();

        assertEquals(View.VISIBLE, about.mBtnUpdate.getVisibility());
        about.mBtnUpdate.performClick();
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新");
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed download leaves no "app-5.apk" in the files dir and closes its dialog.
        assertFalse(new File(activity.getFilesDir(), "app-5.apk").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A download that fails closes its dialog too.
        ShadowToast.reset();
        // The second download is held and answered with 500, so it fails at the server instead of
        // at the file check.
        backend.hold();
        about.mBtnUpdate.performClick();
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新");
        backend.next(30000);
        backend.answer(500, "");
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
