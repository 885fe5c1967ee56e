package com.evteria.knights.ui.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * The web client of KnightsWebView: the JS bridge of BaseWebViewClient, with the loading view shown
 * while a page loads (unless the page controls it itself) and page start and end passed on to the
 * listener.
 */
public class KnightsWebClient extends BaseWebViewClient {
    private final BaseWebView baseWebView;

    public KnightsWebClient(WebViewListener listener, BaseWebView baseWebView, Context context) {
        super(listener, baseWebView, context);
        this.baseWebView = baseWebView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (loadingControlNotFromServer(url) && baseWebView.getProgressView() != null) {
            baseWebView.getProgressView().showLoading();
        }
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        baseWebView.hideLoading();
        pageLoadingFinish();
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }
}
