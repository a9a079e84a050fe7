/*
 * Hosts a WebFragment whose page comes from the launching intent's extras. The URL comes from
 * extra_ad_url when extra_src_action is one of the ad actions, and from url otherwise. An
 * extra_ad_type of 4 first tries to open extra_ad_deep_link in another activity and then closes
 * this one. Otherwise, or when no activity can take the link, the fragment is added to the
 * container that getFragmentContainerId returns.
 */
package com.pridatra.media.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridatra.media.R;
import com.pridatra.media.base.BaseActivity;
import com.pridatra.media.main.mine.WebFragment;

public class WebActivity extends BaseActivity {

    @Override
    public int getFragmentContainerId() {
        return R.id.web;
    }

    @Override
    public void onStorageReady() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a fresh create: after a recreation the fragment manager restores the fragment
        // already added, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            loadUrlFromIntent();
        }
    }

    private void loadUrlFromIntent() {
        String url = "";
        WebFragment fragment;
        // Stays -1 unless the page should be shown in this activity; 1 means add the fragment.
        int source = -1;
        Intent intent = getIntent();
        if (intent != null) {
            String mExtraAdSrcAction = intent.getStringExtra("extra_src_action");
            if (!TextUtils.isEmpty(mExtraAdSrcAction) && (mExtraAdSrcAction.equals("action.ad.default")
                    || mExtraAdSrcAction.equals("action.ad.js") || mExtraAdSrcAction.equals("action.ad.banner")
                    || mExtraAdSrcAction.equals("action.ad.interstitial") || mExtraAdSrcAction.equals("action.ad.native")
                    || mExtraAdSrcAction.equals("action.ad.splash"))) {
                url = intent.getStringExtra("extra_ad_url");
            } else if (!TextUtils.isEmpty(mExtraAdSrcAction) && mExtraAdSrcAction.equals("action.ad.notification")) {
                url = intent.getStringExtra("extra_ad_url");
            } else {
                url = intent.getStringExtra("url");
            }

            int adInteractionType = intent.getIntExtra("extra_ad_type", 0);
            if (adInteractionType == 4) {
                String deeplinkUrl = intent.getStringExtra("extra_ad_deep_link");
                //根据 deeplinkUrl 进行 deeplink 跳转
                final Intent deeplinkIntent = new Intent();
                deeplinkIntent.setAction(Intent.ACTION_VIEW);
                deeplinkIntent.setData(Uri.parse(deeplinkUrl));
                deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Resolving with MATCH_DEFAULT_ONLY checks that some activity can handle the view
                // intent before starting it.
                if (getPackageManager().resolveActivity(deeplinkIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    try {
                        startActivity(deeplinkIntent);
                        finish();
                    } catch (final Exception e) {
                    }
                } else {
                    source = 1;
                }
            } else {
                source = 1;
            }

            if (source == 1) {
                // An empty or missing url adds nothing.
                if (!TextUtils.isEmpty(url)) {
                    fragment = WebFragment.newInstance(intent.getStringExtra("title"), url);
                    // The fragment fades in and goes on the back stack under its class's simple
                    // name, which is also its tag.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.frament_fade_in, R.anim.frament_fade_out)
                            .add(getFragmentContainerId(), fragment, fragment.getClass().getSimpleName())
                            .addToBackStack(fragment.getClass().getSimpleName()).commit();
                }
            }
        }
    }
}
