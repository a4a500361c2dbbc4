/*
 * DialogueContact is a row of a DBFlow table keyed by userId, and it can also be passed between
 * Android components as a Parcelable. Messages refer to a contact through this userId.
 * writeToParcel and the Parcel constructor must read and write the eight fields in the same order,
 * or the values get shifted into the wrong fields. createClone gives a detached copy of all eight
 * columns.
 */
package com.pritelor.dialoguelibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.annotation.Unique;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Table(database = DialogueDatabase.class)
public class DialogueContact extends BaseModel implements android.os.Parcelable {

    /**
     * Rebuilds a contact from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<DialogueContact> CREATOR = new Creator<DialogueContact>() {
        @Override
        public DialogueContact createFromParcel(Parcel source) {
            return new DialogueContact(source);
        }

        @Override
        public DialogueContact[] newArray(int size) {
            return new DialogueContact[size];
        }
    };
    /**
     * Saving a contact whose userId already exists replaces the stored row instead of failing,
     * because the unique conflict action is REPLACE.
     */
    @Column
    @PrimaryKey
    @Unique(onUniqueConflict = ConflictAction.REPLACE)
    private String userId;

    @Column
    private int id;
    @Column
    private String nickName;
    @Column
    private String picId;
    /**
     * 聊天人的类型
     */
    @Column
    private int contactType;

    /**
     * 客服的图片ID
     */
    @Column
    private int officialResId;
    @Column
    private String shopName;
    @Column
    private int shopId;

    /**
     * Copies all eight columns field by field into a new instance that has not been saved. A null
     * argument throws NullPointerException at the first getter.
     */
    public static DialogueContact createClone(DialogueContact dialogueContact) {

        DialogueContact contact = new DialogueContact();
        contact.setUserId(dialogueContact.getUserId());
        contact.setId(dialogueContact.getId());
        contact.setContactType(dialogueContact.getContactType());
        contact.setNickName(dialogueContact.getNickName());
        contact.setPicId(dialogueContact.getPicId());
        contact.setOfficialResId(dialogueContact.getOfficialResId());
        contact.setShopName(dialogueContact.getShopName());
        contact.setShopId(dialogueContact.getShopId());
        return contact;

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public int getOfficialResId() {
        return officialResId;
    }

    public void setOfficialResId(int officialResId) {
        this.officialResId = officialResId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    /**
     * DBFlow needs a no-argument constructor to create instances when it loads rows, and
     * createClone uses it too.
     */
    public DialogueContact(){

    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is: userId, id, nickName, picId, contactType, officialResId, shopName,
     * shopId. The Parcel constructor reads the fields back in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeInt(this.id);
        dest.writeString(this.nickName);
        dest.writeString(this.picId);
        dest.writeInt(this.contactType);
        dest.writeInt(this.officialResId);
        dest.writeString(this.shopName);
        dest.writeInt(this.shopId);
    }

    protected DialogueContact(Parcel in) {
        this.userId = in.readString();
        this.id = in.readInt();
        this.nickName = in.readString();
        this.picId = in.readString();
        this.contactType = in.readInt();
        this.officialResId = in.readInt();
        this.shopName = in.readString();
        this.shopId = in.readInt();
    }
}
