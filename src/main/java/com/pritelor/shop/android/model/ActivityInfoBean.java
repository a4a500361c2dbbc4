/*
 * Holds one activity's data as plain fields with getters and setters, and is copied between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed order and the
 * Parcel constructor reads them back in exactly that order, with CREATOR as the entry point the
 * framework uses to rebuild instances. The Integer and Double fields go through writeValue and
 * readValue so that null survives the round trip, while primitive fields default to zero when
 * unset.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityInfoBean implements Parcelable {
    private int actId;
    private String actName;
    private String actQrImg;
    private int actState;
    private int curState;
    /**
     * Boxed so it can be null, which the primitive fields cannot express; writeValue keeps that
     * null through parceling.
     */
    private Integer dayMaxRp;
    private double fixedMoney;
    private double lat;
    private double lng;
    private double maxMoney;
    private Integer maxRp;
    private double minMoney;
    private int openNum;
    private int orderFulNum;
    private double orderFullMoney;
    private Integer orderFullMultiple;
    private Integer orderMultiple;
    private int orderNum;
    private int peopleNum;
    private int rpType;
    private double sent;
    private int shopId;
    private String shopImg;
    private String shopName;
    private int takenTimes;
    /**
     * Nested Parcelable that may be null; writeParcelable and readParcelable carry a null as null.
     */
    private DateTimeBean timeEnd;
    private DateTimeBean timeStart;
    private double total;
    /**
     * The only Double-typed field; its read casts readValue's result to Double, so the value
     * written must stay a Double.
     */
    private Double rpLessMoney;

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getActQrImg() {
        return actQrImg;
    }

    public void setActQrImg(String actQrImg) {
        this.actQrImg = actQrImg;
    }

    public int getActState() {
        return actState;
    }

    public void setActState(int actState) {
        this.actState = actState;
    }

    public int getCurState() {
        return curState;
    }

    public void setCurState(int curState) {
        this.curState = curState;
    }

    public Integer getDayMaxRp() {
        return dayMaxRp;
    }

    public void setDayMaxRp(Integer dayMaxRp) {
        this.dayMaxRp = dayMaxRp;
    }

    public double getFixedMoney() {
        return fixedMoney;
    }

    public void setFixedMoney(double fixedMoney) {
        this.fixedMoney = fixedMoney;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getMaxMoney() {
        return maxMoney;
    }

    public void setMaxMoney(double maxMoney) {
        this.maxMoney = maxMoney;
    }

    public Integer getMaxRp() {
        return maxRp;
    }

    public void setMaxRp(Integer maxRp) {
        this.maxRp = maxRp;
    }

    public double getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(double minMoney) {
        this.minMoney = minMoney;
    }

    public int getOpenNum() {
        return openNum;
    }

    public void setOpenNum(int openNum) {
        this.openNum = openNum;
    }

    public int getOrderFulNum() {
        return orderFulNum;
    }

    public void setOrderFulNum(int orderFulNum) {
        this.orderFulNum = orderFulNum;
    }

    public double getOrderFullMoney() {
        return orderFullMoney;
    }

    public void setOrderFullMoney(double orderFullMoney) {
        this.orderFullMoney = orderFullMoney;
    }

    public Integer getOrderFullMultiple() {
        return orderFullMultiple;
    }

    public void setOrderFullMultiple(Integer orderFullMultiple) {
        this.orderFullMultiple = orderFullMultiple;
    }

    public Integer getOrderMultiple() {
        return orderMultiple;
    }

    public void setOrderMultiple(Integer orderMultiple) {
        this.orderMultiple = orderMultiple;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public int getRpType() {
        return rpType;
    }

    public void setRpType(int rpType) {
        this.rpType = rpType;
    }

    public double getSent() {
        return sent;
    }

    public void setSent(double sent) {
        this.sent = sent;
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

    public int getTakenTimes() {
        return takenTimes;
    }

    public void setTakenTimes(int takenTimes) {
        this.takenTimes = takenTimes;
    }

    public DateTimeBean getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(DateTimeBean timeEnd) {
        this.timeEnd = timeEnd;
    }

    public DateTimeBean getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(DateTimeBean timeStart) {
        this.timeStart = timeStart;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public Double getRpLessMoney() {
        return rpLessMoney;
    }

    public void setRpLessMoney(Double rpLessMoney) {
        this.rpLessMoney = rpLessMoney;
    }

    /**
     * Leaves every field at its default: 0, 0.0 or null.
     */
    public ActivityInfoBean() {
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors in the flattened form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; adding, removing or
        // reordering a field on one side only shifts every later read onto the wrong bytes.
        dest.writeInt(this.actId);
        dest.writeString(this.actName);
        dest.writeString(this.actQrImg);
        dest.writeInt(this.actState);
        dest.writeInt(this.curState);
        // writeValue tags the value with its type, so a null Integer round-trips as null, whereas
        // writeInt would throw while unboxing it.
        dest.writeValue(this.dayMaxRp);
        dest.writeDouble(this.fixedMoney);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeDouble(this.maxMoney);
        dest.writeValue(this.maxRp);
        dest.writeDouble(this.minMoney);
        dest.writeInt(this.openNum);
        dest.writeInt(this.orderFulNum);
        dest.writeDouble(this.orderFullMoney);
        dest.writeValue(this.orderFullMultiple);
        dest.writeValue(this.orderMultiple);
        dest.writeInt(this.orderNum);
        dest.writeInt(this.peopleNum);
        dest.writeInt(this.rpType);
        dest.writeDouble(this.sent);
        dest.writeInt(this.shopId);
        dest.writeString(this.shopImg);
        dest.writeString(this.shopName);
        dest.writeInt(this.takenTimes);
        // flags are passed on so the nested DateTimeBean writes see the same context; timeEnd goes
        // before timeStart.
        dest.writeParcelable(this.timeEnd, flags);
        dest.writeParcelable(this.timeStart, flags);
        dest.writeDouble(this.total);
        dest.writeValue(this.rpLessMoney);
    }

    /**
     * Rebuilds an instance by reading fields in the same sequence that writeToParcel wrote them;
     * because it is protected, other code rebuilds instances through CREATOR.
     */
    protected ActivityInfoBean(Parcel in) {
        this.actId = in.readInt();
        this.actName = in.readString();
        this.actQrImg = in.readString();
        this.actState = in.readInt();
        this.curState = in.readInt();
        // readValue needs a class loader to resolve the tagged type; the cast matches the Integer
        // written by writeValue.
        this.dayMaxRp = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fixedMoney = in.readDouble();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.maxMoney = in.readDouble();
        this.maxRp = (Integer) in.readValue(Integer.class.getClassLoader());
        this.minMoney = in.readDouble();
        this.openNum = in.readInt();
        this.orderFulNum = in.readInt();
        this.orderFullMoney = in.readDouble();
        this.orderFullMultiple = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orderMultiple = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orderNum = in.readInt();
        this.peopleNum = in.readInt();
        this.rpType = in.readInt();
        this.sent = in.readDouble();
        this.shopId = in.readInt();
        this.shopImg = in.readString();
        this.shopName = in.readString();
        this.takenTimes = in.readInt();
        // DateTimeBean's class loader lets readParcelable find its CREATOR; timeEnd is read before
        // timeStart, mirroring the write order.
        this.timeEnd = in.readParcelable(DateTimeBean.class.getClassLoader());
        this.timeStart = in.readParcelable(DateTimeBean.class.getClassLoader());
        this.total = in.readDouble();
        this.rpLessMoney = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name when unparceling, so it must keep this
     * exact name and these modifiers.
     */
    public static final Parcelable.Creator<ActivityInfoBean> CREATOR = new Parcelable.Creator<ActivityInfoBean>() {
        @Override
        public ActivityInfoBean createFromParcel(Parcel source) {
            return new ActivityInfoBean(source);
        }

        @Override
        public ActivityInfoBean[] newArray(int size) {
            // Allocates an array of the requested size whose slots start out null, for unparceling
            // arrays of this type.
            return new ActivityInfoBean[size];
        }
    };
}
