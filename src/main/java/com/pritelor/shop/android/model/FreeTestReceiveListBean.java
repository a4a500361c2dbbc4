/*
 * Carries a list of sign-up rows; each ReceiveBean records who signed up, when, and the draw and
 * use states. The class only stores values. The list is null until setList is called, and the
 * caller must handle both a null list and an empty one.
 */
package com.pritelor.shop.android.model;

import java.util.List;

/**
 * 试色领报名列表。
 */
public class FreeTestReceiveListBean {
    private List<ReceiveBean> list;

    public List<ReceiveBean> getList() {
        return list;
    }

    public void setList(List<ReceiveBean> list) {
        this.list = list;
    }

    /**
     * 报名的用户：signState 0 待抽签，1 未中签，2 中签；useState 1 已使用。
     */
    public static class ReceiveBean {
        private boolean unReg;
        private String xcxPhoneNum;
        private String nickName;
        private DateTimeBean signTime;
        /**
         * Defaults to 0, which the class comment reads as awaiting the draw. A row whose state was
         * never set therefore looks undrawn rather than unsuccessful.
         */
        private int signState;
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

        public DateTimeBean getSignTime() {
            return signTime;
        }

        public void setSignTime(DateTimeBean signTime) {
            this.signTime = signTime;
        }

        public int getSignState() {
            return signState;
        }

        public void setSignState(int signState) {
            this.signState = signState;
        }

        public int getUseState() {
            return useState;
        }

        public void setUseState(int useState) {
            this.useState = useState;
        }
    }
}
