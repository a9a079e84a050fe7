/*
 * Checks how WebActivity picks what to show from its intent extras. It loads "url" by default,
 * loads "extra_ad_url" when the source action is an ad, and follows a deep link instead of showing
 * a page when some activity can handle it. With no url, it adds no fragment at all. start() runs
 * the activity to resumed and drains the looper so the fragment transaction has committed; page()
 * then finds the WebFragment by its tag, and the shadow WebView reports the last url it was asked
 * to load.
 */
package com.pridatra.media.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.pridatra.media.R;
import com.pridatra.media.main.mine.WebFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private WebActivity start(Intent intent) {
        // setup() passes the intent through create, start and resume, so the extras are read
        // exactly as on a real launch.
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
    }

    private static WebFragment page(WebActivity activity) {
        // Returns null when no fragment was added under the "WebFragment" tag.
        return (WebFragment) activity.getSupportFragmentManager().findFragmentByTag("WebFragment");
    }

    @Test
    public void loadsUrlWithTitleAndBackPops() {
        WebActivity activity = start(intent().putExtra("title", "用户协议").putExtra("url", "http://127.0.0.1/a.html"));
        WebFragment fragment = page(activity);
        assertEquals("http://127.0.0.1/a.html", shadowOf(fragment.wv).getLastLoadedUrl());
        QMUITopBarLayout topBar = activity.findViewById(R.id.topBar);
        // The "title" extra is shown as the top bar title.
        assertEquals("用户协议", topBar.getTopBar().getTitleView().getText().toString());

        // With the page as the only content, back finishes the activity rather than popping a
        // fragment.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adSourceReadsAdUrl() {
        // When the source action is an ad, the ad url wins over the plain "url" extra.
        WebActivity activity = start(intent().putExtra("extra_src_action", "action.ad.banner")
                .putExtra("extra_ad_url", "http://127.0.0.1/ad.html").putExtra("url", "http://127.0.0.1/other.html"));
        assertEquals("http://127.0.0.1/ad.html", shadowOf(page(activity).wv).getLastLoadedUrl());
    }

    @Test
    public void resolvedDeepLinkStartsAndFinishes() {
        // Registers an outside activity that accepts VIEW intents for the "shop" scheme, so the
        // package manager can resolve the deep link.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("shop");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName handler = new ComponentName("com.example.shop", "com.example.shop.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, filter);

        // Ad type 4 carries a deep link; because it resolves, the activity starts it, finishes and
        // never adds the page.
        WebActivity activity = start(intent().putExtra("extra_ad_type", 4)
                .putExtra("extra_ad_deep_link", "shop://item/1").putExtra("url", "http://127.0.0.1/a.html"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("shop://item/1"), started.getData());
        assertTrue(activity.isFinishing());
        assertNull(page(activity));
    }

    @Test
    public void unresolvedDeepLinkShowsPage() {
        // No activity is registered for the "nothing" scheme, so the deep link is skipped and the
        // plain url is loaded instead.
        WebActivity activity = start(intent().putExtra("extra_ad_type", 4)
                .putExtra("extra_ad_deep_link", "nothing://x").putExtra("url", "http://127.0.0.1/a.html"));
        assertEquals("http://127.0.0.1/a.html", shadowOf(page(activity).wv).getLastLoadedUrl());
    }

    @Test
    public void noUrlLeavesContainerEmpty() {
        // With no extras, the container stays empty rather than loading a blank page.
        WebActivity activity = start(intent());
        assertNull(page(activity));
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
    }
}
