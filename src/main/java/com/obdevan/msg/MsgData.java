/*
 * Keeps the recent-chat order as a list of row ids, and the items themselves in a map keyed by the
 * same ids. The two are only loosely linked: adding to the list creates no item, and
 * clearRecentNewsList empties only the list. Map entries therefore survive a clear and come back
 * on later lookups.
 */
package com.obdevan.msg;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Recent-chat list: RecentMessage row ids in display order plus a row-id-to-item map.
 */
public class MsgData {

	private ArrayList<Long> mRecentNewsList = new ArrayList<Long>();
	private LinkedHashMap<Long, MsgItem> mRecentNewsMap = new LinkedHashMap<Long, MsgItem>();

	public ArrayList<Long> getRecentNewsList() {
		return mRecentNewsList;
	}

	public void addRecentNewsList(long RowId) {
		// Duplicates are not checked, so an id added twice appears twice.
		mRecentNewsList.add(RowId);
	}

	/**
	 * Removes the row from the list and its item from the map.
	 */
	public void removeRecentNewsList(long RowId) {
		mRecentNewsList.remove(Long.valueOf(RowId));
		mRecentNewsMap.remove(RowId);
	}

	/**
	 * Moves the row to the front of the list; a row not in the list is left out.
	 */
	public void gotRecentNewsFristList(long RowId) {
		// remove returns true only when the id was present, which gates the insert at index 0; for
		// example [5, 7, 9] with 9 becomes [9, 5, 7].
		if (mRecentNewsList.remove(Long.valueOf(RowId))) {
			mRecentNewsList.add(0, RowId);
		}
	}

	public void clearRecentNewsList() {
		mRecentNewsList.clear();
	}

	/**
	 * Never returns null: an unknown row id gets a new item with only its row id set, which is
	 * stored in the map.
	 */
	public MsgItem getRecentNewsMap(long RowId) {
		MsgItem item = mRecentNewsMap.get(RowId);
		if (item == null) {
			item = new MsgItem();
			item.setRowId((int) RowId);
			mRecentNewsMap.put(RowId, item);
		}
		return item;
	}
}
