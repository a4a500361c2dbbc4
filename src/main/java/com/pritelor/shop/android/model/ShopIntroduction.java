/*
 * Pairs a shop's text with a list of ImageBean album entries. Each entry yields a URL through
 * getImgUrl, even when only a file id was supplied.
 */
package com.pritelor.shop.android.model;

import java.util.List;

/**
 * 店铺介绍文字和相册图片。
 */
public class ShopIntroduction {
    private String shopContent;
    private List<ImageBean> albumImgList;

    public String getShopContent() {
        return shopContent;
    }

    public void setShopContent(String shopContent) {
        this.shopContent = shopContent;
    }

    public List<ImageBean> getAlbumImgList() {
        return albumImgList;
    }

    public void setAlbumImgList(List<ImageBean> albumImgList) {
        this.albumImgList = albumImgList;
    }
}
