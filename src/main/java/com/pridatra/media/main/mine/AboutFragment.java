/*
 * Shows the About screen: a fixed version label, links to the user agreement and privacy policy,
 * and an update button that appears only after a sticky UpdateEvent arrives. The fragment listens
 * on the default EventBus between onStart and onStop. The button opens a confirmation dialog.
 * Confirming starts a DownloadManager download into the app's files directory and drives a
 * progress bar from its callbacks. ApkInstallUtils gets the file only after both the MD5 check and
 * isSignedAsThisApp pass; otherwise the file is deleted and a failure toast is shown.
 */
package com.pridatra.media.main.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatra.media.R;
import com.pridatra.media.base.fragment.BaseFragment;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import g7.UpdateEvent;

import j7.ApkInstallUtils;
import j7.FileMd5Utils;
import j7.FileNameUtils;
import j7.ToastUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.greenrobot.eventbus.ThreadMode;

import http.DownloadManager;

import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutFragment extends BaseFragment {


    @BindView(R.id.topBar)
    public QMUITopBarLayout mTopBar;
    @BindView(R.id.btn_update)
    public QMUIRoundButton mBtnUpdate;
    @BindView(R.id.tv_version)
    public TextView mTvVersion;
    @BindView(R.id.tv_user)
    public TextView mTvUser;
    @BindView(R.id.tv_privacy)
    public TextView mTvPrivacy;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    /**
     * The version text is a constant, not read from the installed package. Each link opens a
     * WebFragment with its own title and page address, and the top bar's back button pops this
     * fragment.
     */
    @Override
    public void initView() {
        mTopBar.setTitle("关于");
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTvVersion.setText("v"+"1.0.0_huawei");
        mTvUser.setOnClickListener(v -> startFragment(WebFragment.newInstance("用户协议","http://v.videoapp.example/h5/user_agreement.html")));
        mTvPrivacy.setOnClickListener(v -> startFragment(WebFragment.newInstance("隐私政策","http://v.videoapp.example/h5/privacy_policy.html")));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any sticky UpdateEvent posted earlier, even one posted
        // while this screen was not showing. Unregistering in onStop stops deliveries while the
        // screen is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the button can be changed directly. Removing the sticky event
     * means it is not replayed on a later registration, here or in MineFragment, whose red dot
     * depends on it.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event){
        EventBus.getDefault().removeStickyEvent(event);
        mBtnUpdate.setVisibility(View.VISIBLE);
        // The click captures this event's url, md5 and desc; a later event replaces the
        // listener with the newer values.
        mBtnUpdate.setOnClickListener(v -> {
            // getActivity() returns null once the fragment is detached, and the click then does
            // nothing.
            if(getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from building or showing the dialog is printed and not
                        // rethrown, so it does not escape the click handler.
                        try {
                            showUpdateDialog(event.getUrl(), event.getMd5(), event.getDesc(), getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        });
    }

    /**
     * The message falls back to a default update prompt when the event's description is null or
     * empty. The update action dismisses this dialog before it shows the download dialog, so the
     * two are not on screen together.
     */
    private void showUpdateDialog(String url, String md5, String message, Activity activity) throws Exception {
        QMUIDialog.MessageDialogBuilder messageDialogBuilder = new  QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("版本更新")
                .setMessage(TextUtils.isEmpty(message) ? "是否更新到最新版本？" : message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addAction(0, "取消",0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "更新", 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        try {
                            dialog.dismiss();
                            final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_download, null);
                            QMUIProgressBar bar = view.findViewById(R.id.progressBar);
                            // Not cancelable, so it stays on screen until the download ends.
                            AlertDialog downloadDialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).show();
                            // The file is saved in the app's private files directory under a name
                            // that FileNameUtils takes from the URL.
                            DownloadManager.getInstance().download(url, activity.getFilesDir().getAbsolutePath(), FileNameUtils.getFileName(url), new DownloadManager.DownloadListener() {
                                @Override
                                public void onProgress(int progress) {
                                    // Progress is applied to the bar through runOnUiThread, which
                                    // posts one update for each callback.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bar.setProgress(progress);
                                        }
                                    });
                                    Log.d("download", "onDownloading: " + progress);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    Log.d("download", "e: " + e.getMessage());
                                    // The dialog is dismissed on the UI thread, and the toast is
                                    // shown from this callback through ToastUtils.
                                    activity.runOnUiThread(downloadDialog::dismiss);
                                    ToastUtils.show(activity, "下载失败");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // install only when the downloaded file matches the expected MD5
                                    // and is a package of this app signed with the same certificates
                                    String fileMd5 = FileMd5Utils.getMd5(file);
                                    // A null or empty digest goes to the else branch, as does a
                                    // digest that differs from md5 (including a null md5) or a
                                    // failed signature check. equals is case-sensitive, so the
                                    // expected md5 must use the same letter case that getMd5
                                    // returns.
                                    if (!TextUtils.isEmpty(fileMd5) && fileMd5.equals(md5)
                                            && isSignedAsThisApp(activity, file)) {
                                        // Install and dismiss run together on the UI thread; a
                                        // failed or rejected download closes the dialog too.
                                        activity.runOnUiThread(() -> {
                                            ApkInstallUtils.install(activity, file);
                                            downloadDialog.dismiss();
                                        });
                                    } else {
                                        // The rejected file is removed from the files directory;
                                        // delete's result is ignored.
                                        if (file != null) {
                                            file.delete();
                                        }
                                        activity.runOnUiThread(downloadDialog::dismiss);
                                        ToastUtils.show(activity, "下载失败");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        messageDialogBuilder.create(R.style.QMUI_Dialog).show();
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and carries the
     * same set of signing certificates as the installed app. Sets are compared, so order does not
     * matter and duplicates collapse. For example, archive {A,B} against installed {B,A} matches,
     * but {A} against {A,B} does not. A null file, an unparsable archive, an empty signature list
     * or a failed lookup returns false.
     */
    private static boolean isSignedAsThisApp(Activity activity, File file) {
        if (file == null) {
            return false;
        }
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            // If this lookup throws NameNotFoundException, the catch below counts it as a
            // mismatch.
            PackageInfo own = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
