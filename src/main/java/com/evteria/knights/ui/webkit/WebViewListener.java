/*
 * Callbacks that the web view's client classes forward page events to. For the JS alert and
 * confirm methods, returning true tells the caller the dialog was handled and the default handling
 * is skipped.
 */
package com.evteria.knights.ui.webkit;

import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * Page events that KnightsWebView's clients pass on to the screen that holds it.
 */
public interface WebViewListener {

    /**
     * 当前页面是否可以后退
     */
    boolean currentPageCanGoBack();

    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    void onReceivedIcon(WebView view, Bitmap bitmap);

    void onPageFinished(WebView webView, String url);

    void onProgressChanged(WebView webView, int newProgress);

    void onPageStarted(WebView webView, String url, Bitmap bitmap);

    void onReceivedTitle(WebView webView, String title);
}
