/*
 * Holds the result of one scan in two parts: the activity, typed as FreeTestListBean.FreeTestBean,
 * and the caller's sign-up record in the nested SignBean. Both are plain fields with getters and
 * setters and no checks. Either may be null if it was never set, so callers must test before
 * reading them.
 */
package com.pritelor.shop.android.model;

/**
 * 扫码得到的试色领活动和报名信息。
 */
public class FreeTestReceiveDetailBean {
    private FreeTestListBean.FreeTestBean act;
    private SignBean sign;

    public FreeTestListBean.FreeTestBean getAct() {
        return act;
    }

    public void setAct(FreeTestListBean.FreeTestBean act) {
        this.act = act;
    }

    public SignBean getSign() {
        return sign;
    }

    public void setSign(SignBean sign) {
        this.sign = sign;
    }

    /**
     * 报名：signState 2 为中签可用，useState 1 为已使用。
     */
    public static class SignBean {
        private int sId;
        private int signState;
        private int useState;
        /**
         * Stays null until set. The int fields default to 0 instead, and a signState of 0 is not
         * the value that marks a usable sign-up.
         */
        private DateTimeBean useTime;

        public int getSId() {
            return sId;
        }

        public void setSId(int sId) {
            this.sId = sId;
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

        public DateTimeBean getUseTime() {
            return useTime;
        }

        public void setUseTime(DateTimeBean useTime) {
            this.useTime = useTime;
        }
    }
}
