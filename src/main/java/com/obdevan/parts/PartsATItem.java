/*
 * Parcelable record with an id, name, type and time, plus a list of sort keys and a map from sort
 * key to PartsPItem kept in insertion order. The list and map are separate: getProceMap adds map
 * entries on demand but never touches the list, and addProceList never creates map entries.
 */
package com.obdevan.parts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PartsATItem implements Parcelable {

    private int tid = 0;
    private String tname = "";
    private int type = 0;
    private long utime = 0;
    private ArrayList<Integer> mProceList;
    private LinkedHashMap<Integer, PartsPItem> mProceMap;

    public PartsATItem() {
        mProceList = new ArrayList<Integer>();
        mProceMap = new LinkedHashMap<Integer, PartsPItem>();
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public ArrayList<Integer> getProceList() {
        return mProceList;
    }

    public int getProceListItem(int index) {
        return mProceList.get(index);
    }

    public int getProceListSize() {
        return mProceList.size();
    }

    public void addProceList(int sort) {
        mProceList.add(sort);
    }

    public void clearProceList() {
        mProceList.clear();
    }

    /**
     * Never returns null: a missing sort key gets a new PartsPItem with that sort, stored so later
     * calls return the same object; e.g. getProceMap(3) on an empty map creates and keeps item 3.
     */
    public PartsPItem getProceMap(int sort) {

        PartsPItem mItem = mProceMap.get(sort);

        if (mItem == null) {

            mItem = new PartsPItem();
            mItem.setSort(sort);
            mProceMap.put(sort, mItem);
        }

        return mItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order of tid, tname, type, utime, list and map must match the read order in
        // createFromParcel.
        dest.writeInt(tid);
        dest.writeString(tname);
        dest.writeInt(type);
        dest.writeLong(utime);
        dest.writeList(mProceList);
        dest.writeMap(mProceMap);
    }

    public static final Creator<PartsATItem> CREATOR = new Creator<PartsATItem>() {
        @Override
        public PartsATItem createFromParcel(Parcel source) {

            PartsATItem mItem = new PartsATItem();
            mItem.tid = source.readInt();
            mItem.tname = source.readString();
            mItem.type = source.readInt();
            mItem.utime = source.readLong();
            source.readList(mItem.mProceList, Integer.class.getClassLoader());
            // Reading into the LinkedHashMap made by the constructor keeps the parcel's entry
            // order; PartsPItem's class loader is used for the values.
            source.readMap(mItem.mProceMap, PartsPItem.class.getClassLoader());
            return mItem;
        }

        @Override
        public PartsATItem[] newArray(int size) {
            return new PartsATItem[size];
        }
    };
}
