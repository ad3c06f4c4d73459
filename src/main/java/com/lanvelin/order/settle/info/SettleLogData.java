package com.lanvelin.order.settle.info;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds settlement log entries as an ordered list of log ids plus a map from id to item. The list
 * sets the display order and keeps duplicates. getSettleLogMap creates and stores a blank item
 * carrying the id when none exists, so it never returns null. Clearing the list leaves the map's
 * items in place.
 */
public class SettleLogData {

	private ArrayList<Integer> mSettleLogList = new ArrayList<Integer>();

	private LinkedHashMap<Integer, SettleLogItem> mSettleLogMap = new LinkedHashMap<Integer, SettleLogItem>();

	public ArrayList<Integer> getSettleLogList(){
		return mSettleLogList;
	}

	public int getSettleLogListItem(int index) {
		return mSettleLogList.get(index);
	}

	public int getSettleLogListSize() {
		return mSettleLogList.size();
	}

	public void addSettleLogList(int log_id) {
		mSettleLogList.add(log_id);
	}

	public void clearSettleLogList() {
		mSettleLogList.clear();
	}

	public SettleLogItem getSettleLogMap(int log_id) {
		SettleLogItem item = mSettleLogMap.get(log_id);
		if (item == null) {
			item = new SettleLogItem();
			item.setLog_id(log_id);
			mSettleLogMap.put(log_id, item);
		}
		return item;
	}

	
}
