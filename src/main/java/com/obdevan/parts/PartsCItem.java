/*
 * Parcelable pair of a class id and a class name, defaulting to 0 and an empty string.
 */
package com.obdevan.parts;

import android.os.Parcel;
import android.os.Parcelable;

public class PartsCItem implements Parcelable {

    private int class_id = 0;
    private String class_name = "";

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The id is written before the name, and createFromParcel reads them in that same order;
        // changing one side alone misaligns the fields.
        dest.writeInt(class_id);
        dest.writeString(class_name);
    }

    public static final Creator<PartsCItem> CREATOR = new Creator<PartsCItem>() {
        @Override
        public PartsCItem createFromParcel(Parcel source) {

            // A fresh item starts with the defaults, which the parcel values then overwrite.
            PartsCItem mItem = new PartsCItem();

            mItem.class_id = source.readInt();
            mItem.class_name = source.readString();

            return mItem;
        }

        @Override
        public PartsCItem[] newArray(int size) {
            return new PartsCItem[size];
        }
    };
}
