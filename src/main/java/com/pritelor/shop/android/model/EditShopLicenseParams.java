/*
 * Carries two image id strings, one for a license and one for a corporate image, between Android
 * components as a Parcelable. Both strings are written and read in the same order, license first,
 * so reordering either side alone would silently swap the two ids; null values survive because
 * writeString and readString handle null.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EditShopLicenseParams implements Parcelable {
    private String licenseImgId;
    private String corporateImgId;

    public String getLicenseImgId() {
        return licenseImgId;
    }

    public void setLicenseImgId(String licenseImgId) {
        this.licenseImgId = licenseImgId;
    }

    public String getCorporateImgId() {
        return corporateImgId;
    }

    public void setCorporateImgId(String corporateImgId) {
        this.corporateImgId = corporateImgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.licenseImgId);
        dest.writeString(this.corporateImgId);
    }

    public EditShopLicenseParams() {
    }

    /**
     * Reads licenseImgId then corporateImgId, mirroring writeToParcel.
     */
    protected EditShopLicenseParams(Parcel in) {
        this.licenseImgId = in.readString();
        this.corporateImgId = in.readString();
    }

    /**
     * Entry point the framework uses to rebuild instances.
     */
    public static final Parcelable.Creator<EditShopLicenseParams> CREATOR = new Parcelable.Creator<EditShopLicenseParams>() {
        @Override
        public EditShopLicenseParams createFromParcel(Parcel source) {
            return new EditShopLicenseParams(source);
        }

        @Override
        public EditShopLicenseParams[] newArray(int size) {
            return new EditShopLicenseParams[size];
        }
    };
}
