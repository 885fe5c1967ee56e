/*
 * Abstract base activity that hosts a web view container, which subclasses supply through
 * getWebViewContainer. It ties that container to the activity lifecycle. It subscribes to EventBus
 * in onCreate and unsubscribes in onDestroy. It refreshes the container on every resume after the
 * first and on each PayloadHolder.Payload event, and tears the container down on destroy. The
 * WebViewListener callbacks are empty defaults that subclasses can override.
 */
package com.evteria.knights.ui.webkit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.BuildFlags;
import com.evteria.knights.entity.PayloadHolder;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有WebKit的基类
 */
public abstract class BaseWebKitActivity extends BaseActivity implements WebViewListener {
    /**
     * Returned as the page referrer; nothing in this class assigns it.
     */
    protected String url;
    protected BaseWebView baseWebView;
    protected View contentView;
    /**
     * Lets onResume skip the refresh on the first resume after creation.
     */
    private boolean firstResume = true;
    // webview current debug setting
    protected boolean debugEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogSettings.logObject("BaseWebkitActivity onCreate");
        // The isRegistered check stops a second register call, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Turns on WebView content debugging only in DEBUG builds on KitKat or later, and only when
     * the URL's debug query parameter is exactly "1". For example, ...?debug=1 enables it and
     * ...?debug=true does not. The WebView setting is static, so it applies to every WebView in
     * the process, and nothing here turns it off again.
     */
    protected void enableWebDebug(String url) {
        if (TextUtils.isEmpty(url) || !BuildFlags.DEBUG || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;
        Uri uri = Uri.parse(url);
        String debug = uri.getQueryParameter("debug");
        if (TextUtils.equals("1", debug)) {
            LogSettings.logObjectTagged("WebKit", "open WebView.setWebContentsDebuggingEnabled");
            WebView.setWebContentsDebuggingEnabled(true);
            debugEnabled = true;
        }
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else if (getWebViewContainer() != null && shouldRefreshOnResume()) {
            getWebViewContainer().refresh();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onProgressChanged(WebView webView, int i) {

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown runs in this order: recycle contentView, let the container release its
        // resources, detach its WebView, remove the container from the decor view when it is a
        // direct child, and finally unregister so no later event refreshes the torn-down
        // container.
        if (null != contentView) {
            AppUtils.recycleView(contentView);
        }
        if (getWebViewContainer() != null) {
            getWebViewContainer().releaseResources();
            getWebViewContainer().removeWebView();
            View decor = getWindow().getDecorView();
            if (decor instanceof ViewGroup) {
                LogSettings.logObject("remove webview");
                ((ViewGroup) decor).removeView(getWebViewContainer());
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 判断url是否匹配记录的几个地址
     */
    protected boolean isAllowedUrl(String url) {
        // True when either WebUrlUtils host check accepts the URL.
        return WebUrlUtils.isTrustedHost(url) || WebUrlUtils.isKsyunHost(url);
    }

    protected abstract BaseWebView getWebViewContainer();

    /**
     * Runs on the main thread for any posted Payload while this activity is registered, that is,
     * between onCreate and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayloadHolder.Payload holder) {
        if (getWebViewContainer() != null) {
            getWebViewContainer().refresh();
        }
    }

    public boolean shouldRefreshOnResume() {
        return true;
    }

    @Override
    public String getPageReferrer() {
        return url;
    }
}
