package com.pritelor.imagepicker.interfaces;

/**
 *
 * 监听图片加载并显示
 *
 */
public interface ScanImageListener {

    /**
     * 开始扫描图片
     */
    void onStart();

    /**
     * 扫描图片结束
     */
    void onFinish(boolean isHasImage);
}
