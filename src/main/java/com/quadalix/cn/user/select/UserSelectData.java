/*
 * Parcelable holder of two integer id lists, selected ids and optional ids, so they can travel
 * through a Parcel. writeToParcel writes the select list and then the optional list, and
 * createFromParcel reads them back in that same order, so any change to one method must be matched
 * in the other.
 */
package com.quadalix.cn.user.select;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserSelectData implements Parcelable {

    /**
     * The getters return these lists directly, so callers' changes alter this object. The addAll
     * methods append without removing duplicates.
     */
    private ArrayList<Integer> mSelectList  = new ArrayList<Integer>();

    private ArrayList<Integer> mOptionalList = new ArrayList<Integer>();

    public UserSelectData(){

    }

    public ArrayList<Integer> getSelectList() {
        return mSelectList;
    }

    public void addAllSelectList(ArrayList<Integer> selectList){
        mSelectList.addAll(selectList);
    }

    public ArrayList<Integer> getOptionalList() {
        return mOptionalList;
    }

    public void addAllOptionalList(ArrayList<Integer> optionalList){
        mOptionalList.addAll(optionalList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeList(mSelectList);
        dest.writeList(mOptionalList);

    }

    public static final Parcelable.Creator<UserSelectData> CREATOR = new Creator<UserSelectData>() {

        @SuppressWarnings("unchecked")
        @Override
        public UserSelectData createFromParcel(Parcel source)
        {
            UserSelectData bean = new UserSelectData();

            // readList fills the lists that already exist on the new object, in the order they
            // were written; Integer elements need no custom class loader.
            source.readList(bean.mSelectList, ArrayList.class.getClassLoader());
            source.readList(bean.mOptionalList, ArrayList.class.getClassLoader());
            return bean;
        }

        @Override
        public UserSelectData[] newArray(int size)
        {
            return new UserSelectData[size];
        }

    };

}
