/*
 * Parcelable record holding an id, a name, a sort value and a list of keeper user ids, so it can
 * be passed between Android components.
 */
package com.obdevan.parts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HouseItem implements Parcelable {

    private int hid = 0;
    private String name = "";
    private int sort = 0;
    /**
     * Created in the constructor and never replaced, so getKeeperList hands out the live list and
     * the parcel reader fills it in place.
     */
    private ArrayList<Integer> mKeeperList;

    public HouseItem() {
        mKeeperList = new ArrayList<Integer>();
    }

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public ArrayList<Integer> getKeeperList() {
        return mKeeperList;
    }

    public int getKeeperListItem(int index) {
        return mKeeperList.get(index);
    }

    public int getKeeperListSize() {
        return mKeeperList.size();
    }

    /**
     * The int is boxed and matched by value; addKeeperList does not check for duplicates.
     */
    public boolean containsKeeperList(int uid) {
        return mKeeperList.contains(uid);
    }

    public void addKeeperList(int uid) {
        mKeeperList.add(uid);
    }

    public void addAllKeeperList(ArrayList<Integer> mList) {
        mKeeperList.addAll(mList);
    }

    public void clearKeeperList() {
        mKeeperList.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Fields are written in a fixed order that createFromParcel must read back identically:
        // hid, name, sort, then the keeper list.
        dest.writeInt(hid);
        dest.writeString(name);
        dest.writeInt(sort);
        dest.writeList(mKeeperList);
    }

    public static final Creator<HouseItem> CREATOR = new Creator<HouseItem>() {
        @Override
        public HouseItem createFromParcel(Parcel source) {

            HouseItem mItem = new HouseItem();
            mItem.hid = source.readInt();
            mItem.name = source.readString();
            mItem.sort = source.readInt();
            // Integer's class loader is passed so the list elements unparcel as Integers.
            source.readList(mItem.mKeeperList, Integer.class.getClassLoader());
            return mItem;
        }

        @Override
        public HouseItem[] newArray(int size) {
            return new HouseItem[size];
        }
    };
}
