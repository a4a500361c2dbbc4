package com.pritelor.common.http.cookie.store;

/**
 * Implemented by whatever exposes its CookieStore, so callers can read or clear the saved cookies.
 */
public interface HasCookieStore {
    /**
     * 获取 cookie 持久化的工具
     *
     * @return
     */
    CookieStore getCookieStore();
}
