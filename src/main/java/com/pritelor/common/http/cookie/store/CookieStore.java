package com.pritelor.common.http.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Stores cookies by the URL that set them. get returns those matching a request URL; getCookies
 * returns every stored cookie whatever its URL.
 */
public interface CookieStore {
    /**
     * 添加 cookie
     *
     * @param url    生成当前cookie的url（不带 HTTP Head）
     * @param cookie url 对应的 cookie
     */
    void add(HttpUrl url, List<Cookie> cookie);

    /**
     * 从所有的 cookie 中按匹配 url 的条件获取 cookie
     *
     * @param url  请求的 url（不带 HTTP Head）
     * @return 根据 url 得到的 cookie 列表
     */
    List<Cookie> get(HttpUrl url);

    /**
     * 获取全部保存的 cookie
     * @return
     */
    List<Cookie> getCookies();

    /**
     * 移除符合按 url 获取的所有 Cookie
     * @param url
     * @param cookie
     * @return
     */
    boolean remove(HttpUrl url, Cookie cookie);

    /**
     * 移除全部 Cookie
     *
     * @return
     */
    boolean removeAll();
}
