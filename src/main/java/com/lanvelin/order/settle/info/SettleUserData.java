/*
 * Holds the users of a settlement as an ordered uid list plus a uid-to-item map, and can be passed
 * in a Parcel. The list decides row order, and the map supplies each user's details, creating a
 * blank item on first lookup.
 */
package com.lanvelin.order.settle.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SettleUserData implements Parcelable {

	private ArrayList<Integer> mUserList = new ArrayList<Integer>();
	
	private LinkedHashMap<Integer, SettleUserItem> mUserMap = new LinkedHashMap<Integer, SettleUserItem>();
	
	public ArrayList<Integer> getUserList() {
		return mUserList;
	}
	
	public int getUserListSize(){
		return mUserList.size();
	}
	
	public int getUserListItem(int index) {
		return mUserList.get(index);
	}
	
	/**
	 * Skips a uid that is already present, so single adds keep the list free of duplicates;
	 * addAllUserList does no such check. The contains call scans the whole list.
	 */
	public void addUserList(int uid) {
		if (!mUserList.contains(uid)) {
			mUserList.add(uid);
		}
	}
	
	public void addAllUserList(ArrayList<Integer> list){
		mUserList.addAll(list);
	}
	
	public void clearUserList() {
		mUserList.clear();
	}
	
	public boolean containsUserList(int uid) {
		return mUserList.contains(uid);
	}
	
	public SettleUserItem getUserMap(int uid) {
		SettleUserItem item = mUserMap.get(uid);
		if (item == null) {
			item = new SettleUserItem();
			item.setUid(uid);
			mUserMap.put(uid, item);
		}
		return item;
	}
	
	public static final Parcelable.Creator<SettleUserData> CREATOR = new Creator<SettleUserData>() {

		@Override
		public SettleUserData createFromParcel(Parcel source) {
			
			SettleUserData data = new SettleUserData();
			// Reads in the same order that writeToParcel writes, map first and then list; changing
			// one side without the other would misread the parcel.
			source.readMap(data.mUserMap, SettleUserItem.class.getClassLoader());
			source.readList(data.mUserList, Integer.class.getClassLoader());
			
			return data;
		}

		@Override
		public SettleUserData[] newArray(int size) {
			return new SettleUserData[size];
		}
		
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(mUserMap);
		dest.writeList(mUserList);
	}
}
