/*
 * Pairs two callbacks: Listener receives a ResponseBean on success, ErrorListener receives the
 * failing Exception.
 */
package com.pritelor.shop.android.http.interfaces;

import com.pritelor.shop.android.http.ResponseBean;

public class HttpResponse {
    public interface Listener {
        void onResponse(ResponseBean response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }
}
