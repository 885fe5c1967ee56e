/*
 * A WebChromeClient that answers every geolocation prompt with a grant. It gives the listener the
 * first chance to handle JS alerts and confirms, falling back to the default handling when the
 * listener is null or returns false. Icon, title and progress updates go to the default handling
 * first and then to the listener.
 */
package com.evteria.knights.ui.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that grants pages the location (geolocation is enabled in the settings) and
 * passes dialogs, icon, title and progress on to the listener.
 */
public class GeoPermissionChromeClient extends WebChromeClient {
    private WebViewListener listener;
    private Context context;

    public GeoPermissionChromeClient(WebViewListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Allows location for this origin without remembering it, so the page is granted again on
        // each later prompt.
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // A true return means the listener handled the dialog, and the default handling is
        // skipped.
        if (listener != null && listener.onJsAlert(view, url, message, result)) {
            return true;
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (listener != null && listener.onJsConfirm(view, url, message, result)) {
            return true;
        }
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        // The default handling runs before the listener is told.
        super.onReceivedIcon(view, icon);
        if (listener != null) {
            listener.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }
}
