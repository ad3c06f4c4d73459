/*
 * Holds the state of a parts selection: a list of part ids and a map from part id to its selection
 * entry (PartsSItem). The two are kept separately, and nothing here keeps them in step. It is
 * Parcelable, writing the list and then the map, and createFromParcel reads them back in that same
 * order into a new instance.
 */
package com.obdevan.parts.select;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdevan.parts.PartsSItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SelectItem  implements Parcelable {
	
	public static final Creator<SelectItem> CREATOR = new Creator<SelectItem>() {
		
		@Override
		public SelectItem[] newArray(int size) {
			return new SelectItem[size];
		}
		
		@Override
		public SelectItem createFromParcel(Parcel source) {
			SelectItem item = new SelectItem();
			// The reads must follow writeToParcel's order (list first, then map), or the data
			// would be read into the wrong container.
			source.readList(item.mPartsSList, Integer.class.getClassLoader());
			source.readMap(item.mPartsSMap, PartsSItem.class.getClassLoader());
			return item;
		}
	};
	
	private ArrayList<Integer> mPartsSList = new ArrayList<Integer>();
	/**
	 * A LinkedHashMap keeps part ids in insertion order.
	 */
	private LinkedHashMap<Integer, PartsSItem> mPartsSMap = new LinkedHashMap<Integer, PartsSItem>();
	
	public ArrayList<Integer> getPartsSList() {
		return mPartsSList;
	}
	
	public int getPartsSListItem(int position) {
		return mPartsSList.get(position);
	}
	
	public int getPartsSListSize() {
		return mPartsSList.size();
	}
	
	public void addPartsSList(int item) {
		mPartsSList.add(item);
	}
	
	public void addAllPartsSList(ArrayList<Integer> SList) {
		mPartsSList.addAll(SList);
	}
	
	/**
	 * The parameter is an Integer, so List.remove(Object) runs and removes the first element equal
	 * to that id, not the element at that index.
	 */
	public void removePartsSList(Integer item) {
		mPartsSList.remove(item);
	}
	
	public boolean containsPartsSList(Integer item) {
		return mPartsSList.contains(item);
	}
	
	public void clearPartsSList() {
		mPartsSList.clear();
	}
	
	public void clearPartsSMap() {
		mPartsSMap.clear();
	}
	
	/**
	 * Never returns null: an unknown pid gets a new entry with that pid, which is stored and then
	 * returned.
	 */
	public PartsSItem getPartsSMap(int pid) {
		PartsSItem item = mPartsSMap.get(pid);
		if (item == null) {
			item = new PartsSItem();
			item.setPid(pid);
			mPartsSMap.put(pid, item);
		}
		return item;
	}
	
	public void putAllPartsSMap(LinkedHashMap<Integer, PartsSItem> SMap) {
		mPartsSMap.putAll(SMap);
	}
	
	public LinkedHashMap<Integer, PartsSItem> getPartsSMap() {
		return mPartsSMap;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(mPartsSList);
		dest.writeMap(mPartsSMap);
	}
	
}
