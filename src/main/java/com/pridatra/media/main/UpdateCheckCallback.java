/*
 * Handles the update-check reply by reading the version code, update type, hash, URL and
 * description from the Data object. When a newer version is offered, it opens the dialog on the UI
 * thread for type 2 and posts the values as a sticky UpdateEvent for any other type. A network
 * failure is only logged.
 */
package com.pridatra.media.main;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import g7.UpdateEvent;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

import java.io.IOException;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.EventBus;

class UpdateCheckCallback implements Callback {
    final HomeActivity homeActivity;
    final Activity activity;

    UpdateCheckCallback(HomeActivity context, Activity activity) {
        this.homeActivity = context;
        this.activity = activity;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        Log.d("TAG", "onFailure: ");
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        try {
            String responseString = response.body().string();
            JSONObject json = new JSONObject(responseString);
            JSONObject data = json.optJSONObject("Data");
            final int vCode = data.optInt("versioncode");
            final int uType = data.optInt("utype");
            final String md5 = data.optString("md5");
            final String url = data.optString("url");
            final String desc = data.optString("desc");
            // Missing fields read as empty or 0 and end the check. A missing Data object leaves
            // data null, and the resulting exception is caught and printed below.
            if (TextUtils.isEmpty(md5)||TextUtils.isEmpty(url)||vCode==0)return;
            // 1 is the version that checkUpdate sends, so a reply of 2 proceeds and a reply of 1
            // does nothing.
            if (vCode>1){
                if (uType==2){
                    homeActivity.runOnUiThread(new ShowUpdateDialogTask(this, url, md5, desc));
                } else {
                    UpdateEvent updateEvent = new UpdateEvent();
                    updateEvent.setMd5(md5);
                    updateEvent.setUrl(url);
                    updateEvent.setDesc(desc);
                    updateEvent.setType(uType);
                    updateEvent.setVersionCode(vCode);
                    // The event is sticky, so a subscriber that registers later still receives the
                    // latest update.
                    EventBus.getDefault().postSticky(updateEvent);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
