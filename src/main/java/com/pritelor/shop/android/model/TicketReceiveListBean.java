/*
 * Holds a list of claim rows, each recording who claimed, when, the price paid and whether the
 * item has been used. It only stores values; the list is null until set and nothing is computed.
 */
package com.pritelor.shop.android.model;

import java.util.List;

/**
 * 咚币索领取列表。
 */
public class TicketReceiveListBean {
    private List<ReceiveBean> list;

    public List<ReceiveBean> getList() {
        return list;
    }

    public void setList(List<ReceiveBean> list) {
        this.list = list;
    }

    /**
     * 领取的用户：price 为 0 表示免费领取；useState 1 已使用。
     */
    public static class ReceiveBean {
        private boolean unReg;
        private String xcxPhoneNum;
        private String nickName;
        /**
         * Null until set.
         */
        private DateTimeBean createTime;
        /**
         * A double. Because 0 marks a free claim, price == 0 holds for a value parsed from 0. It
         * can fail for a value produced by arithmetic: 0.3 - 0.1 - 0.2, for example, is not
         * exactly 0.
         */
        private double price;
        private int useState;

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

        public DateTimeBean getCreateTime() {
            return createTime;
        }

        public void setCreateTime(DateTimeBean createTime) {
            this.createTime = createTime;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getUseState() {
            return useState;
        }

        public void setUseState(int useState) {
            this.useState = useState;
        }
    }
}
