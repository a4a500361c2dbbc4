/*
 * Sends POST requests through HttpUtils and turns each outcome into a call on the caller's
 * HttpResponse listeners. post converts a parameter map into HttpRequestParams and, for URLs under
 * UrlHelper.Api_Domain, adds a BdyAuthCode header computed from the parameter values before
 * handing off to postData. postString sends a raw string body with no header. Both attach a
 * RequestStringCallBack, which parses the reply into a ResponseBean, may post Event_UserError on
 * the default EventBus, and calls listeners only while the activity is reported alive.
 */
package com.pritelor.shop.android.http;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritelor.common.http.HttpRequestParams;
import com.pritelor.common.http.HttpUtils;
import com.pritelor.common.http.callback.StringCallback;
import com.pritelor.common.http.exception.NoConnectionException;
import com.pritelor.common.http.exception.ParseDataException;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.NetworkUtil;
import com.pritelor.shop.android.http.interfaces.HttpResponse;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;

import org.simple.eventbus.EventBus;

public class RequestHelper {

    /**
     * Log tag shared by the helper and its callback; it resolves to the simple class name.
     */
    private static String TAG = RequestHelper.class.getSimpleName();

    /**
     * 网络请求post
     * @param activity 调用网络请求的activity，通过该activity来判断是否在网络请求返回时是否存活
     * @param requestUrl 请求URL
     * @param params 请求参数
     * @param listener 请求成功，并接收到数据后的回调
     * @param eListener 网络请求失败时的回调
     * @param requestTag 请求所属的TAG
     */
    public static void post(final Activity activity, String requestUrl, Map<String, Object> params,
                            HttpResponse.Listener listener, HttpResponse.ErrorListener eListener,
                            Object requestTag){

        // Both stay null when params is null, so postData sends no body parameters and no headers;
        // a non-null map that yields no usable values still produces an empty header map rather
        // than null.
        HttpRequestParams httpParams = null;
        Map<String, String> headers = null;

        if (params != null) {
            httpParams = new HttpRequestParams();
            httpParams.addParameters(params);

            // Only requests under the main API prefix get the header; URLs built on UrlHelper's
            // file or QR domains go out with headers left null. requestUrl must be non-null here
            // whenever params is non-null.
            if(requestUrl.startsWith(UrlHelper.Api_Domain)) {

                headers = new WeakHashMap<>();

                List<String> list = new ArrayList<>();
                // Values are collected in the map's own iteration order, skipping nulls, File
                // uploads and values whose String.valueOf is empty. Example: {phone="123",
                // photo=<File>, note="", page=2} keeps only "123" and "2", in whatever order the
                // map yields them, so the header depends on that order.
                for (String key : params.keySet()) {
                    if (params.get(key) == null || params.get(key) instanceof File) {
                        continue;
                    }

                    String value = String.valueOf(params.get(key));
                    if (!TextUtils.isEmpty(value)) {
                        list.add(value);
                    }
                }
                String[] paramsHeader = list.toArray(new String[list.size()]);

                // With no values left no header is added; if paramsEncrypt throws, the error is
                // logged and the request still goes out without BdyAuthCode.
                if (paramsHeader.length > 0) {
                    try {
                        headers.put("BdyAuthCode", EncryptUtils.paramsEncrypt(paramsHeader));
                    } catch (Exception ex) {
                        LogUtil.e("paramsEncrypt error:" + ex.getMessage());
                    }
                }
            }
        }

        postData(activity, requestUrl, headers, httpParams, listener, eListener,
                requestTag);
    }

    /**
     * 携带参数的POST提交
     * @param activity 请求所属的Activity
     * @param requestUrl 请求URL
     * @param params 请求参数
     * @param listener 请求成功，并接收到数据后的回调
     * @param eListener 网络请求失败时的回调
     * @param requestTag 请求所属的TAG
     */
    public static void postData(final Activity activity,
                                String requestUrl, Map<String, String> header, HttpRequestParams params ,
                                HttpResponse.Listener listener, HttpResponse.ErrorListener eListener,
                                Object requestTag) {

        LogUtil.d(TAG, "REQUEST ==> " + requestUrl);
        if (params != null) {
            LogUtil.d(TAG, "REQUEST PARAMS ==> " + params.toString());
        } else {
            LogUtil.d(TAG, "REQUEST PARAMS ==> " + "无参数");
        }
        // Headers are logged as JSON only when a map exists, which is also the case for an empty
        // one.
        if (header != null){
            LogUtil.d(TAG, "REQUEST Header ==> " + JSON.toJSONString(header));
        }

        HttpUtils.postData(requestUrl, header, params, new RequestStringCallBack(activity,
                        listener, eListener, requestUrl), requestTag);
    }

