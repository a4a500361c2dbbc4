package com.pritelor.common.http.builder;

import com.pritelor.common.http.request.PostStringRequest;
import com.pritelor.common.http.request.RequestCall;

import okhttp3.MediaType;

/**
 * 以字符串为请求体的 POST
 */
public class PostStringBuilder extends HttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostStringRequest(url, tag, params, headers, content, mediaType, id).build();
    }
}
