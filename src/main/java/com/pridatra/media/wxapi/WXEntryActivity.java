/*
 * Receives WeChat SDK callbacks for this app: onCreate hands the launching intent to the app-wide
 * WeChat API, which calls back onReq or onResp. On a successful authorization response, the
 * returned code is sent to the server on a background thread. If the server reports success, the
 * login data is stored as the user and a local "user_state_refresh" broadcast tells listeners to
 * update. Every call to onResp ends by finishing the activity.
 */
package com.pridatra.media.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pridatra.media.base.MyApplication;
import com.dr.videou.core.net.HttpClient;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private final String TAG= getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing this activity as the handler makes the SDK deliver its result to onResp below.
        MyApplication.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Denied and cancelled responses only reach the finish at the end, as does any other error
        // code, since the switch has no default.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (resp instanceof SendAuth.Resp) {
                    final SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    Log.d(TAG, "onResp: [state]"+authResp.state);
                    Log.d(TAG, "onResp: [code]"+authResp.code);
                    // The network call runs on its own thread because Android disallows network
                    // I/O on the main thread.
                    Thread thread = new Thread(){
                        @Override
                        public void run() {
                            HttpClient httpClient = MyApplication.getInstance().getDefaultHttpClient();
                            try {
                                // Trades the one-time code for login data; an unsuccessful reply
                                // is ignored, and exceptions are only printed.
                                HttpClient.Response resp = httpClient.wxCodeAuth(authResp.code);
                                if(resp.success()){
                                    JSONObject loginData = resp.getDataObject();
                                    Log.d(TAG, "run: "+loginData.toString());
                                    //登录成功 用户信息存储
                                    MyApplication.getInstance().setUser(loginData.toString());
                                    //登录成功更新状态
                                    Intent intent = new Intent("user_state_refresh");
                                    LocalBroadcastManager.getInstance(getApplicationContext())
                                            .sendBroadcast(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();

                }
                break;
        }
        // Runs right after the thread starts, so the screen closes without waiting for the server
        // reply.
        finish();
    }
}
