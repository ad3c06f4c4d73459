/*
 * Holds one user's counters as a Parcelable: id, name, total orders, completed orders and a time
 * value. writeToParcel and CREATOR.createFromParcel must use the same field order, because a
 * Parcel is read back in sequence with no field names.
 */
package com.lanvelin.order.record.bill;

import android.os.Parcel;
import android.os.Parcelable;

public class TUserItem implements Parcelable {
    private int uid;
    private String uname;
    private int order_all;
    private int complete;
    private long time;

    /**
     * Zero and empty defaults let TrendData.getUserMap create a blank entry that needs only its
     * uid set.
     */
    public TUserItem() {
        uid = 0;
        uname = "";
        order_all = 0;
        complete = 0;
        time = 0;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getOrder_all() {
        return order_all;
    }

    public void setOrder_all(int order_all) {
        this.order_all = order_all;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no fields hold file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(uid);
        parcel.writeString(uname);
        parcel.writeInt(order_all);
        parcel.writeInt(complete);
        parcel.writeLong(time);
    }

    public static final Parcelable.Creator<TUserItem> CREATOR = new Creator<TUserItem>() {

        @Override
        public TUserItem[] newArray(int length) {
            return new TUserItem[length];
        }

        @Override
        public TUserItem createFromParcel(Parcel parcel) {
            // Starts from the default constructor, then overwrites each field in the order
            // writeToParcel wrote them: int, String, int, int, long.
            TUserItem item = new TUserItem();
            item.uid = parcel.readInt();
            // Parcel.readString gives back null if a null name was written.
            item.uname = parcel.readString();
            item.order_all = parcel.readInt();
            item.complete = parcel.readInt();
            item.time = parcel.readLong();
            return item;
        }
    };
}
