/*
 * Carries one settlement bill's fields and can be passed as a Parcelable. Fields default to 0 or
 * "", and SettleAdapter treats a positive settle_time as settled.
 */
package com.lanvelin.order.settle;

import android.os.Parcel;
import android.os.Parcelable;

public class SettleItem implements Parcelable {

    private int bill_id = 0;
    private int tid = 0;
    private String title = "";
    private String full = "";
    private String initial = "";
    private String serial_no = "";
    private long utime = 0;
    private long stime = 0;
    private long ftime = 0;
    private String settle_user = "";
    /**
     * SettleAdapter shows settle_user and settle_total only when this is above 0.
     */
    private long settle_time = 0;
    private double settle_total = 0;
    private int outlet_id = 0;

    public int getBill_id() {
        return bill_id;
    }

    public void setBill_id(int bill_id) {
        this.bill_id = bill_id;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public long getFtime() {
        return ftime;
    }

    public void setFtime(long ftime) {
        this.ftime = ftime;
    }

    public String getSettle_user() {
        return settle_user;
    }

    public void setSettle_user(String settle_user) {
        this.settle_user = settle_user;
    }

    public long getSettle_time() {
        return settle_time;
    }

    public void setSettle_time(long settle_time) {
        this.settle_time = settle_time;
    }

    public double getSettle_total() {
        return settle_total;
    }

    public void setSettle_total(double settle_total) {
        this.settle_total = settle_total;
    }

    public int getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(int outlet_id) {
        this.outlet_id = outlet_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Fields are written in a fixed order that createFromParcel reads back in exactly the same
        // order; adding or moving a field means changing both methods together, or every later
        // field is read from the wrong position.
        dest.writeInt(bill_id);
        dest.writeInt(tid);
        dest.writeString(title);
        dest.writeString(full);
        dest.writeString(initial);
        dest.writeString(serial_no);
        dest.writeLong(utime);
        dest.writeLong(stime);
        dest.writeLong(ftime);
        dest.writeString(settle_user);
        dest.writeLong(settle_time);
        dest.writeDouble(settle_total);
        dest.writeInt(outlet_id);
    }

    /**
     * The static CREATOR is what the Parcelable machinery uses to rebuild single items and arrays.
     */
    public static final Parcelable.Creator<SettleItem> CREATOR = new Creator<SettleItem>() {

        @Override
        public SettleItem[] newArray(int size) {
            // The array comes back filled with nulls, one slot per size.
            return new SettleItem[size];
        }

        @Override
        public SettleItem createFromParcel(Parcel source) {
            // Starts from a default item and overwrites every field; a string written as null
            // comes back as null rather than the default "".
            SettleItem mItem = new SettleItem();

            mItem.bill_id = source.readInt();
            mItem.tid = source.readInt();
            mItem.title = source.readString();
            mItem.full = source.readString();
            mItem.initial = source.readString();
            mItem.serial_no = source.readString();
            mItem.utime = source.readLong();
            mItem.stime = source.readLong();
            mItem.ftime = source.readLong();
            mItem.settle_user = source.readString();
            mItem.settle_time = source.readLong();
            mItem.settle_total = source.readDouble();
            mItem.outlet_id = source.readInt();

            return mItem;
        }

    };

}
