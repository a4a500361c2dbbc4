package com.pritelor.common.http.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Request callback. Only parseNetworkResponse, onError and onResponse must be written; the other
 * hooks do nothing by default.
 */
public abstract class HttpRequestCallback<T> {

    /**
     * Shared no-op callback: parsing yields null, and errors and responses are ignored. It is a
     * raw type, so response arrives as Object.
     */
    public static HttpRequestCallback CALLBACK_DEFAULT = new HttpRequestCallback() {

        public Object parseNetworkResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(Object response, int id) {

        }

    };

    /**
     * 请求开始
     *
     * @param request
     * @param id
     */
    public void onStart(Request request, int id) {

    }

    /**
     * 响应头返回后解析之前
     *
     * @param response
     * @param id
     * @return
     * @throws Exception
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * 请求结束
     *
     * @param id
     */
    public void onFinished(int id) {

    }

    /**
     * 下载进度条
     *
     * @param total
     * @param current
     * @param id
     */
    public void onLoading(long total, long current, int id) {

    }


    /**
     * 响应数据流解析异常
     *
     * @param call
     * @param e
     * @param id
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * 响应数据流解析成功
     *
     * @param response
     * @param id
     */
    public abstract void onResponse(T response, int id);

}
