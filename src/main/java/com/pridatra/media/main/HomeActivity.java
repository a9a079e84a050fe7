/*
 * Hosts the app's fragments and runs a self-update flow on a fresh launch. onCreate asks for
 * storage permission, adds MainFragment to R.id.app and calls checkUpdate, which posts common
 * parameters plus an app id and version code to the update server with an UpdateCheckCallback.
 * That callback either runs ShowUpdateDialogTask on the UI thread, which reaches the private
 * showUpdateDialog through the static bridge, or posts a sticky event. The dialog downloads the
 * package into the app's files directory, checks its MD5 against the server value and hands a
 * matching file to ApkInstallUtils.
 */
package com.pridatra.media.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.pridatra.media.R;
import com.pridatra.media.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.umeng.socialize.UMShareAPI;

import j7.ApkInstallUtils;
import j7.AppInitHelper;
import j7.FileNameUtils;
import j7.FileMd5Utils;
import j7.ToastUtils;

import java.io.File;

import org.json.JSONObject;

import user.CommonParamsBuilder;

import http.DownloadManager;

import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public class HomeActivity extends BaseActivity {

    // Lets the update callback open the private update dialog.
    public static void showUpdateDialogFromTask(HomeActivity homeActivity, String url, String md5, String desc, Activity hostActivity) {
        homeActivity.showUpdateDialog(url, md5, desc, hostActivity);
    }

    /**
     * The prompt offers a single update action and cannot be cancelled by a back press or an
     * outside touch, so the only way out of it starts the download.
     */
    private void showUpdateDialog(final String url, final String md5,String desc,final Activity hostActivity) {

        new QMUIDialog.MessageDialogBuilder(hostActivity)
                .setTitle("版本更新")
                .setMessage(TextUtils.isEmpty(desc)?"是否更新到最新版本？":desc)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addAction(0, "更新", 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(final QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        View view = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_download,null);
                        final QMUIProgressBar bar = view.findViewById(R.id.progressBar);
                        // Shown as non-cancellable, and closed only by the failure or success
                        // branches of the listener.
                        final AlertDialog downloadDialog = new AlertDialog.Builder(hostActivity)
                                .setView(view)
                                .setCancelable(false)
                                .show();
                        // The file name is taken from the URL and the file is stored under the
                        // private files directory. Each callback posts its view work through
                        // runOnUiThread, so the listener may run on any thread.
                        DownloadManager.getInstance().download(url, hostActivity.getFilesDir().getAbsolutePath(),
                                FileNameUtils.getFileName(url),new DownloadManager.DownloadListener() {
                                    @Override
                                    public void onProgress(final int progress) {
                                        hostActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                bar.setProgress(progress);
                                            }
                                        });
                                        Log.d("download","onDownloading: "+progress);
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        Log.d("download","e: "+e.getMessage());
                                        hostActivity.runOnUiThread(downloadDialog::dismiss);
                                        ToastUtils.show(hostActivity,"下载失败");
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        String fileMd5 = FileMd5Utils.getMd5(file);
                                        // An empty computed hash counts as a mismatch, and
                                        // String.equals is case sensitive, so the server's md5
                                        // must use the same letter case that FileMd5Utils
                                        // produces.
                                        if (!TextUtils.isEmpty(fileMd5)&&fileMd5.equals(md5)){
                                            hostActivity.runOnUiThread(() -> {
                                                ApkInstallUtils.install(hostActivity,file);
                                                downloadDialog.dismiss();
                                            });

                                        } else {
                                            // A file with a wrong hash is deleted rather than kept
                                            // in the files directory.
                                            if (file!=null){
                                                file.delete();
                                            }
                                            hostActivity.runOnUiThread(downloadDialog::dismiss);
                                            ToastUtils.show(hostActivity,"下载失败");
                                        }

                                    }
                                });
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    @Override
    public void onStorageReady() {

    }

    @Override
    public int getFragmentContainerId() {
        return R.id.app;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestStoragePermission();
        // Runs only on a fresh start. After recreation the fragment manager restores MainFragment
        // itself, so adding it again would stack a duplicate, and the update check and
        // AppInitHelper run once per launch rather than once per rotation.
        if (savedInstanceState==null){
            MainFragment firstFragment = new MainFragment();
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.frament_fade_in,R.anim.frament_fade_out)
                    .add(getFragmentContainerId(),firstFragment,MainFragment.class.getSimpleName())
                    .addToBackStack(MainFragment.class.getSimpleName())
                    .commit();
            checkUpdate(HomeActivity.this);
            AppInitHelper.init(HomeActivity.this);
        }
    }

    public void checkUpdate(final Activity activity){
        try {
            JSONObject jsonObject = CommonParamsBuilder.getInstance().context(activity).build();
            jsonObject.put("appid","YOUR_APP_ID");
            // The current version is sent as 1. UpdateCheckCallback proceeds only when the server
            // returns a versioncode above 1, for example 2.
            jsonObject.put("versioncode",1);
            String url = "https://api.update-server.example/api/update.do";
            DownloadManager.getInstance().post(url, jsonObject, null, new UpdateCheckCallback(HomeActivity.this, activity));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so that share and login flows started from this activity
        // receive their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
}
