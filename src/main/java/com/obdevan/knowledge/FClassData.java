/*
 * Stores folder items in an id-keyed map plus two ordered id lists, the class list and the M class
 * list; the lists hold ids only, and the item for an id is fetched with getClassMap.
 */
package com.obdevan.knowledge;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FClassData {

	private LinkedHashMap<Integer, FClassItem> mClassMap;
	private ArrayList<Integer> mClassList;
	private ArrayList<Integer> mMClassList;
	
	public FClassData() {
		this.mClassList = new ArrayList<Integer>();
		this.mMClassList = new ArrayList<Integer>();
		this.mClassMap = new LinkedHashMap<Integer, FClassItem>();
	}

	public ArrayList<Integer> getClassList() {
		return mClassList;
	}
	
	public int getClassListSize() {
		return mClassList.size();
	}
	
	public int getClassListItem(int position) {
		return mClassList.get(position);
	}
	
	public void addClassList(int class_id) {
		mClassList.add(class_id);
	}
	
	/**
	 * Takes an Integer so that ArrayList.remove(Object) removes the first matching id rather than
	 * the entry at that index.
	 */
	public void removeClassList(Integer class_id) {
		mClassList.remove(class_id);
	}
	
	public void clearClassList() {
		mClassList.clear();
	}
	
	public ArrayList<Integer> getMClassList() {
		return mMClassList;
	}
	
	public int getMClassListSize() {
		return mMClassList.size();
	}
	
	public int getMClassListItem(int position) {
		return mMClassList.get(position);
	}
	
	public void addMClassList(int class_id) {
		mMClassList.add(class_id);
	}
	
	public void removeMClassList(Integer class_id) {
		mMClassList.remove(class_id);
	}
	
	public void clearMClassList() {
		mMClassList.clear();
	}
	
	/**
	 * Never returns null: an unknown id gets a new blank item with only its id set, and that item
	 * is stored in the map, so a lookup can add entries.
	 */
	public FClassItem getClassMap(int class_id) {
		
		FClassItem mItem = mClassMap.get(class_id);
		if (mItem == null) {
			mItem = new FClassItem();
			mItem.setClass_id(class_id);
			mClassMap.put(class_id, mItem);
		}
		
		return mItem;
	}
}
