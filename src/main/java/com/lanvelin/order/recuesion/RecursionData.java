/*
 * Holds recursion items as an ordered id list plus an id-keyed map, and picks the item that
 * applies to a given user.
 */
package com.lanvelin.order.recuesion;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RecursionData {
	
	private ArrayList<Integer> mRecursionList;
	private LinkedHashMap<Integer, RecursionItem> mRecursionMap;

	public RecursionData() {
		this.mRecursionList = new ArrayList<Integer>();
		this.mRecursionMap = new LinkedHashMap<Integer, RecursionItem>();
	}
	
	public ArrayList<Integer> getRecursionList() {
		return mRecursionList;
	}
	
	public int getRecursionListSize() {
		return mRecursionList.size();
	}

	public int getRecursionListItem(int position) {
		return mRecursionList.get(position);
	}

	public void addRecursionList(int id) {
		mRecursionList.add(id);
	}

	/**
	 * Clears the map too, so items created earlier through getRecursionMap are dropped.
	 */
	public void clearRecursionList() {
		mRecursionList.clear();
		mRecursionMap.clear();
	}
	
	public RecursionItem getRecursionMap(int id) {
		
		// On a miss, an item holding only its id is created and cached; its id is not added to
		// mRecursionList.
		RecursionItem mItem = mRecursionMap.get(id);	

		if(mItem == null) {
			
			mItem = new RecursionItem();
			mItem.setId(id);
			mRecursionMap.put(id, mItem);
		}
		
		return mItem;
	}
	/**
	 * 通过人员，获取自动递归类
	 */
	public RecursionItem getRecursionMapToUid(int uid) {
		
		// Returns the first listed item whose user list holds uid; failing that, the last item
		// with is_default 1 seen during the scan, or null. Example: [A default, B holding uid]
		// gives B, [A default] alone gives A.
		RecursionItem mItem = null, xItem = null;
		
		for (int i = 0; i < mRecursionList.size(); i++) {
			
			int recursionId = mRecursionList.get(i);
			RecursionItem itemx = mRecursionMap.get(recursionId);
			
			if (itemx.getIs_default() == 1) {
				xItem = itemx;
			}
			
			if (itemx.containsUserList(uid)) {
				mItem = itemx;
				break;
			}
		}
		
		if(mItem == null) {
			mItem = xItem;
		}
		
		return mItem;
	}
		
}
