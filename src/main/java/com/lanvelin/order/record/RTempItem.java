/*
 * Holds an ordered list of field ids and a map from field id to RFieldItem, plus a size counter.
 */
package com.lanvelin.order.record;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RTempItem {
	
	private ArrayList<Integer> mFieldList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, RFieldItem> mFieldMap = new LinkedHashMap<Integer, RFieldItem>(); 
	private int size = 0;

	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public ArrayList<Integer> getFieldList() {
		return mFieldList;
	}
	public int getFieldListSize(){
		return mFieldList.size();
	}
	public int getFieldListItem(int index){
		// The index must be within 0 and getFieldListSize() minus 1, or the list throws.
		return mFieldList.get(index);
	}
	public void addFieldList(int fid){
		mFieldList.add(fid);
	}
	public void clearFieldList(){
		mFieldList.clear();
	}
	/**
	 * An unknown fid gets a new RFieldItem with its fid already set, stored so later calls return
	 * that same object; this method never returns null.
	 */
	public RFieldItem getFieldMap(int fid){
		RFieldItem item = mFieldMap.get(fid);
		if(item == null){
			item = new RFieldItem();
			item.setFid(fid);
			mFieldMap.put(fid, item);
		}
		return item;
	}
	
}