    /**
     * 携带参数的POST提交
     * @param activity 请求所属的Activity
     * @param requestUrl 请求URL
     * @param params 请求参数
     * @param listener 请求成功，并接收到数据后的回调
     * @param eListener 网络请求失败时的回调
     * @param requestTag 请求所属的TAG
     */
    public static void postString(final Activity activity,
                                String requestUrl, String params ,
                                HttpResponse.Listener listener, HttpResponse.ErrorListener eListener,
                                Object requestTag) {

        LogUtil.d(TAG, "REQUEST ==> " + requestUrl);
        if (!TextUtils.isEmpty(params)) {
            LogUtil.d(TAG, "REQUEST PARAMS ==> " + params);
        } else {
            LogUtil.d(TAG, "REQUEST PARAMS ==> " + "无参数");
        }

        // This overload carries the body as one string and passes no header map, so requests sent
        // this way never get BdyAuthCode, even under Api_Domain.
        HttpUtils.postData(requestUrl, params, new RequestStringCallBack(activity,
                listener, eListener, requestUrl), requestTag);
    }

    /**
     * 网络请求的回调
     */
    private static class RequestStringCallBack extends StringCallback{
        private Activity activity;
        private HttpResponse.Listener listener;
        private HttpResponse.ErrorListener eListener;
        private String requestUrl;

        public RequestStringCallBack(final Activity activity, HttpResponse.Listener listener,
                                     HttpResponse.ErrorListener eListener, String requestUrl) {
            this.activity = activity;
            this.listener = listener;
            this.eListener = eListener;
            this.requestUrl = requestUrl;
        }


        @Override
        public void onError(Call call, Exception ex, int id) {
            // Errors reach eListener only when the activity is alive and a listener was given;
            // otherwise they are just logged. While connected, UnknownHostException becomes a
            // plain ConnectException and other exceptions pass through unchanged; when NetworkUtil
            // reports no connection, NoConnectionException replaces the original error.
            LogUtil.e(TAG, "REQUEST ERROR ==> " + ex.toString());
            if (ContextUtil.isAlive(activity)) {
                if (eListener != null) {
                    if (NetworkUtil.isConnected(activity)) {
                        if(ex instanceof UnknownHostException){
                            eListener.onErrorResponse(new ConnectException());
                        } else {
                            eListener.onErrorResponse(ex);
                        }
                    } else {
                        eListener.onErrorResponse(new NoConnectionException());
                    }

                }
            }
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                // Any exception in this block, from unparseable JSON, a null result, a null code,
                // or a listener that throws, lands in the catch and is reported as
                // ParseDataException.
                ResponseBean res = JSON.parseObject(response, ResponseBean.class);
                // Logs only the last path segment including its slash: for .../api/sendCode.action
                // this prints /sendCode.action.
                LogUtil.d(TAG, "RESPONSE ===> " + requestUrl
                        .substring(requestUrl.lastIndexOf("/"), requestUrl.length()));
                LogUtil.d(TAG, "RESPONSE ===> " + JSON.toJSONString(res));
                res.setUrl(requestUrl);
                // Posts true under the tag Event_UserError for codes 8888 or 8899 on Api_Domain
                // URLs, except the two nickname-and-avatar lookups, which are matched by exact
                // URL. The event is posted before the alive check, so subscribers receive it even
                // when the activity is gone.
                if(!TextUtils.isEmpty(requestUrl)
                        && !TextUtils.equals(requestUrl, UrlHelper.GetNickAndHeadByID)
                        && !TextUtils.equals(requestUrl, UrlHelper.GetNickAndHeadByImId)
                        && (requestUrl.startsWith(UrlHelper.Api_Domain))
                        && (res.getCode().equals("8888") || res.getCode().equals("8899"))){
                    EventBus.getDefault().post(true, "Event_UserError");
                }

                if (ContextUtil.isAlive(activity)) {
                    if (listener != null) {
                        listener.onResponse(res);
                    }
                }
            } catch (Exception ex) {
                LogUtil.e(TAG, "error message: " + ex.toString());
                if (ContextUtil.isAlive(activity)) {
                    if (eListener != null) {
                        eListener.onErrorResponse(new ParseDataException());
                    }
                }
            }
        }
    }

}
