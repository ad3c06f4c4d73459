/*
 * Holds an ordered list of ids and a map from bill id to RemindItem that keeps insertion order.
 * getRemindMap creates and stores a missing item, so lookups never return null.
 */
package com.lanvelin.order.remind;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RemindData {

	private ArrayList<Integer> mRemindList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, RemindItem> mRemindMap = new LinkedHashMap<Integer, RemindItem>();
	
	public ArrayList<Integer> getRemindList() {
		// Returns the live list, so callers' changes affect this data.
		return mRemindList;
	}
	
	public int getRemindListSize() {
		return mRemindList.size();
	}
	
	public int getRemindListItem(int location) {
		return mRemindList.get(location);
	}
	
	public void addRemindList(int item) {
		mRemindList.add(item);
	}
	
	public void clearRemindList() {
		mRemindList.clear();
	}
	
	public RemindItem getRemindMap(int bill_id) {
		RemindItem map = mRemindMap.get(bill_id);
		if (map == null) {
			map = new RemindItem();
			map.setBill_id(bill_id);
			mRemindMap.put(bill_id, map);
		}
		return map;
	}
}
