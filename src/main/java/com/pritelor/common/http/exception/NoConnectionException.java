package com.pritelor.common.http.exception;

/**
 * title : NoConnectionException
 * <p/>
 * 作用： 断网异常
 */
public class NoConnectionException extends Exception {
}
