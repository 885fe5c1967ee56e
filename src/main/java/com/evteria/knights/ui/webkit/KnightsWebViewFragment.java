/*
 * Embeds a KnightsWebView in a lazily loaded fragment. onCreateView builds the view once from the
 * url argument, and onLazyLoad loads that URL later. parseArguments clears any URL that
 * isAllowedUrl rejects, so nothing is loaded for it. The fragment serves as both the view's
 * WebViewListener, with empty page callbacks, and its URL processor, sending blank-target http(s)
 * loads to KnightsWebKitActivity. onDestroy tears the web view down and removes it from the
 * window.
 */
package com.evteria.knights.ui.webkit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.BuildFlags;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.AppUtils;

public class KnightsWebViewFragment extends BaseFragment implements UrlInterceptor, WebViewListener {

    /**
     * 网页内容的webview
     */
    protected KnightsWebView webView;


    /**
     * 是否改用软件渲染层 (set by hacc=no)
     */
    boolean softwareLayer = false;

    private String url;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() == null){
            return null;
        }
        // A second call returns the existing view, so the arguments are parsed and the view is
        // built only once per fragment instance.
        if (webView != null) {
            return webView;
        }

        parseArguments();
        enableDebugging(url);

        webView = new KnightsWebView(getActivity(), this);
        webView.setSoftwareLayer(softwareLayer);
        webView.getWebView().setHorizontalScrollBarEnabled(false);
        webView.getWebView().setVerticalFadingEdgeEnabled(false);

        rootView = webView;

        webView.getBaseWebViewClient().setUrlProcessor(this);
        return rootView;
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
        }
        Uri u = null;
        if (!TextUtils.isEmpty(url)) {
            u = Uri.parse(url);
        }
        // A rejected URL is cleared instead of failing the fragment, so both onLazyLoad's loadUrl
        // and getPageTag then see null.
        if (!isAllowedUrl(url)) {
            Log.e("knightsweb", "DENY ACCESS!!! Unsupported url.");
            url = null;
        }
        //设置是否改用软件渲染层.
        if (u != null) {
            softwareLayer = "no".equalsIgnoreCase(u.getQueryParameter("hacc"));
        }
    }

    protected void loadUrl(String url) {
        if (null != webView && null != url) {
            LogSettings.logObject("load url=" + url);
            // Unlike the activity, the fragment stays open after it hands an .apk URL to the
            // system viewer.
            if (url.trim().endsWith(".apk")) {
                LogSettings.logObjectTagged("downloadURL", url);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * setWebContentsDebuggingEnabled is a process-wide static switch, so debug=1 on one page turns
     * on remote debugging for every WebView in the app. This requires both a debug build and API
     * 19 or higher.
     */
    protected void enableDebugging(String url) {
        if (!TextUtils.isEmpty(url) && BuildFlags.DEBUG) {
            // 在web_url调试标志为“1”的情况下允许远程调试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Uri u = Uri.parse(url);
                if (TextUtils.equals("1", u.getQueryParameter("debug"))) {
                    LogSettings.logObjectTagged("WebKit", "open WebView.setWebContentsDebuggingEnabled");
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        }
    }

    @Override
    public boolean currentPageCanGoBack() {
        return webView.getBaseWebViewClient().currpageCanGoback();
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
    public void onReceivedIcon(WebView view, Bitmap bitmap) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button is consumed here without any action.
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        // The root view is recycled, then the web view is destroyed and released, and finally
        // removal from the activity window's decor view is attempted.
        super.onDestroy();
        if (rootView != null) {
            AppUtils.recycleView(rootView);
        }
        if (webView != null) {
            webView.destroy();
            webView.releaseResources();
            Window win = getActivity().getWindow();
            View dv = win.getDecorView();
            if (dv instanceof ViewGroup) {
                LogSettings.logObject("remove webview");
                ((ViewGroup) dv).removeView(webView);
            }
        }
    }

    protected boolean isAllowedUrl(String url) {
        // Same hosts as WebUrlUtils.isJsBridgeEnabled: a trusted host, or one accepted by
        // isKsyunHost.
        return WebUrlUtils.isTrustedHost(url) || WebUrlUtils.isKsyunHost(url);
    }

    @Override
    public boolean intercept(BaseWebView view, String url, int loadType) {
        // Same rule as KnightsWebKitActivity.intercept: blank-target http(s) loads with a loadType
        // above 1 open in a new activity.
        if (view.getOpenMethod() == BaseWebView.OpenMethod.blank && loadType > 1 && !WebUrlUtils.isInternalScheme(url)) {
            Intent i = new Intent(view.getContext(), KnightsWebKitActivity.class);
            i.putExtra("Url", url);
            LaunchUtils.startActivity(view.getContext(), i);
            return true;
        }

        return false;
    }

    @Override
    public String getPageTag() {
        // Null when the url argument was missing or rejected.
        return url;
    }

    @Override
    public boolean isLazy() {
        // With lazy loading on, the URL is loaded in onLazyLoad, not when the view is created.
        return true;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadUrl(url);
    }
}
