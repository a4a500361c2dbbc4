/*
 * Holds the account's own ids, names and head image, its shop's id, name and image, and several
 * status codes. All are plain values with getters and setters and no checks or defaults beyond
 * Java's.
 */
package com.pritelor.shop.android.model;

/**
 * 登录的商家用户，也是客服列表的一项。以 JSON 存在 SharedPreferences 中。
 */
public class UserBean {
    /**
     * id and shopId are ints that default to 0, so a 0 cannot be told apart from a value that was
     * never set.
     */
    private int id;
    private String imId;
    private String headImg;
    private String nickName;
    private String userName;
    private int shopId;
    private String shopName;
    private String shopImg;
    private int checkState;
    /**
     * An Integer rather than an int, so it can be null when never set, unlike checkState, which
     * reads 0. Unboxing a null here, as in int s = getWorkStatus(), throws NullPointerException.
     */
    private Integer workStatus;
    private int category;
    private int parentTypeId;
    /**
     * A String, not a boolean, and kept exactly as given. Nothing here parses it, so comparisons
     * must use the exact text that was sent.
     */
    private String isActive;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public Integer getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(Integer workStatus) {
        this.workStatus = workStatus;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getParentTypeId() {
        return parentTypeId;
    }

    public void setParentTypeId(int parentTypeId) {
        this.parentTypeId = parentTypeId;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
