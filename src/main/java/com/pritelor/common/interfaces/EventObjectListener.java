package com.pritelor.common.interfaces;

/**
 * title : EventObjectListener
 * <p/>
 * 作用：封装事件transform的回调监听，支持随机参数消息的传递
 */
public interface EventObjectListener {
    /**
     * 自定义消息回调
     *
     * @param object 带有回调的result
     * @param <T>
     */
    <T> void onFinish(T object);
}
