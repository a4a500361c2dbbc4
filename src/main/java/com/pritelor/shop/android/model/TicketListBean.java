/*
 * Carries a count and a list of TicketBean records and lets both travel through Android Parcels.
 * The outer writeToParcel writes count and then the list, and the Parcel constructor reads them
 * back in that order; CREATOR is the entry point used to rebuild an instance or allocate an array.
 * Each TicketBean writes its 31 fields in declaration order, using writeValue for boxed fields so
 * that nulls survive, writeParcelable for the DateTimeBean stamps and writeTypedList for the
 * images.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TicketListBean implements Parcelable {
    /**
     * Set independently of list; nothing here compares it with list.size(), and it is parceled as
     * a plain int.
     */
    private int count;
    private List<TicketBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<TicketBean> getList() {
        return list;
    }

    public void setList(List<TicketBean> list) {
        this.list = list;
    }

    public TicketListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        // A null list is written as length -1 and comes back as null from createTypedArrayList,
        // while an empty list comes back as an empty ArrayList.
        dest.writeTypedList(this.list);
    }

    protected TicketListBean(Parcel in) {
        this.count = in.readInt();
        // Reads must mirror writeToParcel exactly: swapping these two lines would make
        // createTypedArrayList take count as the list length.
        this.list = in.createTypedArrayList(TicketBean.CREATOR);
    }

    /**
     * Android finds this public static field by name when unparceling, so renaming it or dropping
     * static breaks reading a TicketListBean from a Parcel.
     */
    public static final Parcelable.Creator<TicketListBean> CREATOR = new Parcelable.Creator<TicketListBean>() {
        @Override
        public TicketListBean createFromParcel(Parcel source) {
            return new TicketListBean(source);
        }

        @Override
        public TicketListBean[] newArray(int size) {
            return new TicketListBean[size];
        }
    };

    /**
     * Static nested, so it needs no outer TicketListBean instance; TicketReceiveDetailBean also
     * holds one as its act.
     */
    public static class TicketBean implements Parcelable {
        private String actComment;
        private DateTimeBean createTime;
        private int curState;
        private int delFlag;
        /**
         * The Double and Integer fields are boxed, so a missing value stays null instead of 0;
         * they go through writeValue and readValue, which tag the type and can carry null, whereas
         * writeInt or writeDouble could not.
         */
        private Double dis;
        private int disPos;
        private int id;
        private Double price;
        private Integer shopCategory;
        private int shopId;
        private String shopImg;
        private String shopName;
        private Integer shopParentCategory;
        private Integer signLimitNum;
        private int signLimitType;
        private int signNum;
        private int signSucNum;
        private DateTimeBean signTimeEnd;
        private DateTimeBean signTimeStart;
        private int signType;
        private int signUsedNum;
        private int state;
        /**
         * Primitive, unlike price and useLimitPrice, so it reads as 0.0 when unset rather than
         * null.
         */
        private double ticketPrice;
        private int ticketSum;
        private String title;
        private Double useLimitPrice;
        private int useLimitType;
        private DateTimeBean useTimeEnd;
        private DateTimeBean useTimeStart;
        /**
         * Holds ImageBean elements, which are written without class names and rebuilt through
         * ImageBean.CREATOR.
         */
        private List<ImageBean> imgList;
        /**
         * Declared last and parceled last, after imgList; a new field has to be added at the same
         * position in both writeToParcel and the Parcel constructor.
         */
        private int expireFlag;

        public String getActComment() {
            return actComment;
        }

        public void setActComment(String actComment) {
            this.actComment = actComment;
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

        public Double getDis() {
            return dis;
        }

        public void setDis(Double dis) {
            this.dis = dis;
        }

        public int getDisPos() {
            return disPos;
        }

        public void setDisPos(int disPos) {
            this.disPos = disPos;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public Integer getShopCategory() {
            return shopCategory;
        }

        public void setShopCategory(Integer shopCategory) {
            this.shopCategory = shopCategory;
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

        public Integer getShopParentCategory() {
            return shopParentCategory;
        }

        public void setShopParentCategory(Integer shopParentCategory) {
            this.shopParentCategory = shopParentCategory;
        }

        public Integer getSignLimitNum() {
            return signLimitNum;
        }

        public void setSignLimitNum(Integer signLimitNum) {
            this.signLimitNum = signLimitNum;
        }

        public int getSignLimitType() {
            return signLimitType;
        }

        public void setSignLimitType(int signLimitType) {
            this.signLimitType = signLimitType;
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

        public double getTicketPrice() {
            return ticketPrice;
        }

        public void setTicketPrice(double ticketPrice) {
            this.ticketPrice = ticketPrice;
        }

        public int getTicketSum() {
            return ticketSum;
        }

        public void setTicketSum(int ticketSum) {
            this.ticketSum = ticketSum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Double getUseLimitPrice() {
            return useLimitPrice;
        }

        public void setUseLimitPrice(Double useLimitPrice) {
            this.useLimitPrice = useLimitPrice;
        }

        public int getUseLimitType() {
            return useLimitType;
        }

        public void setUseLimitType(int useLimitType) {
            this.useLimitType = useLimitType;
        }

        public DateTimeBean getUseTimeEnd() {
            return useTimeEnd;
        }

        public void setUseTimeEnd(DateTimeBean useTimeEnd) {
            this.useTimeEnd = useTimeEnd;
        }

        public DateTimeBean getUseTimeStart() {
            return useTimeStart;
        }

        public void setUseTimeStart(DateTimeBean useTimeStart) {
            this.useTimeStart = useTimeStart;
        }

        public List<ImageBean> getImgList() {
            return imgList;
        }

        public void setImgList(List<ImageBean> imgList) {
            this.imgList = imgList;
        }

        public int getExpireFlag() {
            return expireFlag;
        }

        public void setExpireFlag(int expireFlag) {
            this.expireFlag = expireFlag;
        }

        public TicketBean() {
        }

        @Override
        public int describeContents() {
            // 0 means no parceled field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is a contract with the Parcel constructor: each read takes the next
            // value in sequence, so inserting, removing or reordering a line on one side only
            // shifts every later field, for example putting a String where an int is expected.
            dest.writeString(this.actComment);
            dest.writeParcelable(this.createTime, flags);
            dest.writeInt(this.curState);
            dest.writeInt(this.delFlag);
            // writeValue writes a type tag before the number, so a null dis costs only the tag and
            // is read back as null by readValue.
            dest.writeValue(this.dis);
            dest.writeInt(this.disPos);
            dest.writeInt(this.id);
            dest.writeValue(this.price);
            dest.writeValue(this.shopCategory);
            dest.writeInt(this.shopId);
            dest.writeString(this.shopImg);
            dest.writeString(this.shopName);
            dest.writeValue(this.shopParentCategory);
            dest.writeValue(this.signLimitNum);
            dest.writeInt(this.signLimitType);
            dest.writeInt(this.signNum);
            dest.writeInt(this.signSucNum);
            // signTimeEnd is written before signTimeStart, and the constructor reads them in the
            // same end-then-start order; keep the pair matched when editing.
            dest.writeParcelable(this.signTimeEnd, flags);
            dest.writeParcelable(this.signTimeStart, flags);
            dest.writeInt(this.signType);
            dest.writeInt(this.signUsedNum);
            dest.writeInt(this.state);
            // writeDouble has no null marker, which is why only the primitive ticketPrice goes
            // through it while the Double fields use writeValue.
            dest.writeDouble(this.ticketPrice);
            dest.writeInt(this.ticketSum);
            dest.writeString(this.title);
            dest.writeValue(this.useLimitPrice);
            dest.writeInt(this.useLimitType);
            dest.writeParcelable(this.useTimeEnd, flags);
            dest.writeParcelable(this.useTimeStart, flags);
            // writeTypedList calls each ImageBean's writeToParcel without writing class names, so
            // the reader has to be handed ImageBean.CREATOR.
            dest.writeTypedList(this.imgList);
            dest.writeInt(this.expireFlag);
        }

        protected TicketBean(Parcel in) {
            this.actComment = in.readString();
            this.createTime = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.curState = in.readInt();
            this.delFlag = in.readInt();
            // The cast is unchecked at compile time; it holds because writeValue stored either a
            // Double or null at this position.
            this.dis = (Double) in.readValue(Double.class.getClassLoader());
            this.disPos = in.readInt();
            this.id = in.readInt();
            this.price = (Double) in.readValue(Double.class.getClassLoader());
            // Same pattern for Integer: a null shopCategory round-trips as null rather than
            // becoming 0.
            this.shopCategory = (Integer) in.readValue(Integer.class.getClassLoader());
            this.shopId = in.readInt();
            this.shopImg = in.readString();
            this.shopName = in.readString();
            this.shopParentCategory = (Integer) in.readValue(Integer.class.getClassLoader());
            this.signLimitNum = (Integer) in.readValue(Integer.class.getClassLoader());
            this.signLimitType = in.readInt();
            this.signNum = in.readInt();
            this.signSucNum = in.readInt();
            this.signTimeEnd = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.signTimeStart = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.signType = in.readInt();
            this.signUsedNum = in.readInt();
            this.state = in.readInt();
            // Read with readDouble to match writeDouble; switching only one side to writeValue or
            // readValue would misalign the stream.
            this.ticketPrice = in.readDouble();
            this.ticketSum = in.readInt();
            this.title = in.readString();
            this.useLimitPrice = (Double) in.readValue(Double.class.getClassLoader());
            this.useLimitType = in.readInt();
            this.useTimeEnd = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.useTimeStart = in.readParcelable(DateTimeBean.class.getClassLoader());
            this.imgList = in.createTypedArrayList(ImageBean.CREATOR);
            // Read after the image list to match the final write; reading it before imgList would
            // take the list length as expireFlag.
            this.expireFlag = in.readInt();
        }

        public static final Parcelable.Creator<TicketBean> CREATOR = new Parcelable.Creator<TicketBean>() {
            @Override
            public TicketBean createFromParcel(Parcel source) {
                return new TicketBean(source);
            }

            @Override
            public TicketBean[] newArray(int size) {
                // Only allocates the array; every slot starts as null.
                return new TicketBean[size];
            }
        };
    }
}
