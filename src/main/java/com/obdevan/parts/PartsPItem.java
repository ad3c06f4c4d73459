/*
 * Holds one approval step as a plain data object that can pass between Android components inside a
 * Parcel. Every field starts at 0 or an empty string, and the setters store whatever they are
 * given without checks. writeToParcel and CREATOR.createFromParcel copy all nine fields in one
 * fixed sequence, so an item read back matches the written one field for field.
 */
package com.obdevan.parts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One approval step of a parts document or template: template id, step title, the user in charge,
 * its sort key, and once handled whether it was checked, the remark, the signature picture and the
 * handling time.
 */
public class PartsPItem implements Parcelable {

    /**
     * These fields keep their defaults until a setter or the parcel reader replaces them;
     * is_checked is a plain int, so it holds any value a caller stores, not only 0 or 1.
     */
    private int tid = 0;
    private String title = "";
    private int uid = 0;
    private String uname = "";
    private int sort = 0;
    private int is_checked = 0;
    private String remark = "";
    private String sign_pic = "";
    private long utime = 0;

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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIs_checked() {
        return is_checked;
    }

    public void setIs_checked(int is_checked) {
        this.is_checked = is_checked;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSign_pic() {
        return sign_pic;
    }

    public void setSign_pic(String sign_pic) {
        this.sign_pic = sign_pic;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    /**
     * Nothing here writes file descriptors, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel.
        dest.writeInt(tid);
        // A string set to null through a setter is written as null and comes back as null, so the
        // empty-string default does not survive that round trip.
        dest.writeString(title);
        dest.writeInt(uid);
        dest.writeString(uname);
        dest.writeInt(sort);
        dest.writeInt(is_checked);
        dest.writeString(remark);
        dest.writeString(sign_pic);
        dest.writeLong(utime);
    }

    public static final Creator<PartsPItem> CREATOR = new Creator<PartsPItem>() {
        @Override
        public PartsPItem createFromParcel(Parcel source) {
            // The nested Creator can assign the private fields directly, so createFromParcel
            // bypasses the setters; reading one field in the wrong slot would shift every later
            // value.
            PartsPItem mItem = new PartsPItem();
            mItem.tid = source.readInt();
            mItem.title = source.readString();
            mItem.uid = source.readInt();
            mItem.uname = source.readString();
            mItem.sort = source.readInt();
            mItem.is_checked = source.readInt();
            mItem.remark = source.readString();
            mItem.sign_pic = source.readString();
            mItem.utime = source.readLong();
            return mItem;
        }

        @Override
        public PartsPItem[] newArray(int size) {
            // Used when the platform unparcels arrays of steps; every slot starts out null.
            return new PartsPItem[size];
        }
    };
}
