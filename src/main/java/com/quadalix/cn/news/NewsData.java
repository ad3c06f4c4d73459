/*
 * Keeps an ordered list of message row ids beside a row-id map of NewsItem objects, along with a
 * staff id and a query flag. The list and map are separate, so adding an id to one leaves the
 * other unchanged.
 */
package com.quadalix.cn.news;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NewsData {

	private ArrayList<Long> mNewsList = new ArrayList<Long>();

	private LinkedHashMap<Long, NewsItem> mNewsMap = new LinkedHashMap<Long, NewsItem>();

	private int StaffId = 0;
	
	private boolean isQuery = false;

	public ArrayList<Long> getNewsList() {
		return mNewsList;
	}

	public long getNewsListItem(int index) {
		return mNewsList.get(index);
	}

	public int indexOfNewsListItem(long RowId) {
		return mNewsList.indexOf(RowId);
	}

	public int getNewsListSize() {
		return mNewsList.size();
	}

	public void addNewsList(long RowId) {
		this.mNewsList.add(RowId);
	}

	public void removeNewsList(long RowId) {
		// Long.valueOf selects remove(Object), so the matching id is removed rather than the
		// element at index RowId.
		this.mNewsList.remove(Long.valueOf(RowId));
	}

	public void addNewsList(int index, long RowId) {
		this.mNewsList.add(index, RowId);
	}

	public boolean containsNewsList(long RowId) {
		return this.mNewsList.contains(RowId);
	}

	public void clearNewsList() {
		this.mNewsList.clear();
	}

	/**
	 * Never returns null: a missing id gets an empty NewsItem with that row id, which is stored so
	 * later calls return the same object.
	 */
	public NewsItem getNewsMap(long way_id) {
		NewsItem item = mNewsMap.get(way_id);
		if (item == null) {
			item = new NewsItem();
			item.setRowId(way_id);
			mNewsMap.put(way_id, item);
		}
		return item;
	}

	public void putNewsMap(long way_id,NewsItem item) {
		this.mNewsMap.put(way_id, item);
	}

	public int getStaffId() {
		return StaffId;
	}

	public void setStaffId(int staffId) {
		StaffId = staffId;
	}

	public boolean isQuery() {
		return isQuery;
	}

	public void setQuery(boolean isQuery) {
		this.isQuery = isQuery;
	}

}
