/*
 * Holds one lookup result: the numeric userId, the imId string, a head image, a nickname, a shop
 * name and a userType code. It has no logic.
 */
package com.pritelor.shop.android.model;

/**
 * 按用户ID或imId查到的昵称和头像。userType 2 为商家/客服，3 为用户。
 */
public class UserNickHeadBean {
    private int userId;
    private String imId;
    private String headImg;
    private String nickName;
    private String shopName;
    /**
     * Defaults to 0, which is neither 2 nor 3, so a result with no type set counts as neither of
     * the two listed kinds.
     */
    private int userType;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
