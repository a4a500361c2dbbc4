/*
 * One-method interface returning a boolean decision for each WebView URL.
 */
package com.pritelor.shop.android.interfaces;

import android.webkit.WebView;

public interface CustomWebViewListener {
    public boolean shouldOverrideUrlLoading(WebView view, String url);
}
