package com.pritelor.common.http.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 以字符串形式返回响应内容
 */
public abstract class StringCallback extends HttpRequestCallback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
