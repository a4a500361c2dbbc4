/*
 * A mutable Parcelable that gathers the shop's name, three region ids, address, latitude and
 * longitude, and two opening-time strings. Each setter fills one value, and writeToParcel carries
 * all nine values together.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 填写店铺信息各步骤之间传递的数据。
 */
public class EditShopInfoParams implements Parcelable {
    private String shopName;
    /**
     * The three ids default to 0 until set, so a reader sees 0 for any region that has not been
     * set.
     */
    private int proId;
    private int cityId;
    private int areaId;
    private String addr;
    /**
     * Latitude and longitude also default to 0.0 when never set.
     */
    private double lat;
    private double lng;
    private String openTime;
    /**
     * The getter and setter names use this same spelling, so renaming the field also changes the
     * accessors.
     */
    private String openTimeComent;

    public EditShopInfoParams() {
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getProId() {
        return proId;
    }

    public void setProId(int proId) {
        this.proId = proId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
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

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getOpenTimeComent() {
        return openTimeComent;
    }

    public void setOpenTimeComent(String openTimeComent) {
        this.openTimeComent = openTimeComent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine values are written as a string, three ints, a string, two doubles and two
        // strings. The Parcel constructor must read them back in exactly this order and with these
        // types, or the later fields receive the wrong bytes.
        dest.writeString(this.shopName);
        dest.writeInt(this.proId);
        dest.writeInt(this.cityId);
        dest.writeInt(this.areaId);
        dest.writeString(this.addr);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.openTime);
        dest.writeString(this.openTimeComent);
    }

    protected EditShopInfoParams(Parcel in) {
        this.shopName = in.readString();
        this.proId = in.readInt();
        this.cityId = in.readInt();
        this.areaId = in.readInt();
        this.addr = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.openTime = in.readString();
        this.openTimeComent = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild an instance from a Parcel or to make an array of them.
     */
    public static final Parcelable.Creator<EditShopInfoParams> CREATOR = new Parcelable.Creator<EditShopInfoParams>() {
        @Override
        public EditShopInfoParams createFromParcel(Parcel source) {
            return new EditShopInfoParams(source);
        }

        @Override
        public EditShopInfoParams[] newArray(int size) {
            return new EditShopInfoParams[size];
        }
    };
}
