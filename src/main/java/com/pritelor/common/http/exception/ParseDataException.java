package com.pritelor.common.http.exception;

/**
 * title : ParseDataException
 * <p/>
 * 作用： 解析数据异常
 */
public class ParseDataException extends Exception {
}
