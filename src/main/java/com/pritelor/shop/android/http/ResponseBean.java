package com.pritelor.shop.android.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 接口返回的数据：code、msg 和 info（info 为 JSON 文本）。
 */
public class ResponseBean {
    /**
     * Success code. Failure codes: "0002" wrong password, "8888" and "8899" session invalid
     * (token replaced).
     */
    public static final String SUCCESS_CODE = "0000";

    private String code;
    private String msg;
    private String info;
    /**
     * Set by RequestHelper after parsing, not sent by the server.
     */
    private String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

    public JSONObject parseInfoToObject() {
        return JSON.parseObject(info);
    }

    public <T> T parseInfoToObject(Class<T> clazz) {
        return JSON.parseObject(info, clazz);
    }

    public <T> List<T> parseInfoToArray(Class<T> clazz) {
        return JSON.parseArray(info, clazz);
    }
}
