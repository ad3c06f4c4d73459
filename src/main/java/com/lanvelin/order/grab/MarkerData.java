/*
 * Holds marker state for the grab map: the order in which bill ids are drawn, a per-bill
 * MarkerItem cache filled on demand, and a map from marker id strings back to bill ids. MapLogic
 * reorders the list and reads the cache.
 */
package com.lanvelin.order.grab;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MarkerData {

	/**
	 * Bill ids in drawing order; callers move the selected bill to the end.
	 */
	private ArrayList<Integer> mMarkerList;
	
	private LinkedHashMap<Integer, MarkerItem> mMarkers;
	
	private LinkedHashMap<String, Integer> mMarkerIds;
	
	public MarkerData(){
		mMarkerList = new ArrayList<Integer>();
		mMarkers = new LinkedHashMap<Integer, MarkerItem>();
		mMarkerIds = new LinkedHashMap<String, Integer>();
	}

	public ArrayList<Integer> getMarkerList() {
		return mMarkerList;
	}
	
	public int getMarkerListSize() {
		return mMarkerList.size();
	}

	public int getMarkerListItem(int item) {
		return mMarkerList.get(item);
	}
	
	public void addMarkerList(int bill_id) {
		this.mMarkerList.add(bill_id);
	}
	
	/**
	 * The Integer parameter picks remove(Object), so this removes the first matching bill id, not
	 * an index.
	 */
	public void removeMarkerList(Integer bill_id) {
		this.mMarkerList.remove(bill_id);
	}

	public void clearMarkerList() {
		this.mMarkerList.clear();
	}
	
	/**
	 * Never returns null: a missing entry is created with only bill_id set and then cached.
	 */
	public MarkerItem getMarkers(int bill_id) {
		MarkerItem item = mMarkers.get(bill_id);
		if(item == null){
			item = new MarkerItem();
			item.bill_id = bill_id;
			mMarkers.put(bill_id, item);
		}
		return item;
	}
	
	public int getMarkerIds(String marker_id){
		if(mMarkerIds.containsKey(marker_id)){
			return mMarkerIds.get(marker_id);
		}else {
			// 0 stands for an unregistered marker id.
			return 0;
		}
	}

	public void putMarkerId(String marker_id,int bill_id) {
		this.mMarkerIds.put(marker_id, bill_id);
	}
	
}
