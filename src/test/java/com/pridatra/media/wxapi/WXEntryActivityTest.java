/*
 * Drives WXEntryActivity under Robolectric with a denied and then a granted WeChat sign-in reply.
 * It checks that each reply finishes the activity and that denial leaves no user. It also checks
 * that the granted code yields a stored user and exactly one user_state_refresh local broadcast.
 */
package com.pridatra.media.wxapi;

import static com.pridatra.media.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pridatra.media.Backend;
import com.pridatra.media.base.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void aGrantedSignInExchangesTheCodeAndStoresTheUser() {
        // Counts user_state_refresh broadcasts, so the test can wait for the first one and then
        // prove no second one arrived.
        AtomicInteger refreshes = new AtomicInteger();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.incrementAndGet();
            }
        }, new IntentFilter("user_state_refresh"));

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = SendAuth.Resp.ErrCode.ERR_AUTH_DENIED;
        // The denied reply goes first, so the null-user check below shows denial stores nothing
        // before any sign-in.
        entry.onResp(denied);
        assertTrue(entry.isFinishing());
        assertNull(MyApplication.getInstance().getUser_2());

        WXEntryActivity granted = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        ok.code = "code-from-wechat";
        granted.onResp(ok);
        assertTrue(granted.isFinishing());
        // The test waits for the broadcast rather than reading the user right after onResp,
        // because the code exchange is not finished when onResp returns.
        waitFor(() -> refreshes.get() == 1);
        // This prefix is the one the stub backend's wx/auth call puts on every nickname it makes.
        assertTrue(MyApplication.getInstance().getUser_2().getNickname().startsWith("微信用户"));
        assertEquals(1, refreshes.get());
    }
}
