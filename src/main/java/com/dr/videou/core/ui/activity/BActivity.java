package com.dr.videou.core.ui.activity;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of the other version's screens: a message toast and one waiting dialog.
 */
public class BActivity extends AppCompatActivity {

    private QMUITipDialog progressDialog;

    void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在处理").create();
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /** Closes the waiting dialog; may be called from any thread. */
    public void closeProgressDailog() {
        runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }
}
