/*
 * Wraps a list of claim records, each holding the claimer's nickname, the time, a type label and
 * an amount. It only stores values; the list is null until set.
 */
package com.pritelor.shop.android.model;

import java.util.List;

/**
 * 地图红包领取记录，amount 以分为单位。
 */
public class MapRpReceiveListBean {
    private List<RpReceiveBean> list;

    public List<RpReceiveBean> getList() {
        return list;
    }

    public void setList(List<RpReceiveBean> list) {
        this.list = list;
    }

    /**
     * 一条领取记录。
     */
    public static class RpReceiveBean {
        private String nickName;
        private DateTimeBean optTime;
        private String getTypeName;
        /**
         * Counted in cents, so a value of 1234 means 12.34 in the main currency unit. As an int it
         * can hold at most 2147483647 cents.
         */
        private int amount;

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

        public String getGetTypeName() {
            return getTypeName;
        }

        public void setGetTypeName(String getTypeName) {
            this.getTypeName = getTypeName;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
