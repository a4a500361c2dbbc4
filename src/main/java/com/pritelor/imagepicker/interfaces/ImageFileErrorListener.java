/*
 * Receives the error text when a tapped image file is missing or damaged.
 */
package com.pritelor.imagepicker.interfaces;

public interface ImageFileErrorListener {

    /**
     * 图片破损或不存在
     */
    void onImageFileError(String msg);
}
