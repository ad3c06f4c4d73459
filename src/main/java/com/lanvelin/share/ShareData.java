/*
 * Holds share targets as an ordered id list plus a map from id to ShareItem. The list and the map
 * are independent, so adding an id to the list creates no map entry.
 */
package com.lanvelin.share;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ShareData {
	
	private ArrayList<ShareId> mShareList;
	private LinkedHashMap<ShareId, ShareItem> mShareMap;
	
	public ShareData() {
		this.mShareList = new ArrayList<ShareId>();
		this.mShareMap = new LinkedHashMap<ShareId, ShareItem>();
	}
	
	public ArrayList<ShareId> getShareList() {
		return mShareList;
	}
	
	public int getShareListSize() {
		return mShareList.size();
	}
	
	public ShareId getShareListItem(int index) {
		return mShareList.get(index);
	}

	public void addShareList(ShareId item) {
		mShareList.add(item);
	}

	public void clearShareList() {
		mShareList.clear();
	}

	
	/**
	 * Never returns null: the first call for an id stores a new item tagged with that id, and
	 * later calls return that same object.
	 */
	public ShareItem getShareMap(ShareId key) {
		
		ShareItem item = mShareMap.get(key);
		
		if (item == null) {
			item = new ShareItem();
			item.setShareId(key);
			mShareMap.put(key, item);
		}
		
		return item;
	}
	
}
