/*
 * Contract for request builders that accept parameters, as a whole map or one pair at a time.
 */
package com.pritelor.common.http.builder;

import java.util.Map;

public interface HasParamsable
{
    HttpRequestBuilder params(Map<String, String> params);

    HttpRequestBuilder addParams(String key, String val);
}
