/*
 * Carries a list of RpRecordBean entries with a count and a curTime stamp, and flattens both
 * levels into an Android Parcel. writeToParcel and the Parcel constructor must visit fields in the
 * same order, because a Parcel stores values by position; CREATOR calls that constructor when an
 * instance is rebuilt. Each RpRecordBean reuses its parent's parceling first and appends its
 * optList after it.
 */
package com.pritelor.shop.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShopRpRecordListBean implements Parcelable {
    private int count;
    private DateTimeBean curTime;
    private List<RpRecordBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public DateTimeBean getCurTime() {
        return curTime;
    }

    public void setCurTime(DateTimeBean curTime) {
        this.curTime = curTime;
    }

    public List<RpRecordBean> getList() {
        return list;
    }

    public void setList(List<RpRecordBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        // 0 because none of the parceled values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        // writeParcelable stores the class name before the data, so the reader needs
        // DateTimeBean's class loader; a null curTime is written as a null marker and comes back
        // as null.
        dest.writeParcelable(this.curTime, flags);
        // writeTypedList writes a length and then each element, or -1 for a null list, which
        // createTypedArrayList turns back into null.
        dest.writeTypedList(this.list);
    }

    public ShopRpRecordListBean() {
    }

    protected ShopRpRecordListBean(Parcel in) {
        this.count = in.readInt();
        this.curTime = in.readParcelable(DateTimeBean.class.getClassLoader());
        this.list = in.createTypedArrayList(RpRecordBean.CREATOR);
    }

    public static final Parcelable.Creator<ShopRpRecordListBean> CREATOR = new Parcelable.Creator<ShopRpRecordListBean>() {
        @Override
        public ShopRpRecordListBean createFromParcel(Parcel source) {
            return new ShopRpRecordListBean(source);
        }

        @Override
        public ShopRpRecordListBean[] newArray(int size) {
            return new ShopRpRecordListBean[size];
        }
    };

    /**
     * Inherits its fields and parceling from ShopRpActivityListBean.RpActivityBean and adds only
     * optList; its own CREATOR makes unparceling yield an RpRecordBean instead of the parent type.
     */
    public static class RpRecordBean extends ShopRpActivityListBean.RpActivityBean implements Parcelable {
        private List<RedEnvelopBatchBean> optList;

        public List<RedEnvelopBatchBean> getOptList() {
            return optList;
        }

        public void setOptList(List<RedEnvelopBatchBean> optList) {
            this.optList = optList;
        }

        public RpRecordBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parent fields go first and optList last; the Parcel constructor must likewise call
            // super(in) before reading optList, or every later value is read from the wrong
            // position.
            super.writeToParcel(dest, flags);
            dest.writeTypedList(this.optList);
        }

        protected RpRecordBean(Parcel in) {
            super(in);
            // Elements are rebuilt through RedEnvelopBatchBean.CREATOR, because writeTypedList
            // stored no class names for them.
            this.optList = in.createTypedArrayList(RedEnvelopBatchBean.CREATOR);
        }

        public static final Parcelable.Creator<RpRecordBean> CREATOR = new Parcelable.Creator<RpRecordBean>() {
            @Override
            public RpRecordBean createFromParcel(Parcel source) {
                return new RpRecordBean(source);
            }

            @Override
            public RpRecordBean[] newArray(int size) {
                return new RpRecordBean[size];
            }
        };
    }
}
