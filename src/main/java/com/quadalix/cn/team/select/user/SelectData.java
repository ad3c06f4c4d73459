/*
 * Keeps the id lists that drive user selection, plus a map from id to SelectItem that fills itself
 * on lookup. The getters return the live lists, so callers change them in place.
 */
package com.quadalix.cn.team.select.user;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SelectData {

	private ArrayList<Integer> mShowList, mSelectList, mUpDepList, mUnCheckedList, mCheckedList;
	private LinkedHashMap<Integer, SelectItem> mShowMap;
	
	public SelectData() {
		mShowList = new ArrayList<Integer>();
		mSelectList = new ArrayList<Integer>();
		mUpDepList = new ArrayList<Integer>();
		mUnCheckedList = new ArrayList<Integer>();
		mCheckedList = new ArrayList<Integer>();
		mShowMap = new LinkedHashMap<Integer, SelectItem>();
	}
	
	public ArrayList<Integer> getShowList() {
		return mShowList;
	}
	
	public ArrayList<Integer> getSelectList() {
		return mSelectList;
	}
	
	public ArrayList<Integer> getUpDepList() {
		return mUpDepList;
	}

	public ArrayList<Integer> getUnCheckedList() {
		return mUnCheckedList;
	}

	public ArrayList<Integer> getCheckedList() {
		return mCheckedList;
	}

	/**
	 * Never returns null. A missing id gets a new entry with select 0 and isDepart false, and the
	 * entry is stored, so later lookups return that same object.
	 */
	public SelectItem getShowMap(int id) {
		SelectItem data = mShowMap.get(id);
		if (data == null) {
			data = new SelectItem();
			data.id = id;
			mShowMap.put(id, data);
		}
		return data;
	}
	
	/**
	 * An id is checked when the checked list is empty or holds it, and the unchecked list does
	 * not. For example, with checked [] and unchecked [7], id 5 gives true and id 7 gives false.
	 */
	public boolean isChecked(int uid){

		if ((mCheckedList.size() == 0 || mCheckedList.contains(uid))
				&& !mUnCheckedList.contains(uid)){
			return true;
		}else{
			return false;
		}

	}
	
}
