/*
 * Lays out dialog_user_argunent and wires four views. Two of them open the agreement and the
 * privacy policy in WebActivity with a title and an address, one calls the listener's canner, and
 * one records acceptance and closes. Refusal does not dismiss the dialog; what follows is left to
 * the listener, which must be set before that tap.
 */
package com.dr.videou.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dr.videou.core.ui.listeners.User_argunentcannerInterface;
import com.pridatra.media.R;
import com.pridatra.media.main.WebActivity;

/**
 * Asks the user to accept the user agreement and privacy policy: "同意" stores the acceptance
 * (user_arg / user = 1) and closes; "不同意" tells the listener.
 */
public class User_ArgunentDialog extends Dialog {

    private User_argunentcannerInterface listener;

    public User_ArgunentDialog(Context context) {
        super(context);
    }

    public void setListener(User_argunentcannerInterface listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_argunent);
        findViewById(R.id.tv_user).setOnClickListener(v -> open("用户协议", "http://v.videoapp.example/h5/user_agreement.html"));
        findViewById(R.id.tv_privacy).setOnClickListener(v -> open("隐私政策", "http://v.videoapp.example/h5/privacy_policy.html"));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> listener.canner());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // apply writes to disk in the background, but readers of the "user_arg" preferences in
            // this process see user = 1 at once.
            getContext().getSharedPreferences("user_arg", Context.MODE_PRIVATE).edit().putInt("user", 1).apply();
            dismiss();
        });
    }

    private void open(String title, String url) {
        getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("title", title).putExtra("url", url));
    }
}
