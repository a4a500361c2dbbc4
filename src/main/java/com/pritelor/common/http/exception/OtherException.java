package com.pritelor.common.http.exception;

/**
 * 其他异常，带 HTTP 或服务端返回码（998：调用太频繁）
 */
public class OtherException extends Exception {

    private int code;

    public OtherException(int code) {
        super("code: " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
