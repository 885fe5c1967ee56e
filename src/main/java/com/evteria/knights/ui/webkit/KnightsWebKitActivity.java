/*
 * Shows one web page in its own activity, with the target URL and display options taken from the
 * launching intent. readIntentUrl fills the fields fullScreen, govSite, refreshEnabled and
 * softwareLayer, and the later status-bar, title and back-key logic reads them. onCreate then
 * builds a KnightsWebView as the whole content view and loads the URL unless the activity is
 * already finishing. The activity is also the view's URL processor, so blank-target http(s) loads
 * go through intercept and open a fresh instance of this activity. Back presses close the page
 * unless the web view still has history to step back through.
 */
package com.evteria.knights.ui.webkit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.YellowColorActionBar;

public class KnightsWebKitActivity extends BaseWebKitActivity implements
        UrlInterceptor {

    /**
     * 网页内容的webview
     */
    protected KnightsWebView webView;

    /**
     * 是否改用软件渲染层 (set by hacc=no)
     */
    boolean softwareLayer = false;

    /**
     * 是否采用全屏布局
     */
    private boolean fullScreen;

    /**
     * 是否为政府网站
     */
    private boolean govSite;

    /**
     * 标题栏
     */
    private YellowColorActionBar titleBar;

    /**
     * 是否有下拉刷新
     */
    private boolean refreshEnabled = false;

    /**
     * The web view is built only after super.onCreate, and it becomes both the content view and
     * the base class's baseWebView, so the base class works on the same instance this class loads
     * into.
     */
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // The intent must be parsed before super.onCreate and the fullScreen check below,
            // because fullScreen, the requested orientation and softwareLayer are all set here.
            readIntentUrl(intent);
            super.onCreate(savedInstanceState);
            // Only a page that is not full screen gets the fixed status-bar color; a full-screen
            // page uses the dark immersive style that getImmersiveMode returns instead.
            if (!fullScreen) {
                setStatusBarColor(getResources().getColor(R.color.color_121216));
            }
            this.setStatusBarEnabled(false);
            enableWebDebug(url);
            webView = new KnightsWebView(this, this);
            webView.setSoftwareLayer(softwareLayer);
            webView.getWebView().setHorizontalScrollBarEnabled(false);
            webView.getWebView().setVerticalFadingEdgeEnabled(false);

            setContentView(webView);

            super.baseWebView = webView;

            // Registering this activity as URL processor is what routes link loads through
            // intercept below.
            webView.getBaseWebViewClient().setUrlProcessor(this);

            //根据传参加载url, 被拒绝的url不加载
            if (!isFinishing()) {
                // readIntentUrl calls finish() for a URL that fails isAllowedUrl, and this check
                // is what keeps that URL from being loaded afterwards.
                loadUrl(url);
            }
        }
    }

    /**
     * Sources are tried in a fixed order, each later one only while url is still empty: the
     * web_kit extra, then url, then Url, then the intent data. For example, an intent carrying
     * both a url and a Url extra loads the url one.
     */
    private void readIntentUrl(Intent intent) {
        if (intent == null){
            return;
        }
        // 从传参的web_kit读取
        String httpUrl = intent.getStringExtra("web_kit");
        if (!TextUtils.isEmpty(httpUrl)) {
            url = httpUrl;
        }
        // 从传参的Url读取
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("url");
        }
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("Url");
        }
        // 从data里的url读取
        if (TextUtils.isEmpty(url)) {
            Uri u = intent.getData();
            if (u != null) {
                String scheme = u.getScheme();
                String host = u.getHost();
                if (TextUtils.equals(scheme, "knights")) {
                    // knights://openurl/
                    if (TextUtils.equals(host, "openurl")) {
                        url = u.toString().substring(18);
                    } else {
                        // Other knights hosts, and every other scheme below, keep the whole data
                        // URI as the URL.
                        url = u.toString();
                    }
                } else {
                    url = u.toString();
                }
            }
        }
        LogSettings.logObjectTagged("XXX", "openurl=" + url);
        Uri u = null;
        if (!TextUtils.isEmpty(url)) {
            u = Uri.parse(url);
        }
        // A rejected URL finishes the activity, but the method still returns normally and none of
        // the options below are read, so every option field keeps its default.
        if (!isAllowedUrl(url)) {
            Log.e("knightsweb", "DENY ACCESS!!! Unsupported url.");
            finish();
        } else {
            if (u != null) {
                String h = u.getHost();
                // The host only has to end in gov.cn; such pages show their own title and close on
                // the first back press.
                if (!TextUtils.isEmpty(h) && h.endsWith("gov.cn")) {
                    govSite = true;
                }
            }

            //设置界面是否支持可以横屏
            if (u != null) {
                String lp = u.getQueryParameter("orientation");
                if (!TextUtils.isEmpty(lp)) {
                    // Any other orientation value, or none at all, leaves the requested
                    // orientation unchanged.
                    if (lp.equalsIgnoreCase("landscape")) {
                        // 横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (lp.equalsIgnoreCase("portrait")) {
                        // 竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }

            //设置是否改用软件渲染层.
            if (u != null) {
                // Only hacc=no, in any letter case, turns on the software layer; any other value
                // or a missing parameter sets the field back to false.
                softwareLayer = "no".equalsIgnoreCase(u.getQueryParameter("hacc"));
            }
            //url参数设置是否有下拉刷新
            String refreshSet = null;
            if (null != u) {
                refreshSet = u.getQueryParameter("refresh");
                if (!TextUtils.isEmpty(refreshSet)) {
                    // The match is case-sensitive: refresh=true enables pull-to-refresh,
                    // refresh=TRUE or any other non-empty value disables it, and a missing
                    // parameter keeps the default false.
                    if (TextUtils.equals("true", refreshSet)) {
                        this.refreshEnabled = true;
                    } else {
                        this.refreshEnabled = false;
                    }
                }
            }

            String fs = null;
            if (null != u) {
                fs = u.getQueryParameter("fs");
                if (!TextUtils.isEmpty(fs)) {
                    // Same rule as refresh: only fs=true selects full screen, which decides both
                    // the status-bar color in onCreate and the style returned by getImmersiveMode.
                    if (TextUtils.equals("true", fs)) {
                        this.fullScreen = true;
                    } else {
                        this.fullScreen = false;
                    }
                }
            }
        }
    }

    @Override
    protected BaseActivity.StatusBarStyle getImmersiveMode() {
        if (fullScreen) {
            return StatusBarStyle.ImmersiveMode_DARK;
        }
        return StatusBarStyle.CUSTOM;
    }

    /**
     * 返回要显示的自定义的标题bar
     */
    @Override
    protected View createCustomView() {
        // The bar starts out with the app name; onReceivedTitle replaces it only on gov.cn pages.
        titleBar = new YellowColorActionBar(this);
        titleBar.setType(2);
        // 默认title为app_name
        titleBar.setTitle(this.getResources().getString(R.string.app_name));
        return titleBar;
    }

    @Override
    protected boolean usesHandler() {
        return false;
    }

    @Override
    protected void onHandleMessage(Message message) {

    }

    protected void loadUrl(String url) {
        if (null != webView && null != url) {
            LogSettings.logObject("load url=" + url);
            if (url.trim().endsWith(".apk")) {
                LogSettings.logObjectTagged("downloadURL", url);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                // 弹出APP下载提示框的时候既finish
                finish();
            } else {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // Only gov.cn pages put the page's own title into the bar; every other page keeps the app
        // name. titleBar is assigned only in createCustomView.
        if (govSite) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The home button closes the page outright instead of stepping back through web
            // history.
            case android.R.id.home:
                this.finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean currentPageCanGoBack() {
        // Whether a back step is possible comes from the client's own history, not from the
        // WebView.
        return getWebViewContainer().getBaseWebViewClient().currpageCanGoback();
    }

    @Override
    protected BaseWebView getWebViewContainer() {
        return webView;
    }

    @Override
    public boolean intercept(BaseWebView view, String url, int loadType) {
        // A new activity opens only for a load that targets a blank window, has a loadType above
        // 1, and is http(s), because isInternalScheme is true for every other URL. The URL travels
        // in the Url extra, which readIntentUrl reads when web_kit and url are absent, so the new
        // activity applies isAllowedUrl and the query options again.
        if (view.getOpenMethod() == BaseWebView.OpenMethod.blank && loadType > 1 && !WebUrlUtils.isInternalScheme(url)) {
            Intent i = new Intent(view.getContext(), KnightsWebKitActivity.class);
            i.putExtra("Url", url);
            LaunchUtils.startActivity(view.getContext(), i);
            return true;
        }

        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On gov.cn pages, or when the client has no history left, back finishes the activity and
        // the key counts as consumed; with history, the superclass handles it. Every other key
        // goes straight to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 在明显的政府网站上, 返回按键为直接关闭当前页面.
            if (govSite) {
                this.finish();
            } else {
                if (webView.getBaseWebViewClient().hasHistory()) {
                    return super.onKeyUp(keyCode, event);
                } else {
                    this.finish();
                }
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }

        return true;
    }

    /**
     * True only when the launching URL carried refresh=true.
     */
    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    @Override
    public String getPageId() {
        return null;
    }
}
