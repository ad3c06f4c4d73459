/*
 * Holds customer tags as an ordered list of tag ids plus a map from id to tag item, and can be
 * passed between components as a Parcelable.
 */
package com.obdevan.cus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CusTagData implements Parcelable {
	
	private ArrayList<Integer> mTagList=new ArrayList<Integer>();
	private LinkedHashMap<Integer,CusTagItem> mTagMap=new LinkedHashMap<Integer, CusTagItem>();
	
	public ArrayList<Integer> getTagList() {
		return mTagList;
	}
	public int getTagListItem(int position){
		return mTagList.get(position);
	}
	public int getTagListSize(){
		return mTagList.size();
	}
	/**
	 * The int is boxed, so the list is searched by value, not by index.
	 */
	public boolean containsTagList(int tag_id){
		return mTagList.contains(tag_id);
	}
	public void addTagList(int tag_id){
		mTagList.add(tag_id);
	}
	public void clearTagList(){
		mTagList.clear();
	}
	
	/**
	 * Never returns null: a missing id gets a new item with only its id set, and that item is
	 * stored in the map.
	 */
	public CusTagItem getTagMap(int tag_id) {
		CusTagItem tagItem = mTagMap.get(tag_id);
		if(tagItem==null){
			tagItem = new CusTagItem();
			tagItem.setId(tag_id);
			mTagMap.put(tag_id, tagItem);
		}
		return tagItem;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The list is written before the map, and createFromParcel reads them back in that same
		// order, so changing either side alone breaks unparcelling.
		dest.writeList(mTagList);
		dest.writeMap(mTagMap);
	}
	public static final Parcelable.Creator<CusTagData> CREATOR = new Creator<CusTagData>() {
		@Override
		public CusTagData[] newArray(int size) {
			return new CusTagData[size];
		}
		@Override
		public CusTagData createFromParcel(Parcel source) {
			CusTagData tagData = new CusTagData();
			source.readList(tagData.mTagList, Integer.class.getClassLoader());
			source.readMap(tagData.mTagMap, CusTagItem.class.getClassLoader());
			return tagData;
		}
	};
}
