/*
 * Wraps a link as a UMWeb card with title, description and thumbnail, and hands it to ShareAction
 * for one platform. The listener receives the result of the share. The shorter overload shares
 * with no cover.
 */
package share;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a link, with its title, text and optional cover image, to one platform.
 */
public class ShareHelper {

    public static void share(Activity activity, SHARE_MEDIA platform, String url, String title, String text,
                             UMShareListener listener) {
        // Passes null as the cover URL.
        share(activity, platform, url, null, title, text, listener);
    }

    public static void share(Activity activity, SHARE_MEDIA platform, String url, String coverUrl, String title,
                             String text, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(text);
        web.setThumb(coverUrl);
        // The share is started from the activity given.
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share();
    }
}
