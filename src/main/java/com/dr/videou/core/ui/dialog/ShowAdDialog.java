/*
 * Lays out dialog_show_ad in onCreate and ties its two buttons to the listener. Each tap dismisses
 * the dialog first and then calls the listener, so setListener must be called before the dialog is
 * shown, since neither click checks for null.
 */
package com.dr.videou.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.dr.videou.core.ui.listeners.ShowAdDialogListener;
import com.pridatra.media.R;

/**
 * Invites the user to the editing courses: "去看看" confirms, "跳过" cancels; either closes it.
 */
public class ShowAdDialog extends Dialog {

    /**
     * Holds only one listener; a later setListener call replaces the earlier one.
     */
    private ShowAdDialogListener listener;

    public ShowAdDialog(Context context) {
        super(context);
    }

    public void setListener(ShowAdDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_ad);
        findViewById(R.id.tv_ad_cancel).setOnClickListener(v -> {
            dismiss();
            listener.Showcanner();
        });
        findViewById(R.id.tv_ad_confirm).setOnClickListener(v -> {
            dismiss();
            listener.Showconfim();
        });
    }
}
