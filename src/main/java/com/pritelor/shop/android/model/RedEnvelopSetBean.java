/*
 * Key-value record of one setting, with an int value and a remark. The string constants name three
 * setting keys that rKey values can be matched against; the class itself does no matching.
 */
package com.pritelor.shop.android.model;

public class RedEnvelopSetBean {
    /**
     * 最低红包账户余额设置
     */
    public static final String ShopRpActMinBalance = "shopRpActMinBalance";
    //红包活动门槛
    public static final String ShopRpActMinStartMoney = "shopRpActMinStartMoney";
    /** 红包活动取值比例 */
    public static final String ShopRpReceiveDis = "shopRpReceiveDis";

    private String rKey;
    /**
     * An int, so a fractional setting value cannot be held here.
     */
    private int rValue;
    private String remark;

    public String getRKey() {
        return rKey;
    }

    public void setRKey(String rKey) {
        this.rKey = rKey;
    }

    public int getRValue() {
        return rValue;
    }

    public void setRValue(int rValue) {
        this.rValue = rValue;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
