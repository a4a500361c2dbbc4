package com.pritelor.common.http.builder;

import com.pritelor.common.http.request.OtherRequest;
import com.pritelor.common.http.request.RequestCall;

/**
 * PUT、DELETE、PATCH 等请求，字符串作为请求体
 */
public class OtherRequestBuilder extends HttpRequestBuilder<OtherRequestBuilder> {
    private String method;
    private String content;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        return new OtherRequest(null, content, method, url, tag, params, headers, id).build();
    }
}
