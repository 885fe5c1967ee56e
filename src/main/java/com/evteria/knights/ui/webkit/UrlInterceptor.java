package com.evteria.knights.ui.webkit;

/**
 * Asked first by BaseWebViewClient for every url the page navigates to; returning true stops the
 * view loading it. loadType is the number of pages the client has finished loading.
 */
public interface UrlInterceptor {

    boolean intercept(BaseWebView view, String url, int loadType);
}
