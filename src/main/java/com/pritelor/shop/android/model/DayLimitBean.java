/*
 * Plain data holder for one limit entry; its accessors upper-case the d prefix, so dCompany is
 * read through getDCompany.
 */
package com.pritelor.shop.android.model;

public class DayLimitBean {
    private int dCompany;   //时间约束单位
    private String dKey;
    private String dMsg;    //印象内容
    private String dName;   //约束内容
    private int dValue;     //约束数值
    private int id;
    private String remark;

    public DayLimitBean() {
    }

    /**
     * Fills only unit, message and value; dKey, dName and remark stay null and id stays 0.
     */
    public DayLimitBean(int dCompany, String dMsg, int dValue) {
        this.dCompany = dCompany;
        this.dMsg = dMsg;
        this.dValue = dValue;
    }

    public int getDCompany() {
        return dCompany;
    }

    public void setDCompany(int dCompany) {
        this.dCompany = dCompany;
    }

    public String getDKey() {
        return dKey;
    }

    public void setDKey(String dKey) {
        this.dKey = dKey;
    }

    public String getDMsg() {
        return dMsg;
    }

    public void setDMsg(String dMsg) {
        this.dMsg = dMsg;
    }

    public String getDName() {
        return dName;
    }

    public void setDName(String dName) {
        this.dName = dName;
    }

    public int getDValue() {
        return dValue;
    }

    public void setDValue(int dValue) {
        this.dValue = dValue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
