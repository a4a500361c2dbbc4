package com.pritelor.common.http;

import com.pritelor.common.http.builder.GetBuilder;
import com.pritelor.common.http.builder.OtherRequestBuilder;
import com.pritelor.common.http.builder.PostFormBuilder;
import com.pritelor.common.http.builder.PostStringBuilder;
import com.pritelor.common.http.callback.HttpRequestCallback;
import com.pritelor.common.http.exception.OtherException;
import com.pritelor.common.http.exception.ServerException;
import com.pritelor.common.http.exception.UnauthorizedException;
import com.pritelor.common.http.utils.Platform;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * OkHttp 封装：创建请求构造器，异步执行并在主线程回调
 */
public class OkHttpUtils {

    private static volatile OkHttpClient okHttpClient;

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (OkHttpUtils.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient();
                }
            }
        }
        return okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }

    /**
     * Runs the call; the result goes to onResponse or onError, then onFinished, on the main thread.
     * Parsing runs on the worker thread. A cancelled call reports nothing.
     */
    public static void execute(Call call, final HttpRequestCallback callback, final int id) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFailResult(call, toException(response.code()), callback, id);
                        return;
                    }
                    Object result = callback.parseNetworkResponse(response, id);
                    sendSuccessResult(call, result, callback, id);
                } catch (Exception e) {
                    sendFailResult(call, e, callback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static Exception toException(int code) {
        if (code == 401) {
            return new UnauthorizedException();
        } else if (code >= 500) {
            return new ServerException();
        }
        return new OtherException(code);
    }

    private static void sendFailResult(final Call call, final Exception e, final HttpRequestCallback callback, final int id) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onError(call, e, id);
                callback.onFinished(id);
            }
        });
    }

    private static void sendSuccessResult(final Call call, final Object result, final HttpRequestCallback callback, final int id) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onResponse(result, id);
                callback.onFinished(id);
            }
        });
    }

    /**
     * Cancels the queued and running calls whose tag equals the given one.
     */
    public static void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
