/*
 * Holds one page of received entries: a count plus a list of RpReceiveBean records, each a flat
 * set of getters and setters with no parsing or validation of its own. Unlike the record and
 * ticket holders, neither class implements Parcelable, so instances cannot go through
 * putParcelable or be written to a Parcel.
 */
package com.pritelor.shop.android.model;

import java.util.List;

public class ShopRpReceiveListBean {
    /**
     * Kept independently of list; nothing here checks that it matches list.size(), so the two can
     * disagree.
     */
    private int count;
    /**
     * Stays null until setList runs, so callers iterating it must handle null as well as an empty
     * list.
     */
    private List<RpReceiveBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<RpReceiveBean> getList() {
        return list;
    }

    public void setList(List<RpReceiveBean> list) {
        this.list = list;
    }

    /**
     * Every field is a bare value with no checks: the int and double fields default to 0 and the
     * String and DateTimeBean fields to null until set.
     */
    public static class RpReceiveBean {
        private int actId;
        private double initialMoney;
        /**
         * Boxed, unlike multipleType, so an absent value stays null rather than 0; unboxing a null
         * multiple into an int throws NullPointerException.
         */
        private Integer multiple;
        private int multipleType;
        private String nickName;
        private DateTimeBean optTime;
        /**
         * Both money fields are plain doubles with no rounding, so sums of them carry binary
         * fractions, as 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double realMoney;
        private int rpId;
        private int shopId;
        private String shopImg;
        private String shopName;
        private int userId;

        public int getActId() {
            return actId;
        }

        public void setActId(int actId) {
            this.actId = actId;
        }

        public double getInitialMoney() {
            return initialMoney;
        }

        public void setInitialMoney(double initialMoney) {
            this.initialMoney = initialMoney;
        }

        public Integer getMultiple() {
            return multiple;
        }

        public void setMultiple(Integer multiple) {
            this.multiple = multiple;
        }

        public int getMultipleType() {
            return multipleType;
        }

        public void setMultipleType(int multipleType) {
            this.multipleType = multipleType;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public DateTimeBean getOptTime() {
            return optTime;
        }

        public void setOptTime(DateTimeBean optTime) {
            this.optTime = optTime;
        }

        public double getRealMoney() {
            return realMoney;
        }

        public void setRealMoney(double realMoney) {
            this.realMoney = realMoney;
        }

        public int getRpId() {
            return rpId;
        }

        public void setRpId(int rpId) {
            this.rpId = rpId;
        }

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public String getShopImg() {
            return shopImg;
        }

        public void setShopImg(String shopImg) {
            this.shopImg = shopImg;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
