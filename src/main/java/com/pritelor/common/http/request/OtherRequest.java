package com.pritelor.common.http.request;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HEAD、PUT、DELETE、PATCH 请求；无 requestBody 时以 content 作为纯文本请求体
 */
public class OtherRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private RequestBody requestBody;
    private String method;
    private String content;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override
    protected RequestBody buildRequestBody() {
        if (requestBody == null && !TextUtils.isEmpty(content)) {
            requestBody = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        if (requestBody == null && ("PUT".equals(method) || "PATCH".equals(method))) {
            requestBody = RequestBody.create(MEDIA_TYPE_PLAIN, "");
        }
        return requestBody;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        if ("HEAD".equals(method)) {
            return builder.head().build();
        }
        if ("DELETE".equals(method) && requestBody == null) {
            return builder.delete().build();
        }
        return builder.method(method, requestBody).build();
    }
}
