/*
 * Parcelable pairing of one parts item with two stock counts, the original stock and the quantity
 * taken, keyed by the parts id. writeToParcel and CREATOR must handle the fields in the same
 * order: pid, mcount, scount, then the nested PartsItem.
 */
package com.obdevan.parts;

import android.os.Parcel;
import android.os.Parcelable;

public class PartsSItem implements Parcelable {
    private int pid;// 物品id
    private int mcount;// 原库存
    private int scount;// 领取库存数量
    private PartsItem mPartsItem;// 物品数据结构

    public PartsSItem() {
        pid = 0;
        mcount = 0;
        scount = 0;
        // Starts with an empty PartsItem, so getPartsItem on a freshly built object does not
        // return null.
        mPartsItem = new PartsItem();
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getMcount() {
        return mcount;
    }

    public void setMcount(int mcount) {
        this.mcount = mcount;
    }

    public int getScount() {
        return scount;
    }

    public void setScount(int scount) {
        this.scount = scount;
    }

    public PartsItem getPartsItem() {
        return mPartsItem;
    }

    public void setPartsItem(PartsItem mPartsItem) {
        this.mPartsItem = mPartsItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeInt(mcount);
        dest.writeInt(scount);
        dest.writeParcelable(mPartsItem, flags);
    }

    public static final Creator<PartsSItem> CREATOR = new Creator<PartsSItem>() {

        @Override
        public PartsSItem[] newArray(int size) {
            return new PartsSItem[size];
        }

        @Override
        public PartsSItem createFromParcel(Parcel source) {
            PartsSItem item = new PartsSItem();
            item.setPid(source.readInt());
            item.setMcount(source.readInt());
            item.setScount(source.readInt());
            // The PartsItem class loader is passed so the nested Parcelable class can be resolved.
            // If null was written, readParcelable returns null and replaces the default item.
            item.setPartsItem((PartsItem) source
                    .readParcelable(PartsItem.class.getClassLoader()));
            return item;
        }
    };

}
