/*
 * Turns a response body into the type argument of a concrete subclass, reading that type by
 * reflection. A String target gets the raw body text. Any other class is passed with the body to
 * the injected JsonGenericsSerializator.
 */
package com.pritelor.common.http.callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * title : GenericsCallback
 * <p/>
 * 作用：支持范型
 */
public abstract class GenericsCallback<T> extends HttpRequestCallback<T> {
    JsonGenericsSerializator mGenericsSerializator;

    public GenericsCallback(JsonGenericsSerializator serializator) {
        mGenericsSerializator = serializator;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        String string = response.body().string();
        Object resultObject = string;
        // Needs a direct subclass with a concrete class argument, e.g. new
        // GenericsCallback<User>(s){...}, or the casts to ParameterizedType and Class fail.
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        Class tClass = (Class) params[0];

        // A String target skips the serializer and keeps the raw body.
        if (tClass != String.class) {

            resultObject = mGenericsSerializator.transform(string, tClass);

        }
        return (T) resultObject;

    }

}
