package com.pritelor.common.http.request;

import com.pritelor.common.http.OkHttpUtils;
import com.pritelor.common.http.callback.HttpRequestCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 已构建好的请求，execute 后异步执行
 */
public class RequestCall {
    private OkHttpRequest okHttpRequest;
    private Call call;

    public RequestCall(OkHttpRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
    }

    public void execute(HttpRequestCallback callback) {
        if (callback == null) {
            callback = HttpRequestCallback.CALLBACK_DEFAULT;
        }
        Request request = okHttpRequest.generateRequest(callback);
        call = OkHttpUtils.getOkHttpClient().newCall(request);
        callback.onStart(request, okHttpRequest.getId());
        OkHttpUtils.execute(call, callback, okHttpRequest.getId());
    }

    public Call getCall() {
        return call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
