/*
 * Holds an ordered list of record ids plus a map from id to RecordItem, and carries both across a
 * Parcel. Writing and reading both go list first, then map, and the creator fills a fresh
 * instance's fields in that order.
 */
package com.lanvelin.order.record;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RecordData implements Parcelable {

	/**
	 * Order of records, separate from the map's own insertion order.
	 */
	private ArrayList<Integer> mRecordList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, RecordItem> mRecordMap = new LinkedHashMap<Integer, RecordItem>();

	public ArrayList<Integer> getRecordList() {
		return mRecordList;
	}

	public int getRecordListItem(int position) {
		return mRecordList.get(position);
	}

	public int getRecordListSize() {
		return mRecordList.size();
	}

	public void addRecordList(int id) {
		mRecordList.add(id);
	}

	public void clearRecordList() {
		mRecordList.clear();
	}

	/**
	 * Never returns null: an unknown id creates a RecordItem with that bill id and stores it, so
	 * lookups also add entries that later get parcelled.
	 */
	public RecordItem getRecordMap(int row_id) {
		RecordItem info = mRecordMap.get(row_id);
		if (info == null) {
			info = new RecordItem();
			info.setBill_id(row_id);
			mRecordMap.put(row_id, info);
		}
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match createFromParcel, which reads the list before the map.
		dest.writeList(mRecordList);
		dest.writeMap(mRecordMap);
	}

	public static final Parcelable.Creator<RecordData> CREATOR = new Creator<RecordData>() {

		@Override
		public RecordData[] newArray(int size) {
			return new RecordData[size];
		}

		@Override
		public RecordData createFromParcel(Parcel source) {
			RecordData data = new RecordData();
			// Reads directly into the new instance's lists, using the class loaders to rebuild the
			// Integer and RecordItem values.
			source.readList(data.mRecordList, Integer.class.getClassLoader());
			source.readMap(data.mRecordMap, RecordItem.class.getClassLoader());
			return data;
		}
	};
}
