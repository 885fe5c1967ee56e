/*
 * Abstract FrameLayout that wraps a ScrollWebView, held in the protected webView field that
 * subclasses assign, together with a lazily added empty view and a loading view. Most public
 * methods forward to the web view and do nothing once removeWebView has cleared the field.
 * configureWebSettings applies the shared WebSettings and user agent, and the URL helpers
 * normalize addresses and insert language, time and version query parameters. Refreshing goes
 * through the BaseWebViewClient that each subclass returns.
 */
package com.evteria.knights.ui.webkit;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.util.DeviceInfo2;
import com.evteria.knights.widget.EmptyLoadingView;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Locale;

public abstract class BaseWebView extends FrameLayout {
    /**
     * The reflection fields are static, so initReflectionMethods resolves them once per process; a
     * Method left null means its lookup failed.
     */
    private static boolean reflectionInitialized = false;
    private static Method onPauseMethod = null;
    private static Method onResumeMethod = null;
    private static Method setFindIsUpMethod = null;
    private static Method notifyFindDialogDismissedMethod = null;

    protected LinearLayout emptyView;

    public enum OpenMethod {
        self, blank
    }

    // pending offset
    private int topPending = 0;

    private OpenMethod openMethod = OpenMethod.self;


    protected WebViewListener listener;

    private boolean doAccount = true;

    /**
     * Built once when the class loads, from DeviceInfo2.knightsVersionName; for example, version
     * name 1.2.0 gives curcv=1.2.0.
     */
    final static String versionParam = "curcv=" + DeviceInfo2.knightsVersionName;


    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only true on KitKat or later switches to a software layer; false leaves the current layer
     * type unchanged rather than restoring hardware.
     */
    public void setSoftwareLayer(boolean useSoftwareLayer) {
        if (useSoftwareLayer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            enableSoftwareLayer();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void enableSoftwareLayer() {
        if (webView != null) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Runs a javascript: URL that writes an empty string into the current document.
     */
    public void clearPage() {
        if (webView != null) {
            webView.loadUrl("javascript:document.write(\"\");");
        }
    }

    public void setWebViewBackgroundColor(int color) {
        if (webView != null) {
            webView.setBackgroundColor(color);
        }

    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }


    /**
     * Passes the current web view to the subclass's client; that view is null after removeWebView.
     */
    public void refresh() {
        BaseWebViewClient baseWebViewClient = getBaseWebViewClient();
        if (baseWebViewClient != null) {
            baseWebViewClient.refresh(getWebView());
        }
    }

    /**
     * After this, webView is null, so loadUrl, reload, destroy and the other guarded calls do
     * nothing.
     */
    public void removeWebView() {
        if (webView != null) {
            removeView(webView);
            webView = null;
        }
    }

    public abstract BaseWebViewClient getBaseWebViewClient();

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }


    public int getTopPending() {
        return topPending;
    }


    /**
     * The empty view is inflated and added only on the first call, stretched over the whole frame
     * and drawn above earlier children. Its action button hides it and reloads the page. Later
     * calls only make it visible again.
     */
    public void showEmptyView() {
        if (emptyView == null) {
            emptyView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.empty_view_layout, null);
            TextView button = (TextView) emptyView.findViewById(R.id.action_button);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideEmptyView();
                    BaseWebView.this.reload();
                }
            });
            addView(emptyView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (emptyView.getVisibility() != VISIBLE) {
            emptyView.setVisibility(VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }


    /**
     * The two try blocks are independent, so a failure for onPause or onResume does not stop the
     * setFindIsUp and notifyFindDialogDismissed lookups. Each pair is set to null together when
     * either of its lookups throws. The flag is set even after failures, so the lookups are never
     * retried.
     */
    protected void initReflectionMethods() {
        if (reflectionInitialized) {
            return;
        }

        try {
            onPauseMethod = WebView.class.getMethod("onPause");
            onResumeMethod = WebView.class.getMethod("onResume");
        } catch (Exception e) {
            onPauseMethod = null;
            onResumeMethod = null;
            e.printStackTrace();
        }

        try {
            setFindIsUpMethod = WebView.class.getMethod("setFindIsUp", boolean.class);
            notifyFindDialogDismissedMethod = WebView.class.getMethod("notifyFindDialogDismissed");
        } catch (Exception e) {
            setFindIsUpMethod = null;
            notifyFindDialogDismissedMethod = null;
        }

        reflectionInitialized = true;
    }

    protected ScrollWebView webView;
    protected EmptyLoadingView progressView;

    public ScrollWebView getWebView() {
        return webView;
    }

    public EmptyLoadingView getProgressView() {
        return progressView;
    }

    /**
     * Returns early when webView is not set, so this must run after webView is assigned. The user
     * agent keeps the default string and appends the app version code; for example, version code
     * 300 makes it end in " gcv300 knights-app".
     */
    protected void configureWebSettings() {
        if (webView == null) {
            return;
        }

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);

        CookieManager.getInstance().setAcceptCookie(true);

        // Mixed content mode exists only from Lollipop onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setSupportZoom(true);
        this.setLongClickable(true);
        this.setScrollbarFadingEnabled(true);
        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        setHorizontalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setDrawingCacheEnabled(true);

        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCachePath(getContext().getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(getContext().getFilesDir().getPath()
                + "/databases/");
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        String ua = settings.getUserAgentString()
                + " gcv" + DeviceInfo2.knightsVersionCode
                + " knights-app";
        settings.setUserAgentString(ua);
        LogSettings.logObjectTagged("XXX", settings.getUserAgentString());
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
    }

    public OpenMethod getOpenMethod() {
        return openMethod;
    }

    public void setOpenMethod(OpenMethod openMethod) {
        this.openMethod = openMethod;
    }

    public void setDoXiaomiAccount(boolean doAccount) {
        this.doAccount = doAccount;
    }

    public void releaseResources() {

    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
    }

    public void hideLoading() {
        if (progressView != null) {
            progressView.hideLoading();
        }
    }

    /**
     * 修正url: trims it and gives a bare address ("www.x.example/a") the http scheme.
     */
    protected String resolveUrl(String url) {
        url = url.trim();
        if (TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * Adds the language parameters, then the version parameter.
     */
    protected String addCommonParams(String url) {
        return addVersionParams(addLangParams(url));
    }


    protected static String addLangParams(String url) {
        if (!TextUtils.isEmpty(url)) {
            String lang = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();

            int index = url.indexOf("?");
            if (-1 != index) {
                StringBuilder sb = new StringBuilder(url);
                sb.insert(index + 1, "lang=" + lang + "&co=" + country + "&tm=" + System.currentTimeMillis() + "&");
                url = sb.toString();
            } else {
                url += "?lang=" + lang + "&co=" + country + "&tm=" + System.currentTimeMillis();
            }
        }
        return url;
    }

    /**
     * Uses the same insertion rule as addLangParams: the parameter starts a new query when there
     * is no '?', and otherwise goes first after the first '?' with a trailing '&'.
     */
    protected String addVersionParams(String url) {
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("?");
            if (-1 == index) {
                url += "?" + versionParam;
            } else {
                StringBuilder sb = new StringBuilder(url);
                sb.insert(index + 1, versionParam + "&");
                url = sb.toString();
            }
        }
        return url;
    }

    /**
     * The unsigned shift clears the sign bit, giving 0 to 2147483647, and the remainder limits the
     * value to 0 to 9999999. The result has no leading zeros; for example, 42 gives "42".
     */
    private static String getNonce() {
        SecureRandom r = new SecureRandom();
        return String.valueOf((r.nextInt() >>> 1) % 10000000);
    }


}
