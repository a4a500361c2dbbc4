/*
 * Carries a list of RpActivityBean records, with a count and a curTime, across Android components
 * as a Parcel. RpActivityBean extends ActivityInfoBean, so each element parcels the parent's
 * fields first through super.writeToParcel and super(in), then its own five fields. The list is
 * read back with RpActivityBean.CREATOR, so every element returns as the subclass. curTime is
 * stored beside the list and parcelled after it.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShopRpActivityListBean implements Parcelable {

    /**
     * Independent of list.size(); the two are written separately.
     */
    private int count;
    private List<RpActivityBean> list;
    private DateTimeBean curTime;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<RpActivityBean> getList() {
        return list;
    }

    public void setList(List<RpActivityBean> list) {
        this.list = list;
    }

    public DateTimeBean getCurTime() {
        return curTime;
    }

    public void setCurTime(DateTimeBean curTime) {
        this.curTime = curTime;
    }

    public ShopRpActivityListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        // A typed list writes no class name for each element, which is why the read side names
        // RpActivityBean.CREATOR explicitly.
        dest.writeTypedList(this.list);
        // Written after the list, so it must also be read after the list.
        dest.writeParcelable(this.curTime, flags);
    }

    protected ShopRpActivityListBean(Parcel in) {
        this.count = in.readInt();
        this.list = in.createTypedArrayList(RpActivityBean.CREATOR);
        this.curTime = in.readParcelable(DateTimeBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShopRpActivityListBean> CREATOR = new Parcelable.Creator<ShopRpActivityListBean>() {
        @Override
        public ShopRpActivityListBean createFromParcel(Parcel source) {
            return new ShopRpActivityListBean(source);
        }

        @Override
        public ShopRpActivityListBean[] newArray(int size) {
            return new ShopRpActivityListBean[size];
        }
    };

    /**
     * Adds five fields to ActivityInfoBean. Parent and child data share one region of the parcel,
     * with the parent's data first.
     */
    public static class RpActivityBean extends ActivityInfoBean implements Parcelable {

        private int actType; // 0共享活动 1商家活动
        /**
         * Boxed Integer, parcelled with writeValue so that null stays null.
         */
        private Integer rpCount; //商家活动-活动红包数量（剩余数量，仅商家查看）
        private Integer receiveFrequency; //共享活动的领取限制
        private double refund; //已提现金额
        private DateTimeBean rpFinishTime; //红包终结时间（所有红包已退款）

        public int getActType() {
            return actType;
        }

        public void setActType(int actType) {
            this.actType = actType;
        }

        public Integer getRpCount() {
            return rpCount;
        }

        public void setRpCount(Integer rpCount) {
            this.rpCount = rpCount;
        }

        public Integer getReceiveFrequency() {
            return receiveFrequency;
        }

        public void setReceiveFrequency(Integer receiveFrequency) {
            this.receiveFrequency = receiveFrequency;
        }

        public double getRefund() {
            return refund;
        }

        public void setRefund(double refund) {
            this.refund = refund;
        }

        public DateTimeBean getRpFinishTime() {
            return rpFinishTime;
        }

        public void setRpFinishTime(DateTimeBean rpFinishTime) {
            this.rpFinishTime = rpFinishTime;
        }

        public RpActivityBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay first, because RpActivityBean(Parcel) calls super(in) before it reads its
            // own fields, so the parent's values sit at the start of this element.
            super.writeToParcel(dest, flags);
            dest.writeInt(this.actType);
            dest.writeValue(this.rpCount);
            dest.writeValue(this.receiveFrequency);
            dest.writeDouble(this.refund);
            dest.writeParcelable(this.rpFinishTime, flags);
        }

        protected RpActivityBean(Parcel in) {
            // Java requires this super call to come first, which fixes the read order: parent
            // fields, then actType, rpCount, receiveFrequency, refund and rpFinishTime.
            super(in);
            this.actType = in.readInt();
            this.rpCount = (Integer) in.readValue(Integer.class.getClassLoader());
            this.receiveFrequency = (Integer) in.readValue(Integer.class.getClassLoader());
            this.refund = in.readDouble();
            this.rpFinishTime = in.readParcelable(DateTimeBean.class.getClassLoader());
        }

        /**
         * Declared on the subclass so that the framework and createTypedArrayList build
         * RpActivityBean instances, not ActivityInfoBean, from the parcelled data.
         */
        public static final Parcelable.Creator<RpActivityBean> CREATOR = new Parcelable.Creator<RpActivityBean>() {
            @Override
            public RpActivityBean createFromParcel(Parcel source) {
                return new RpActivityBean(source);
            }

            @Override
            public RpActivityBean[] newArray(int size) {
                return new RpActivityBean[size];
            }
        };
    }
}
