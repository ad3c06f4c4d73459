/*
 * Holds an ordered list of user ids and a map from user id to RTempItem. getTempMap creates and
 * stores an empty item on the first lookup, so it never returns null and each id keeps one item.
 * size is a separate counter that callers set; it is not tied to either collection.
 */
package com.lanvelin.order.record.temp;

import com.lanvelin.order.record.RTempItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RUserData {
	
	private ArrayList<Integer> mUserList;
	private LinkedHashMap<Integer, RTempItem> mTempMap;
	
	private int size = 0;

	public RUserData() {
		this.mUserList = new ArrayList<Integer>();
		this.mTempMap = new LinkedHashMap<Integer, RTempItem>();
	}
	
	public int getSize() {
		return size;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public ArrayList<Integer> getUserList() {
		return mUserList;
	}
	
	public int getUserListSize() {
		return mUserList.size();
	}
	
	public int getUserListItem(int idx) {
		return mUserList.get(idx);
	}
	
	public void addUserList(int uid) {
		this.mUserList.add(uid);
	}
	
	public void addAllUserList(ArrayList<Integer> mList) {
		this.mUserList.addAll(mList);
	}
	
	public void clearUserList() {
		this.mUserList.clear();
	}
	
	public boolean containsUserListItem(Integer uid) {
		return mUserList.contains(uid);
	}
	
	public RTempItem getTempMap(int uid) {
		
		RTempItem item = mTempMap.get(uid);
		if (item == null) {
			item = new RTempItem();
			mTempMap.put(uid, item);
		}
		return item;
	}

}
