/*
 * Keeps two ordered lists of field ids, info and feek, and one map from field id to FieldItem that
 * both lists share. Items are created on first lookup. The whole set passes between components as
 * a Parcel, with the two lists first and then the map.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FieldData implements Parcelable{
	
	public FieldData(){
		
	}
	
	/**
	 * The add methods do not check for repeats, so callers can use the contains methods first.
	 */
	private ArrayList<Integer> mInfoFieldList = new ArrayList<Integer>();
	private ArrayList<Integer> mFeekFieldList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, FieldItem> mFieldMap = new LinkedHashMap<Integer, FieldItem>();

	public ArrayList<Integer> getInfoFieldList() {
		return mInfoFieldList;
	}

	public int getInfoFieldListItem(int position) {
		return mInfoFieldList.get(position);
	}

	public int getInfoFieldListSize() {
		return mInfoFieldList.size();
	}
	
	public boolean containsInfoFieldList(int fid){
		return mInfoFieldList.contains(fid);
	}

	public void addInfoFieldList(int fid){
		mInfoFieldList.add(fid);
	}
	
	public void clearInfoFieldList(){
		mInfoFieldList.clear();
	}
	
	public ArrayList<Integer> getFeekFieldList() {
		return mFeekFieldList;
	}

	public int getFeekFieldListItem(int position) {
		return mFeekFieldList.get(position);
	}

	public int getFeekFieldListSize() {
		return mFeekFieldList.size();
	}
	
	public boolean containsFeekFieldList(int fid){
		return mFeekFieldList.contains(fid);
	}

	public void addFeekFieldList(int fid){
		mFeekFieldList.add(fid);
	}
	
	public void clearFeekFieldList(){
		mFeekFieldList.clear();
	}
	
	public FieldItem getFieldMap(int fid) {
		// A missing id gets a new item with only fid set. That item is stored, so later calls for
		// the same id return the same object.
		FieldItem item = mFieldMap.get(fid);
		if(item == null){
			item = new FieldItem();
			item.setFid(fid);
			mFieldMap.put(fid, item);
		}
		return item;
	}

	public static final Creator<FieldData> CREATOR = new Creator<FieldData>(){

		@Override
		public FieldData createFromParcel(Parcel source) {
			FieldData mData = new FieldData();
			// Fields are read in the order writeToParcel writes them. The map's FieldItem values
			// are rebuilt with FieldItem's class loader.
			source.readList(mData.mInfoFieldList, Integer.class.getClassLoader());
			source.readList(mData.mFeekFieldList, Integer.class.getClassLoader());
			source.readMap(mData.mFieldMap, FieldItem.class.getClassLoader());
			return mData;
		}

		@Override
		public FieldData[] newArray(int size) {
			return new FieldData[size];
		}
		
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(mInfoFieldList);
		dest.writeList(mFeekFieldList);
		dest.writeMap(mFieldMap);
	}

}
