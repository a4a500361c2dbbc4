/*
 * Holds a count and a list of nested FreeTestBean records, and lets Android pass them between
 * components as a Parcel. writeToParcel writes the outer count and then the list, and each element
 * writes its own fields through FreeTestBean.writeToParcel. The Parcel constructors read the same
 * values back in the same order when the framework calls the CREATOR objects, which it finds by
 * name. Getters and setters hand out the stored references directly, so a caller that changes the
 * returned list also changes this object.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FreeTestListBean implements Parcelable {

    /**
     * Stored and parcelled separately from list, and nothing here keeps it equal to list.size().
     * For example, a count of 25 can travel with a list of 10 items.
     */
    private int count;
    /**
     * May be null. writeTypedList then writes a -1 length marker, and createTypedArrayList reads
     * that marker back as null, not as an empty list.
     */
    private List<FreeTestBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<FreeTestBean> getList() {
        return list;
    }

    public void setList(List<FreeTestBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors; every field here is a primitive, a
        // string or a nested parcelable.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format. The Parcel constructor must read count first
        // and the list second, or each later value is read from the wrong offset.
        dest.writeInt(this.count);
        dest.writeTypedList(this.list);
    }

    /**
     * Used when the object is built from parsed data and setters rather than from a Parcel.
     */
    public FreeTestListBean() {
    }

    /**
     * Protected, so instances come from a Parcel only through CREATOR or a subclass; the reads
     * mirror writeToParcel one for one.
     */
    protected FreeTestListBean(Parcel in) {
        this.count = in.readInt();
        // A typed list carries no class names, so the element CREATOR must be given here; passing
        // any other creator would misread every element.
        this.list = in.createTypedArrayList(FreeTestBean.CREATOR);
    }

    /**
     * The framework finds this by reflection under the exact name CREATOR, so it must stay public,
     * static and final.
     */
    public static final Parcelable.Creator<FreeTestListBean> CREATOR = new Parcelable.Creator<FreeTestListBean>() {
        @Override
        public FreeTestListBean createFromParcel(Parcel source) {
            return new FreeTestListBean(source);
        }

        @Override
        public FreeTestListBean[] newArray(int size) {
            // The framework calls this to size arrays when it unparcels Parcelable arrays; the
            // elements start out as null.
            return new FreeTestListBean[size];
        }
    };

    /**
     * One record of the list, with dates held as DateTimeBean, counts as ints, a double price and
     * a list of ImageBean. It parcels itself field by field, so it can be sent inside
     * FreeTestListBean or on its own.
     */
    public static class FreeTestBean implements Parcelable {

        private String actComment;
        private DateTimeBean actEndTime;
        private int allsignNum;
        private DateTimeBean createTime;
        private int curState;
        private int delFlag;
        private int disPos;
        private int freeSum;
        private int id;
        /**
         * Held as a double, so a value such as 0.1 is stored as a binary approximation;
         * writeDouble and readDouble pass it through unchanged.
         */
        private double price;
        private int shopId;
        private String shopImg;
        private String shopName;
        private String showTime;
        private int signNum;
        private int signSucNum;
        private DateTimeBean signTimeEnd;
        private DateTimeBean signTimeStart;
        private int signType;
        private int signUsedNum;
        private int state;
        private String title;
        /**
         * A null list stays null across a parcel, as the outer list does, because the typed-list
         * marker records its absence.
         */
        private List<ImageBean> imgList;

        public String getActComment() {
            return actComment;
        }

        public void setActComment(String actComment) {
            this.actComment = actComment;
        }

        public DateTimeBean getActEndTime() {
            return actEndTime;
        }

        public void setActEndTime(DateTimeBean actEndTime) {
            this.actEndTime = actEndTime;
        }

        public int getAllsignNum() {
            return allsignNum;
        }

        public void setAllsignNum(int allsignNum) {
            this.allsignNum = allsignNum;
        }

        public DateTimeBean getCreateTime() {
            return createTime;
        }

        public void setCreateTime(DateTimeBean createTime) {
            this.createTime = createTime;
        }

        public int getCurState() {
            return curState;
        }

        public void setCurState(int curState) {
            this.curState = curState;
        }

        public int getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
        }

        public int getDisPos() {
            return disPos;
        }

        public void setDisPos(int disPos) {
            this.disPos = disPos;
        }

        public int getFreeSum() {
            return freeSum;
        }

        public void setFreeSum(int freeSum) {
            this.freeSum = freeSum;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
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

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public int getSignNum() {
            return signNum;
        }

        public void setSignNum(int signNum) {
            this.signNum = signNum;
        }

        public int getSignSucNum() {
            return signSucNum;
        }

        public void setSignSucNum(int signSucNum) {
            this.signSucNum = signSucNum;
        }

        public DateTimeBean getSignTimeEnd() {
            return signTimeEnd;
        }

        public void setSignTimeEnd(DateTimeBean signTimeEnd) {
            this.signTimeEnd = signTimeEnd;
        }

        public DateTimeBean getSignTimeStart() {
            return signTimeStart;
        }

        public void setSignTimeStart(DateTimeBean signTimeStart) {
            this.signTimeStart = signTimeStart;
        }

        public int getSignType() {
            return signType;
        }

        public void setSignType(int signType) {
            this.signType = signType;
        }

        public int getSignUsedNum() {
            return signUsedNum;
        }

        public void setSignUsedNum(int signUsedNum) {
            this.signUsedNum = signUsedNum;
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

        public List<ImageBean> getImgList() {
            return imgList;
        }

        public void setImgList(List<ImageBean> imgList) {
            this.imgList = imgList;
        }

        public FreeTestBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each line here must match the same line in FreeTestBean(Parcel): 23 values in the
            // same sequence. Strings and parcelables describe themselves only within their own
            // slot, so a new field must be added at the same position in both methods.
            dest.writeString(this.actComment);
            // writeParcelable records the class name before the data. A null date is written as a
            // null name and read back as null.
            dest.writeParcelable(this.actEndTime, flags);
            dest.writeInt(this.allsignNum);
            dest.writeParcelable(this.createTime, flags);
            dest.writeInt(this.curState);
            dest.writeInt(this.delFlag);
            dest.writeInt(this.disPos);
            dest.writeInt(this.freeSum);
            dest.writeInt(this.id);
            // The only double in the sequence. It takes eight bytes where the ints around it take
            // four, so reading it with the wrong type would shift every value after it.
            dest.writeDouble(this.price);
            dest.writeInt(this.shopId);
            dest.writeString(this.shopImg);
            dest.writeString(this.shopName);
            dest.writeString(this.showTime);
            dest.writeInt(this.signNum);
            dest.writeInt(this.signSucNum);
            dest.writeParcelable(this.signTimeEnd, flags);
            dest.writeParcelable(this.signTimeStart, flags);
            dest.writeInt(this.signType);
            dest.writeInt(this.signUsedNum);
            dest.writeInt(this.state);
            dest.writeString(this.title);
            // Written last and read last. The elements need no class names because
            // ImageBean.CREATOR is named on the read side.
            dest.writeTypedList(this.imgList);
        }

        protected FreeTestBean(Parcel in) {
            this.actComment = in.readString();
            // The DateTimeBean class loader lets the Parcel resolve the class name that was
            // written; a loader that cannot see DateTimeBean leaves the stored class unresolvable.
            this.actEndTime = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.allsignNum = in.readInt();
            this.createTime = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.curState = in.readInt();
            this.delFlag = in.readInt();
            this.disPos = in.readInt();
            this.freeSum = in.readInt();
            this.id = in.readInt();
            this.price = in.readDouble();
            this.shopId = in.readInt();
            this.shopImg = in.readString();
            this.shopName = in.readString();
            this.showTime = in.readString();
            this.signNum = in.readInt();
            this.signSucNum = in.readInt();
            this.signTimeEnd = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.signTimeStart = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.signType = in.readInt();
            this.signUsedNum = in.readInt();
            this.state = in.readInt();
            this.title = in.readString();
            // Must use ImageBean.CREATOR to match the writeTypedList call at the end of
            // writeToParcel.
            this.imgList = in.createTypedArrayList(ImageBean.CREATOR);
        }

        /**
         * This nested creator is looked up as FreeTestBean.CREATOR by the outer constructor, and
         * by the framework when a record is parcelled on its own.
         */
        public static final Parcelable.Creator<FreeTestBean> CREATOR = new Parcelable.Creator<FreeTestBean>() {
            @Override
            public FreeTestBean createFromParcel(Parcel source) {
                return new FreeTestBean(source);
            }

            @Override
            public FreeTestBean[] newArray(int size) {
                return new FreeTestBean[size];
            }
        };
    }
}
