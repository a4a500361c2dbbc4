package com.pritelor.common.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：字符串参数和文件参数
 */
public class HttpRequestParams {

    private Map<String, String> stringParams = new LinkedHashMap<>();
    private Map<String, File> fileParams = new LinkedHashMap<>();

    public void addParameter(String key, String value) {
        stringParams.put(key, value);
    }

    public void addParameterFile(String key, File file) {
        fileParams.put(key, file);
    }

    /**
     * File values become file parts; other non-null values are sent as text.
     */
    public void addParameters(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                fileParams.put(entry.getKey(), (File) value);
            } else if (value != null) {
                stringParams.put(entry.getKey(), String.valueOf(value));
            }
        }
    }

    public Map<String, String> getStringParams() {
        return stringParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }

    @Override
    public String toString() {
        return "HttpRequestParams{stringParams=" + stringParams + ", fileParams=" + fileParams + "}";
    }
}
