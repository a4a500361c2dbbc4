/*
 * Holds one batch record, with its link settings and money totals, and carries it across Android
 * components as a Parcel. writeToParcel writes sixteen values in a fixed order, mixing primitives,
 * strings, nullable Integers and DateTimeBean parcelables. The Parcel constructor reads them back
 * in exactly that order when the framework calls CREATOR. The boxed link fields keep null distinct
 * from zero on both sides.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RedEnvelopBatchBean implements Parcelable {

    private DateTimeBean hoTime;
    private String name;
    private int num;
    private int rpActId;
    private int rpBhId;
    private int timeFlag;
    private int lnkFlag;
    private String lnkImg;
    /**
     * Integer rather than int, so a missing value survives the parcel as null through writeValue
     * and readValue.
     */
    private Integer lnkType;
    private Integer lnkTopicType;
    /**
     * Capital-L name; getLnkInt and setLnkInt wrap it, and it is parcelled as the eleventh value.
     */
    private Integer LnkInt;
    private String lnkStr;

    public DateTimeBean getHoTime() {
        return hoTime;
    }

    public void setHoTime(DateTimeBean hoTime) {
        this.hoTime = hoTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRpActId() {
        return rpActId;
    }

    public void setRpActId(int rpActId) {
        this.rpActId = rpActId;
    }

    public int getRpBhId() {
        return rpBhId;
    }

    public void setRpBhId(int rpBhId) {
        this.rpBhId = rpBhId;
    }

    public int getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(int timeFlag) {
        this.timeFlag = timeFlag;
    }

    public int getLnkFlag() {
        return lnkFlag;
    }

    public void setLnkFlag(int lnkFlag) {
        this.lnkFlag = lnkFlag;
    }

    public String getLnkImg() {
        return lnkImg;
    }

    public void setLnkImg(String lnkImg) {
        this.lnkImg = lnkImg;
    }

    public Integer getLnkType() {
        return lnkType;
    }

    public void setLnkType(Integer lnkType) {
        this.lnkType = lnkType;
    }

    public Integer getLnkTopicType() {
        return lnkTopicType;
    }

    public void setLnkTopicType(Integer lnkTopicType) {
        this.lnkTopicType = lnkTopicType;
    }

    public Integer getLnkInt() {
        return LnkInt;
    }

    public void setLnkInt(Integer lnkInt) {
        LnkInt = lnkInt;
    }

    public String getLnkStr() {
        return lnkStr;
    }

    public void setLnkStr(String lnkStr) {
        this.lnkStr = lnkStr;
    }

    private double rpMoney; // 单个红包产生的金额
    private int refundRpNum;    //已提现红包数量
    private DateTimeBean payTime; //首个红包支付时间
    private double totalFee;   //总金额

    public double getRpMoney() {
        return rpMoney;
    }

    public void setRpMoney(double rpMoney) {
        this.rpMoney = rpMoney;
    }

    public int getRefundRpNum() {
        return refundRpNum;
    }

    public void setRefundRpNum(int refundRpNum) {
        this.refundRpNum = refundRpNum;
    }

    public DateTimeBean getPayTime() {
        return payTime;
    }

    public void setPayTime(DateTimeBean payTime) {
        this.payTime = payTime;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public RedEnvelopBatchBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with RedEnvelopBatchBean(Parcel). The fields declared later
        // in the class (rpMoney, refundRpNum, payTime and totalFee) follow lnkStr here and must
        // stay last on both sides.
        dest.writeParcelable(this.hoTime, flags);
        dest.writeString(this.name);
        dest.writeInt(this.num);
        dest.writeInt(this.rpActId);
        dest.writeInt(this.rpBhId);
        dest.writeInt(this.timeFlag);
        dest.writeInt(this.lnkFlag);
        dest.writeString(this.lnkImg);
        // writeValue stores a type tag before the value, so a null Integer is written as a null
        // tag and read back as null; writeInt cannot represent null.
        dest.writeValue(this.lnkType);
        dest.writeValue(this.lnkTopicType);
        dest.writeValue(this.LnkInt);
        dest.writeString(this.lnkStr);
        // Two doubles surround refundRpNum and payTime. Swapping a readDouble for a readInt would
        // misalign everything that follows.
        dest.writeDouble(this.rpMoney);
        dest.writeInt(this.refundRpNum);
        dest.writeParcelable(this.payTime, flags);
        dest.writeDouble(this.totalFee);
    }

    protected RedEnvelopBatchBean(Parcel in) {
        // The reads mirror writeToParcel line for line, and a null hoTime or payTime comes back as
        // null.
        this.hoTime = in.readParcelable(DateTimeBean.class.getClassLoader());
        this.name = in.readString();
        this.num = in.readInt();
        this.rpActId = in.readInt();
        this.rpBhId = in.readInt();
        this.timeFlag = in.readInt();
        this.lnkFlag = in.readInt();
        this.lnkImg = in.readString();
        // readValue returns Object, so the cast is needed. Given the tag that writeValue wrote,
        // the result is either an Integer or null.
        this.lnkType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lnkTopicType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.LnkInt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lnkStr = in.readString();
        this.rpMoney = in.readDouble();
        this.refundRpNum = in.readInt();
        this.payTime = in.readParcelable(DateTimeBean.class.getClassLoader());
        this.totalFee = in.readDouble();
    }

    /**
     * The framework reads this public static final CREATOR by reflection to rebuild the bean, for
     * example from an Intent extra.
     */
    public static final Parcelable.Creator<RedEnvelopBatchBean> CREATOR = new Parcelable.Creator<RedEnvelopBatchBean>() {
        @Override
        public RedEnvelopBatchBean createFromParcel(Parcel source) {
            return new RedEnvelopBatchBean(source);
        }

        @Override
        public RedEnvelopBatchBean[] newArray(int size) {
            return new RedEnvelopBatchBean[size];
        }
    };
}
