/*
 * Keeps an ordered list of tids, a per-tid RTempItem map and four counters. The list and the map
 * are independent. Adding a tid to the list creates no map entry, and clearing the list leaves the
 * map untouched.
 */
package com.lanvelin.order.record;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RTempData {
	
	private ArrayList<Integer> mTempList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, RTempItem> mTempMap = new LinkedHashMap<Integer, RTempItem>();
	
	private int bill_size = 0;
	private int complete_size = 0;
	private int assess_size = 0;
	private int unsatisfy_size = 0;
	public int getBill_size() {
		return bill_size;
	}
	public void setBill_size(int bill_size) {
		this.bill_size = bill_size;
	}
	public int getComplete_size() {
		return complete_size;
	}
	public void setComplete_size(int complete_size) {
		this.complete_size = complete_size;
	}
	public int getUnsatisfy_size() {
		return unsatisfy_size;
	}
	public void setUnsatisfy_size(int unsatisfy_size) {
		this.unsatisfy_size = unsatisfy_size;
	}
	public int getAssess_size() {
		return assess_size;
	}
	public void setAssess_size(int assess_size) {
		this.assess_size = assess_size;
	}
	public ArrayList<Integer> getTempList() {
		return mTempList;
	}
	public int getTempListSize(){
		return mTempList.size();
	}
	public int getTempListItem(int index){
		// The index must be within 0 and getTempListSize() minus 1, or the list throws.
		return mTempList.get(index);
	}
	public void addTempList(int tid){
		mTempList.add(tid);
	}
	/**
	 * Only the id list is cleared; items already in mTempMap stay, and a later getTempMap for the
	 * same tid returns the old item.
	 */
	public void clearTempList(){
		mTempList.clear();
	}
	/**
	 * Never returns null: an unknown tid gets a new empty RTempItem, stored at once, so a second
	 * call returns that same instance. Every lookup of a new tid therefore grows the map.
	 */
	public RTempItem getTempMap(int tid){
		RTempItem item = mTempMap.get(tid);
		if(item == null){
			item = new RTempItem();
			mTempMap.put(tid, item);
		}
		return item;
	}

}
