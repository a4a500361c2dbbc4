/*
 * Static facade over the OkHttpUtils builders for GET, form POST with optional file uploads,
 * raw-string POST and PUT requests. For each request kind, the overloads fill in null headers, a
 * null tag and id 0, then funnel into one full-argument method. That method builds the request and
 * executes it with the given callback. The tag set on a request is the object to pass to cancelTag
 * later, and the id is carried on the request for the callback's id arguments.
 */
package com.pritelor.common.http;

import com.pritelor.common.http.builder.GetBuilder;
import com.pritelor.common.http.builder.PostFormBuilder;
import com.pritelor.common.http.builder.PostStringBuilder;
import com.pritelor.common.http.callback.HttpRequestCallback;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;

public class HttpUtils {

    /**
     * Is the media type used by the string-post overloads that take no explicit type.
     */
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

    /**
     * Pass the same object that was given as tag when the request was made.
     */
    public static void cancelTag(Object request) {
        OkHttpUtils.cancelTag(request);
    }

    public static void getData(String url, HttpRequestCallback httpRequestCallback) {
        getData(url, null, httpRequestCallback, null, 0);
    }

    public static void getData(String url, HttpRequestCallback httpRequestCallback, Object tag) {
        getData(url, null, httpRequestCallback, tag, 0);
    }

    public static void getData(String url, Map<String, String> headers, HttpRequestCallback httpRequestCallback) {
        getData(url, headers, httpRequestCallback, null, 0);
    }

    public static void getData(String url, Map<String, String> headers, HttpRequestCallback httpRequestCallback, Object tag) {
        getData(url, headers, httpRequestCallback, tag, 0);
    }


    /**
     * The cast brings the chained builder back to GetBuilder so that headers and id can be set.
     */
    public static void getData(String url, Map<String, String> headers, HttpRequestCallback httpRequestCallback, Object tag, int id) {
        ((GetBuilder) OkHttpUtils.get()
                .tag(tag)
                .url(url))
                .headers(headers)
                .id(id)
                .build()
                .execute(httpRequestCallback);
    }


    public static void postData(String url, HttpRequestCallback httpRequestCallback) {
        HttpUtils.postData(url, null, (HttpRequestParams) null, httpRequestCallback, null, 0);
    }

    public static void postData(String url, HttpRequestCallback httpRequestCallback, Object tag) {
        HttpUtils.postData(url, null, (HttpRequestParams) null, httpRequestCallback, tag, 0);
    }

    public static void postData(String url, Map<String, String> headers, HttpRequestCallback httpRequestCallback, Object tag) {
        HttpUtils.postData(url, headers, null, httpRequestCallback, tag, 0);
    }

    public static void postData(String url, Map<String, String> headers, HttpRequestCallback httpRequestCallback) {
        HttpUtils.postData(url, headers, null, httpRequestCallback, null, 0);
    }

    public static void postData(String url, HttpRequestParams httpRequestParams, HttpRequestCallback httpRequestCallback) {
        postData(url, null, httpRequestParams, httpRequestCallback, null, 0);
    }

    public static void postData(String url, HttpRequestParams httpRequestParams, HttpRequestCallback httpRequestCallback, Object tag) {
        postData(url, null, httpRequestParams, httpRequestCallback, tag, 0);
    }

    public static void postData(String url, Map<String, String> headers, HttpRequestParams httpRequestParams, HttpRequestCallback httpRequestCallback, Object tag) {
        postData(url, headers, httpRequestParams, httpRequestCallback, tag, 0);
    }


    /**
     * 带文件上传,并增加 id 参数()
     *
     * @param url
     * @param headers
     * @param httpRequestParams
     * @param httpRequestCallback
     * @param tag
     * @param id
     */
    public static void postData(String url, Map<String, String> headers, HttpRequestParams httpRequestParams, HttpRequestCallback httpRequestCallback, Object tag, int id) {
        // Files and string params are added on postFormBuilder, the same builder that headers and
        // id were set on above.
        PostFormBuilder postFormBuilder = (PostFormBuilder) OkHttpUtils.post()
                .tag(tag)
                .url(url);
        PostFormBuilder postBuilder = postFormBuilder.headers(headers)
                .id(id);
        // With no params object, the form is sent with only headers and id.
        if (httpRequestParams == null) {
            postBuilder.build().execute(httpRequestCallback);
        } else {
            // A null or empty file map skips uploads, and the request goes out as a plain form.
            if (null != httpRequestParams.getFileParams() && httpRequestParams.getFileParams().size() > 0) {
                for (Map.Entry<String, File> entry : httpRequestParams.getFileParams().entrySet()) {
                    // Each file goes under its map key with the file's own name as the upload
                    // name, e.g. key "avatar" mapped to /sdcard/a.jpg sends filename "a.jpg".
                    postFormBuilder.addFile(entry.getKey(), entry.getValue().getName(), entry.getValue());
                }

            }
            // String params are added after any files, and then the request is built and executed.
            postFormBuilder.params(httpRequestParams.getStringParams())
                    .build()
                    .execute(httpRequestCallback);


        }
    }


    /**
     * With no media type given, the content is sent as markdown.
     */
    public static void postData(String url, String content, HttpRequestCallback httpRequestCallback) {
        postData(url, null, MEDIA_TYPE_MARKDOWN, content, httpRequestCallback, null, 0);
    }

    public static void postData(String url, String content, HttpRequestCallback httpRequestCallback, Object tag) {
        postData(url, null, MEDIA_TYPE_MARKDOWN, content, httpRequestCallback, tag, 0);
    }

    public static void postData(String url, MediaType mediaType, String content, HttpRequestCallback httpRequestCallback, Object tag) {
        postData(url, null, mediaType, content, httpRequestCallback, tag, 0);
    }

    public static void postData(String url, Map<String, String> headers, MediaType mediaType, String content, HttpRequestCallback httpRequestCallback, Object tag) {
        postData(url, headers, mediaType, content, httpRequestCallback, tag, 0);
    }

    /**
     * 提交字符串内容,并增加 id 参数()
     *
     * @param url
     * @param headers
     * @param mediaType
     * @param content
     * @param httpRequestCallback
     * @param tag
     * @param id
     */
    public static void postData(String url, Map<String, String> headers, MediaType mediaType, String content, HttpRequestCallback httpRequestCallback, Object tag, int id) {
        ((PostStringBuilder) ((PostStringBuilder) OkHttpUtils.postString()
                .tag(tag)
                .url(url))
                .headers(headers)
                .mediaType(mediaType)
                .content(content)
                .id(id))
                .build()
                .execute(httpRequestCallback);
    }


    /**
     * PUT has a single overload with no headers or id, and the content string is passed straight
     * to requestBody.
     */
    public static void putData(String url, String content, HttpRequestCallback httpRequestCallback, Object tag) {
        OkHttpUtils.put()
                .tag(tag)
                .url(url)
                .requestBody(content)
                .build()
                .execute(httpRequestCallback);
    }


}
