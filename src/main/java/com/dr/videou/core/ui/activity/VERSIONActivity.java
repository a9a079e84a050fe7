/*
 * Fills tv_version with "v" plus the package's versionName; afterViews must run only after
 * tv_version is bound.
 */
package com.dr.videou.core.ui.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

/**
 * Shows the app's version.
 */
public class VERSIONActivity extends BActivity {

    TextView tv_version;

    void afterViews() {
        try {
            tv_version.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            tv_version.setText("");
        }
    }
}
