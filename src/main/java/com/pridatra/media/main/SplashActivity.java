/*
 * Shows a privacy consent dialog, gets runtime permissions, then shows a splash ad through the Qwc
 * SDK before opening HomeActivity. onCreate records the start time and the saved consent flag.
 * Consent then leads either to loading the ad or to a permission request. EasyPermissions routes
 * that request's result back to the granted and denied callbacks by request code 1001 or 1002. Ad
 * dismissal, ad failures, SDK init failure and a resume with adClicked set all call tryGoHome.
 * tryGoHome opens HomeActivity only when adClicked is already true and otherwise just sets it, so
 * one call arms the flag and a later one leaves.
 */
package com.pridatra.media.main;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dev.ovs.Qwc;
import com.dev.ovs.SplashAD;
import com.dev.ovs.listener.AbstractSplashADListener;
import com.pridatra.media.R;
import com.pridatra.media.base.MyApplication;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import prefs.PrefsHelper;

import utils.DensityUtil;

/**
 * Splash
 */
public class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    public final String tag = SplashActivity.class.getSimpleName();
    public FrameLayout adContainer;
    public QMUIDialog privacyDialog;
    public boolean privacyAccepted;
    public String adAppId = "YOUR_SPLASH_AD_ID";

    /**
     * Requested under code 1002 after the user accepts the privacy dialog; the saved-consent path
     * requests Qwc.permissions_required under 1001 instead.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    /**
     * Gate flag shared by tryGoHome, onResume, the ad callbacks and the 1001 permission path:
     * false means the next tryGoHome only sets it, true means the next one starts HomeActivity.
     */
    public boolean adClicked = false;

    /**
     * Wall-clock milliseconds taken in onCreate; onNoAD subtracts it from the current time to get
     * how long the splash has been showing.
     */
    public long startTime;
    /**
     * Created in onCreate on the main thread, so the runnable onNoAD posts also runs there.
     */
    public Handler handler;
    // 开屏等待超时（毫秒）
    public final long timeout = 0L;

    /**
     * Example: onCreate followed by the first onResume leaves adClicked true, so a later
     * onADDismissed starts HomeActivity at once; with the flag false the call would only set it
     * and wait for another call.
     */
    private void tryGoHome() {
        if (adClicked) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            adClicked = true;
        }
    }

    /**
     * 直接跳转
     */
    private void goHome() {
        Log.d("tag", "start home");
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * SDK初始化
     */
    public void initSdk() {
        // All ad work waits for Qwc.start to report back; if init fails there is no ad, and
        // tryGoHome is the only way forward.
        Qwc.start(MyApplication.getInstance(), new Qwc.InitListener() {
            @Override
            public void initSuccess() {
                // 广告组件
                SplashAD splashAD = new SplashAD(SplashActivity.this, adContainer, adAppId, new AbstractSplashADListener() {
                    @Override
                    public void onADDismissed() {
                        Log.d(tag, "Splash onADDismissed");
                        tryGoHome();
                    }

                    @Override
                    public void onNoAD(int errCode) {  //加载广告失败的调用
                        Log.d(tag, "Splash onADLoadFail errCode:" + errCode);
                        long ct = System.currentTimeMillis();
                        // Setting the flag first makes the tryGoHome below, direct or delayed,
                        // start HomeActivity rather than only arm the gate.
                        adClicked = true;

                        Log.d(tag, "ct: " + ct + ", start_time: " + startTime + ", left: " + (ct - startTime));
                        // With timeout at 0, any positive elapsed time leaves at once. Otherwise
                        // the rest of the wait is posted: a timeout of 3000 with 1200 ms elapsed
                        // gives a delay of 3000 - 1200 = 1800 ms.
                        if (ct - startTime > timeout) {
                            Log.d(tag, "ct - start_time > 5000 go next");
                            tryGoHome();
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(tag, "postDelayed go next");
                                    tryGoHome();
                                }
                            }, timeout - ct + startTime);
                        }
                    }

                    @Override
                    public void onADLoadFail(int errCode) {  //加载广告失败的调用
                        Log.d(tag, "Splash onADLoadFail errCode:" + errCode);
                        tryGoHome();
                    }

                    @Override
                    public void onADExposure() {
                    }


                    @Override
                    public void onADClicked(boolean virtual) {
                        Log.d(tag, "Splash onADClicked");
                        // Stores the SDK's virtual flag. True lets the next onResume go to
                        // HomeActivity; false means that resume only arms the gate again.
                        adClicked = virtual;
                    }

                    @Override
                    public void onADPresent(boolean virtual) {
                    }


                    @Override
                    public void onADTick(long l) {
                    }

                });

                Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT means a matching pending intent that
                // already exists gets this intent's extras.
                splashAD.setPendingIntent(PendingIntent.getActivity(SplashActivity.this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
            }

            @Override
            public void initFailed() {
                tryGoHome();
            }
        });
    }

    public void loadAd() {
        initSdk();
    }

    /**
     * 申请成功！
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 1002 comes from the privacy dialog's OK button; once granted, the ad is skipped and
        // HomeActivity opens directly.
        if (requestCode == 1002) {
            Log.d("tag", "onPermissionsGranted 1002");
            goHome();
        } else if (requestCode == 1001) {
            Log.d("tag", "onPermissionsGranted 1001");
            // Code 1001 comes from the saved-consent path. The ad loads only if every SDK base
            // permission is held; otherwise the app goes home without it.
            if (EasyPermissions.hasPermissions(this, Qwc.base_permissions)) {
                // The resume after the permission prompt counts as the first one, not as a return
                // from the ad.
                adClicked = false;
                loadAd();
            } else {
                goHome();
            }
        }
    }

    /**
     * 申请失败！
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1002) {

        } else if (requestCode == 1001) {
            Log.d("tag", "onPermissionsDenied 1001");
            // The settings dialog appears only when a permission is permanently denied, and it is
            // tagged with the same code 1001.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).setTitle("请同意权限")
                        .setRationale("必须同意相关权限后方可运行 点击确认前往授权")
                        .setRequestCode(1001).build().show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Taken before the dialog and permission steps, so the elapsed time in onNoAD includes the
        // time spent on them.
        startTime = System.currentTimeMillis();
        handler = new Handler();
        DensityUtil.init(this);
        // Defaults to false when privacy_ok was never saved, for example on first launch.
        privacyAccepted = PrefsHelper.getInstance().get("privacy_ok", false);
        showPrivacyDialog();
    }

    private void showPrivacyDialog() {
        // Looked up on both branches, so adContainer is set before loadAd can create the ad.
        adContainer = findViewById(R.id.ad_container);
        if (!privacyAccepted) {
            privacyDialog = new QMUIDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
            privacyDialog.setContentView(view);
            TextView ok = privacyDialog.findViewById(R.id.tv_ok);
            TextView cancel = privacyDialog.findViewById(R.id.tv_cancel);
            TextView userTv = privacyDialog.findViewById(R.id.tv_user);
            TextView pTv = privacyDialog.findViewById(R.id.tv_privacy);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyDialog.dismiss();
                    // Consent is saved before the permission check, so later launches skip the
                    // dialog even if permissions are then refused.
                    PrefsHelper.getInstance().put("privacy_ok", true);
                    if (EasyPermissions.hasPermissions(SplashActivity.this, Qwc.base_permissions)) {
                        loadAd();
                    } else {
                        EasyPermissions.requestPermissions(SplashActivity.this, "需要申请读写外部存储权限才可正常使用",
                                1002, permissions);
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyDialog.dismiss();
                    // Declining closes the splash without saving consent, so the dialog appears
                    // again on the next launch.
                    finish();
                }
            });
            userTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both links pass title and url extras, which WebActivity reads when no ad
                    // action extra is present.
                    Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("url", "http://v.site.example/h5/user_agreement.html");
                    startActivity(intent);
                }
            });
            pTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("url", "http://v.site.example/h5/privacy_policy.html");
                    startActivity(intent);
                }
            });
            privacyDialog.show();
        } else {
            if (EasyPermissions.hasPermissions(this, Qwc.base_permissions)) {
                loadAd();
            } else {
                // Asks for Qwc.permissions_required under 1001; the grant path still checks
                // Qwc.base_permissions before loading the ad.
                EasyPermissions.requestPermissions(this, "需要申请读写外部存储权限才可正常使用",
                        1001, Qwc.permissions_required);
            }
        }
    }

    @Override
    public void onPause() {
        Log.d(tag, "Splash onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(tag, "Splash onResume");
        super.onResume();
        // The first resume after onCreate finds the flag false and does nothing here. A later
        // resume with it set, such as a return from an ad's landing page, goes on to HomeActivity.
        if (adClicked) {
            tryGoHome();
        }
        // Set after the check, so each resume leaves the flag armed for the next tryGoHome.
        adClicked = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
