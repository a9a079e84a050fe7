/*
 * Shows a web page inside a QMUIWebView under a top bar, with title and URL passed as fragment
 * arguments through newInstance. initView reads the arguments, sets the title and back button,
 * installs a client that keeps link navigation inside the view and uses the page's own title when
 * none was given, configures settings, and then loads the URL.
 */
package com.pridatra.media.main.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.pridatra.media.R;
import com.pridatra.media.base.fragment.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;

import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;

public class WebFragment extends BaseFragment {
    @BindView(R.id.topBar)
    public QMUITopBarLayout mTopBar;
    @BindView(R.id.wv_privacy)
    public QMUIWebView wv;
    public String title;
    public String url;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_privacy;
    }

    @Override
    public void initView() {
        // getArguments is non-null only when arguments were set, as newInstance does.
        title = getArguments().getString("title");
        url = getArguments().getString("url");
        mTopBar.setTitle(title);
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        wv.setWebViewClient(new QMUIWebViewClient(true, true) {
            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                // The page title replaces the bar's title only when no title argument was given;
                // the check runs on both page start and finish.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getTitle())) {
                    mTopBar.setTitle(view.getTitle());
                }
            }

            @Override
            public void onPageStarted(WebView view, String s, @Nullable Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getTitle())) {
                    mTopBar.setTitle(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in the same view and returning true keeps navigation inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        wv.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired and goes to the
        // network only when no copy exists.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        wv.loadUrl(url);
    }

    /**
     * Stores both values in a Bundle so initView can read them back under the keys "title" and
     * "url".
     */
    public static WebFragment newInstance(String title,String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("url",url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void popFragment(WebFragment fragment) {
        fragment.popBackStack();
    }
}
