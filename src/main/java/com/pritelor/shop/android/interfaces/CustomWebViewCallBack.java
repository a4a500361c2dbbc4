/*
 * Callback base class for WebView events and for requests coming from page script. Every method is
 * an empty no-op, so a subclass overrides only the events it handles and ignores the rest.
 */
package com.pritelor.shop.android.interfaces;

import android.webkit.WebView;

public class CustomWebViewCallBack {

    public void shouldOverrideUrlLoading(WebView view, String url) {

    }

    public void onLoadResource(WebView view, String url) {

    }

    public void onReceivedTitle(WebView view, String title) {

    }

    public void onPageFinished(WebView view, String url) {

    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

    }


    /**
     * The js-prefixed methods receive plain values, not the WebView.
     */
    public void jsSetTitle(String title) {

    }

    public void jsShowDescription(String description) {

    }

    public void jsResize(float height) {

    }


}
