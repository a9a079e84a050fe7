/*
 * Binds LoginFragment's views by id from the inflated root and wires click handling, as the
 * @BindView and @OnClick annotations on LoginFragment describe. The constructor fills all ten view
 * fields and gives five of them, the two login buttons, the checkbox and the two text links, a
 * DebouncingOnClickListener that forwards to onViewClicked. It keeps those five views in its own
 * fields so that unbind can detach the listeners. Calls must run in the order construct once, then
 * unbind once: unbind nulls target, and a second call throws IllegalStateException.
 */
package com.pridatra.media.main.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.pridatra.media.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; null means the bindings have already been
     * released.
     */
    public LoginFragment target;

    /**
     * These five views are kept only so unbind can remove the click listeners set on them.
     */
    public View viewWxLogin;
    public View viewQqLogin;
    public View viewChexbox;
    public View viewServer;
    public View viewPrivacy;

    @UiThread
    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        View view;
        // ButterKnife's findRequiredViewAsType throws when the id is missing or of another type;
        // the quoted text names the field in that error.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", QMUIRadiusImageView.class);
        target.mIvAppName = Utils.findRequiredViewAsType(source, R.id.iv_app_name, "field 'mIvAppName'", TextView.class);
        // A view with a click handler is found untyped first and then cast, because the same view
        // object feeds both the field and the listener.
        view = Utils.findRequiredView(source, R.id.btn_wx_login, "field 'mBtmWxLogin' and method 'onViewClicked'");
        target.mBtmWxLogin = Utils.castView(view, R.id.btn_wx_login, "field 'mBtmWxLogin'", QMUIRoundButton.class);
        viewWxLogin = view;
        // DebouncingOnClickListener suppresses a rapid repeat click, so a quick double tap on a
        // login button does not start two sign-ins.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_qq_login, "field 'mBtmQqLogin' and method 'onViewClicked'");
        target.mBtmQqLogin = Utils.castView(view, R.id.btn_qq_login, "field 'mBtmQqLogin'", QMUIRoundButton.class);
        viewQqLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_chexbox, "field 'mIvChexbox' and method 'onViewClicked'");
        target.mIvChexbox = Utils.castView(view, R.id.iv_chexbox, "field 'mIvChexbox'", android.widget.ImageView.class);
        viewChexbox = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_server, "field 'mTvServer' and method 'onViewClicked'");
        target.mTvServer = Utils.castView(view, R.id.tv_server, "field 'mTvServer'", TextView.class);
        viewServer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // mLlTip has no click handler, so it is looked up and typed in one call.
        target.mLlTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'mLlTip'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'mTvPrivacy' and method 'onViewClicked'");
        target.mTvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'mTvPrivacy'", TextView.class);
        viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRlCheck = Utils.findRequiredViewAsType(source, R.id.rl_check, "field 'mRlCheck'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginFragment target = this.target;
        // Guards against a second unbind, which would otherwise null fields that a later binding
        // may have filled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mIvLogo = null;
        target.mIvAppName = null;
        target.mBtmWxLogin = null;
        target.mBtmQqLogin = null;
        target.mIvChexbox = null;
        target.mTvServer = null;
        target.mLlTip = null;
        target.mTvPrivacy = null;
        target.mRlCheck = null;

        // Each anonymous listener captures target, so clearing them keeps the views from holding
        // the fragment after unbinding.
        viewWxLogin.setOnClickListener(null);
        viewWxLogin = null;
        viewQqLogin.setOnClickListener(null);
        viewQqLogin = null;
        viewChexbox.setOnClickListener(null);
        viewChexbox = null;
        viewServer.setOnClickListener(null);
        viewServer = null;
        viewPrivacy.setOnClickListener(null);
        viewPrivacy = null;

    }
}
