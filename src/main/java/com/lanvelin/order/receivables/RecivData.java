/*
 * Keeps log ids in the order they were added, a map from log id to RecivItem, and index and
 * total_page counters that start at -1 and 0.
 */
package com.lanvelin.order.receivables;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RecivData {

	private int index = -1;
	private int total_page = 0;
	private ArrayList<Integer> mRecivList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, RecivItem> mRecivMap = new LinkedHashMap<Integer, RecivItem>();

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	public ArrayList<Integer> getRecivList() {
		return mRecivList;
	}

	public int getRecivListItem(int index) {
		return mRecivList.get(index);
	}

	public int getRecivListSize(){
		return mRecivList.size();
	}
	
	public void addRecivList(int log_id) {
		mRecivList.add(log_id);
	}

	public void clearRecivList() {
		mRecivList.clear();
	}

	/**
	 * Creates and stores an item on first lookup of an id, so repeated calls with that id return
	 * the same instance and never null.
	 */
	public RecivItem getRecivMap(int log_id) {
		RecivItem xepItem = mRecivMap.get(log_id);
		if (null == xepItem) {
			xepItem = new RecivItem();
			xepItem.setLog_id(log_id);
			mRecivMap.put(log_id, xepItem);
		}
		return xepItem;
	}

}
