/*
 * Wraps a ScrollWebView in a frame with a centered loading view above it, and wires it to a
 * KnightsWebClient and a GeoPermissionChromeClient that share one WebViewListener. Every load that
 * is not JavaScript goes through loadUrl, which records the URL in the client's history and
 * rewrites it with resolveUrl and addCommonParams. loadUrl then resets the cookies for that URL
 * before the web view loads it. The back-key listener steps back through the client's history
 * first and the web view's own history second, but only when the listener allows going back. The
 * client's event-bus registration follows window attach and detach.
 */
package com.evteria.knights.ui.webkit;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.DeviceInfo2;
import com.evteria.knights.widget.EmptyLoadingView;

public class KnightsWebView extends BaseWebView {

    private GeoPermissionChromeClient chromeClient;

    private KnightsWebClient webViewClient;
    /**
     * When false, loadUrl skips addCommonParams and loads the resolved URL unchanged.
     */
    public boolean appendParams = true;
    /**
     * The first URL passed to loadUrl that is not JavaScript; later loads never overwrite it.
     */
    String originalUrl;
    String pendingUrl;
    private boolean ready = true;

    public KnightsWebView(Context context, WebViewListener webViewListener) {
        super(context);
        initViews(context, webViewListener);
    }

    /**
     * The web view gets zero height with weight 1 in the vertical layout, so it fills the
     * remaining space. The progress view is added to the frame after that layout, so it is drawn
     * on top of the web view.
     */
    private void initViews(Context context, WebViewListener webViewListener) {
        // 添加最外层的frame
        this.listener = webViewListener;
        FrameLayout llframe = new FrameLayout(context);
        addView(llframe, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 创建垂直布局
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        llframe.addView(contentView, frameLayoutParams);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        // 添加webview
        webView = new ScrollWebView(context);
        webView.setOnKeyListener(backKeyListener);
        contentView.addView(webView, linearLayoutParams);

        progressView = new EmptyLoadingView(context);
        progressView.setGravity(Gravity.CENTER);
        progressView.setTextDefaultLoading(getContext().getString(R.string.loading));

        FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressLayoutParams.gravity = Gravity.CENTER;
        llframe.addView(progressView, progressLayoutParams);

        chromeClient = new GeoPermissionChromeClient(webViewListener, context);
        webViewClient = new KnightsWebClient(webViewListener, this, context);
        webView.setWebViewClient(webViewClient);
        // 注册chromeClient
        webView.setWebChromeClient(chromeClient);

        floatFrame = new RelativeLayout(context);
        // The float frame is attached to the activity's decor view, not to this view, so it spans
        // the whole window; when the context is not an Activity, the frame is created but never
        // attached.
        if (context instanceof Activity) {
            View v = ((Activity) context).getWindow().getDecorView();
            if (v instanceof ViewGroup){
                ((ViewGroup) v).addView(floatFrame,
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        configureWebSettings();
        initReflectionMethods();
    }

    private RelativeLayout floatFrame;
    public RelativeLayout getFloatFrame(){
        return floatFrame;
    }


    private OnKeyListener backKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the ACTION_DOWN of the back key is handled here; key-up events and other keys
            // return false and continue through normal dispatch, such as the activity's onKeyUp.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {// 表示按返回键
                    LogSettings.logObjectTagged("XXX", "view on key down back");
                    LogSettings.logObject("goback");
                    if (listener.currentPageCanGoBack()) {
                        // A URL from the client's history takes priority over the WebView's own
                        // history, and it is reloaded through loadUrl so it gets the same
                        // parameters and cookies as a fresh load.
                        String url = webViewClient.gobackHistory();
                        LogSettings.logObject("goback url=" + url);
                        if (!TextUtils.isEmpty(url)) {
                            loadUrl(url);
                            return true;
                        }

                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
            }
            // Also reached when the listener forbids going back or neither history has an entry,
            // which leaves the key to the rest of the dispatch.
            return false;
        }
    };


    @Override
    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        // javascript: URLs skip history, rewriting and cookies, so bridge calls such as those from
        // callJsBridge leave no history entry.
        if (url.startsWith("javascript:")) {
            webView.loadUrl(url);
            return;
        }
        if (TextUtils.isEmpty(originalUrl)) {
            originalUrl = url;
        }

        if (getBaseWebViewClient() != null) {
            // History stores the URL as it was passed in, before resolveUrl and the common
            // parameters change it.
            getBaseWebViewClient().recordAccessHistory(url);
        }

        // 修正url
        url = resolveUrl(url);

        //是否需要追加url参数
        if (appendParams) {
            url = addCommonParams(url);
        }

        // Cookies are set after rewriting, so they apply to the final URL that is actually loaded.
        setCookies(url);

        webView.loadUrl(url);
    }

    /**
     * Every load first clears all cookies, then sets versionCode, uuid and isFromKnights for this
     * URL, plus serviceToken when isAccountHost accepts the URL. Cookies from earlier pages
     * therefore do not survive a new load.
     */
    private void setCookies(String url){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //确保WebView已经实例化成功后再获取
            CookieSyncManager.createInstance(getContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        //设置为启用
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        // 添加Cookie
        if (isAccountHost(url)) {
            cookieManager.setCookie(url, "serviceToken=" + AppUtils.getStringPref("sp_h5_token"));
        }
        cookieManager.setCookie(url, "versionCode=" + DeviceInfo2.knightsVersionCode);
        cookieManager.setCookie(url, "uuid=" + AccountManager2.getInstance().getUuid());
        cookieManager.setCookie(url, "isFromKnights=true");

        // Before Lollipop, cookies reach the web view only after this sync, which needs the
        // manager created at the top of the method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        }
    }

    private static boolean isAccountHost(String url) {
        if (TextUtils.isEmpty(url) || !WebUrlUtils.isTrustedHost(url)) {
            return false;
        }
        String host = Uri.parse(url.trim()).getHost();
        return !TextUtils.isEmpty(host) && !host.endsWith("gov.cn");
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public BaseWebViewClient getBaseWebViewClient() {
        return webViewClient;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration and unregistration are paired with attach and detach, so the client
        // receives events only while the view is in a window.
        this.webViewClient.registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.webViewClient.unregisterEventBus();
    }
}
