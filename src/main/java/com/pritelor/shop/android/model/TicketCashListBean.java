/*
 * Holds a page of coin orders together with the total amount the server sent in sumPrice. Nothing
 * is computed here: sumPrice is not derived from the list, so the two can disagree if only one of
 * them is changed. Each TicketCashBean carries the buyer, two prices with a use time for each, the
 * limit fields and the use states.
 */
package com.pritelor.shop.android.model;

import java.util.List;

/**
 * 咚币订单列表和订单金额合计。
 */
public class TicketCashListBean {
    /**
     * Stored as a double, so a sum such as 0.1 + 0.2 becomes 0.30000000000000004 unless it is
     * rounded before display.
     */
    private double sumPrice;
    private List<TicketCashBean> list;

    public double getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(double sumPrice) {
        this.sumPrice = sumPrice;
    }

    public List<TicketCashBean> getList() {
        return list;
    }

    public void setList(List<TicketCashBean> list) {
        this.list = list;
    }

    /**
     * 咚币订单：useState 0 未使用，1 已使用；discountUseState 1 为按券使用。
     */
    public static class TicketCashBean {
        /**
         * oId and tId are plain ints that read 0 when no value was set.
         */
        private int oId;
        private int tId;
        private String title;
        private boolean unReg;
        private String xcxPhoneNum;
        private String nickName;
        /**
         * Defaults to 0, which the class comment reads as unused. A row missing this value
         * therefore shows as unused.
         */
        private int useState;
        /**
         * price and discountPrice are doubles like sumPrice and carry the same binary rounding
         * error.
         */
        private double price;
        /**
         * Each amount has its own use time: price pairs with priceUseTime, and discountPrice pairs
         * with discountUseTime.
         */
        private double discountPrice;
        /**
         * discountLimitState and discountLimitPrice are stored as sent; no method here compares
         * discountLimitPrice with price.
         */
        private int discountLimitState;
        private double discountLimitPrice;
        private int discountUseState;
        /**
         * Both DateTimeBean fields stay null until set, so readers must check each one before use.
         */
        private DateTimeBean discountUseTime;
        private DateTimeBean priceUseTime;

        public int getOId() {
            return oId;
        }

        public void setOId(int oId) {
            this.oId = oId;
        }

        public int getTId() {
            return tId;
        }

        public void setTId(int tId) {
            this.tId = tId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isUnReg() {
            return unReg;
        }

        public void setUnReg(boolean unReg) {
            this.unReg = unReg;
        }

        public String getXcxPhoneNum() {
            return xcxPhoneNum;
        }

        public void setXcxPhoneNum(String xcxPhoneNum) {
            this.xcxPhoneNum = xcxPhoneNum;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getUseState() {
            return useState;
        }

        public void setUseState(int useState) {
            this.useState = useState;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public int getDiscountLimitState() {
            return discountLimitState;
        }

        public void setDiscountLimitState(int discountLimitState) {
            this.discountLimitState = discountLimitState;
        }

        public double getDiscountLimitPrice() {
            return discountLimitPrice;
        }

        public void setDiscountLimitPrice(double discountLimitPrice) {
            this.discountLimitPrice = discountLimitPrice;
        }

        public int getDiscountUseState() {
            return discountUseState;
        }

        public void setDiscountUseState(int discountUseState) {
            this.discountUseState = discountUseState;
        }

        public DateTimeBean getDiscountUseTime() {
            return discountUseTime;
        }

        public void setDiscountUseTime(DateTimeBean discountUseTime) {
            this.discountUseTime = discountUseTime;
        }

        public DateTimeBean getPriceUseTime() {
            return priceUseTime;
        }

        public void setPriceUseTime(DateTimeBean priceUseTime) {
            this.priceUseTime = priceUseTime;
        }
    }
}
