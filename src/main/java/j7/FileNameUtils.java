package j7;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Names a downloaded file after its address.
 */
public class FileNameUtils {

    /** The last part of url's path, for example app.apk for http://host/d/app.apk?x=1. */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
    }
}
