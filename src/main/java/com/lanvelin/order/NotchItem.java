/*
 * A titled node whose children are further NotchItems, forming a tree that Android can pass
 * between components as a Parcelable. writeToParcel writes the title and then the child list, and
 * CREATOR reads them back in that order, rebuilding each child through the same CREATOR.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NotchItem implements Parcelable{

    private String title = "";
    private ArrayList<NotchItem> mNotchList = new ArrayList<NotchItem>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<NotchItem> getNotchList() {
        return mNotchList;
    }

    public NotchItem getNotchListItem(int position){
        // An out-of-range position throws IndexOutOfBoundsException from the ArrayList.
        return mNotchList.get(position);
    }

    public int getNotchListSize(){
        return mNotchList.size();
    }

    public void addNotchList(NotchItem item) {
        this.mNotchList.add(item);
    }

    public void clearNotchList() {
        this.mNotchList.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(mNotchList);
    }

    public static final Creator<NotchItem> CREATOR = new Creator<NotchItem>() {

        @Override
        public NotchItem createFromParcel(Parcel source) {
            NotchItem item = new NotchItem();
            item.title = source.readString();
            // Must read in the same order writeToParcel wrote, title first, or the fields come
            // back mismatched.
            source.readTypedList(item.mNotchList, NotchItem.CREATOR);
            return item;
        }

        @Override
        public NotchItem[] newArray(int size) {
            return new NotchItem[size];
        }
    };
}
