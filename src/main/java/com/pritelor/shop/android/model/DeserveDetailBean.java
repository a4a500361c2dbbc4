/*
 * Holds the detail data of one item, with prices, state codes, text content, times and a list of
 * footer images, and passes it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor list the fields in the same order, and the constructor reads back exactly
 * what was written. Nested DateTimeBean values go through readParcelable and the image list goes
 * through ImageBean.CREATOR. It has no boxed numbers, so every numeric field comes back as a
 * value, zero when unset.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DeserveDetailBean implements Parcelable {

    private String content;
    private double costPrice;
    private String cover;
    private DateTimeBean publishTime;
    private double currPrice;
    private int id;
    private int salesState;
    private int salesType;
    private int state;
    private String title;
    private String unit;
    private String imgs;
    private String profile;
    private DateTimeBean timeEnd;
    private String contentEdit;
    /**
     * Typed list of Parcelable images; may be null, and writeTypedList and createTypedArrayList
     * keep that null across parceling.
     */
    private List<ImageBean> contentFootImgList;
    private int disPos;
    private int moneyUnit;
    private int goodsUnit;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public double getCurrPrice() {
        return currPrice;
    }

    public void setCurrPrice(double currPrice) {
        this.currPrice = currPrice;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public DateTimeBean getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(DateTimeBean publishTime) {
        this.publishTime = publishTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSalesState() {
        return salesState;
    }

    public void setSalesState(int salesState) {
        this.salesState = salesState;
    }

    public int getSalesType() {
        return salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getContentEdit() {
        return contentEdit;
    }

    public void setContentEdit(String contentEdit) {
        this.contentEdit = contentEdit;
    }

    public List<ImageBean> getContentFootImgList() {
        return contentFootImgList;
    }

    public void setContentFootImgList(List<ImageBean> contentFootImgList) {
        this.contentFootImgList = contentFootImgList;
    }

    public DateTimeBean getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(DateTimeBean timeEnd) {
        this.timeEnd = timeEnd;
    }

    public int getDisPos() {
        return disPos;
    }

    public void setDisPos(int disPos) {
        this.disPos = disPos;
    }

    public int getMoneyUnit() {
        return moneyUnit;
    }

    public void setMoneyUnit(int moneyUnit) {
        this.moneyUnit = moneyUnit;
    }

    public int getGoodsUnit() {
        return goodsUnit;
    }

    public void setGoodsUnit(int goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public DeserveDetailBean() {
    }

    @Override
    public int describeContents() {
        // 0 marks no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in the Parcel constructor one for one; a mismatch
        // misreads every field after it.
        dest.writeString(this.content);
        dest.writeDouble(this.costPrice);
        dest.writeString(this.cover);
        // writeParcelable stores the class name with the object, so the reader only needs a class
        // loader to recreate it.
        dest.writeParcelable(this.publishTime, flags);
        dest.writeDouble(this.currPrice);
        dest.writeInt(this.id);
        dest.writeInt(this.salesState);
        dest.writeInt(this.salesType);
        dest.writeInt(this.state);
        dest.writeString(this.title);
        dest.writeString(this.unit);
        dest.writeString(this.imgs);
        dest.writeString(this.profile);
        dest.writeParcelable(this.timeEnd, flags);
        dest.writeString(this.contentEdit);
        // writeTypedList flattens each ImageBean without its class name, so the reader must supply
        // ImageBean.CREATOR.
        dest.writeTypedList(this.contentFootImgList);
        dest.writeInt(this.disPos);
        dest.writeInt(this.moneyUnit);
        dest.writeInt(this.goodsUnit);
    }

    /**
     * Reads fields in writeToParcel's order; protected, so other code rebuilds instances through
     * CREATOR.
     */
    protected DeserveDetailBean(Parcel in) {
        this.content = in.readString();
        this.costPrice = in.readDouble();
        this.cover = in.readString();
        this.publishTime = in.readParcelable(DateTimeBean.class.getClassLoader());
        this.currPrice = in.readDouble();
        this.id = in.readInt();
        this.salesState = in.readInt();
        this.salesType = in.readInt();
        this.state = in.readInt();
        this.title = in.readString();
        this.unit = in.readString();
        this.imgs = in.readString();
        this.profile = in.readString();
        this.timeEnd = in.readParcelable(DateTimeBean.class.getClassLoader());
        this.contentEdit = in.readString();
        // Returns a fresh ArrayList built with ImageBean.CREATOR, or null if null was written.
        this.contentFootImgList = in.createTypedArrayList(ImageBean.CREATOR);
        this.disPos = in.readInt();
        this.moneyUnit = in.readInt();
        this.goodsUnit = in.readInt();
    }

    /**
     * Android looks up this field by this exact name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<DeserveDetailBean> CREATOR = new Parcelable.Creator<DeserveDetailBean>() {
        @Override
        public DeserveDetailBean createFromParcel(Parcel source) {
            return new DeserveDetailBean(source);
        }

        @Override
        public DeserveDetailBean[] newArray(int size) {
            return new DeserveDetailBean[size];
        }
    };
}
