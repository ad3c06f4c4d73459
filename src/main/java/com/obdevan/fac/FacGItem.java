/*
 * A Parcelable group record holding ids, three name strings and two lists of Integer ids: child
 * groups in mFacGList and member items in mFacList. The list getters return the live internal
 * lists, so changes through them affect this object. writeToParcel and CREATOR must keep the same
 * field order, because the parcel is read back strictly in sequence.
 */
package com.obdevan.fac;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FacGItem implements Parcelable {
	private int cid = 0;
	private int gid = 0;
	private int parent_id = 0;
	private String gname = "";
	private String full = "";
	private String initial = "";
	/**
	 * Both lists start empty rather than null, so the size, add and clear helpers work on a newly
	 * built item and readList can fill them in place.
	 */
	private ArrayList<Integer> mFacGList = new ArrayList<Integer>();
	private ArrayList<Integer> mFacList = new ArrayList<Integer>();

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getFull() {
		return full;
	}

	public void setFull(String full) {
		this.full = full;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public ArrayList<Integer> getFacGList() {
		return mFacGList;
	}

	public int getFacGListItem(int index) {
		return mFacGList.get(index);
	}

	public int getFacGListSize() {
		return mFacGList.size();
	}

	public void addFacGList(int gid) {
		mFacGList.add(gid);
	}

	/**
	 * The parameter is Integer so ArrayList.remove(Object) removes the first matching value;
	 * passing a plain int would call remove(int) and delete by index instead.
	 */
	public void removeFacGList(Integer gid) {
		mFacGList.remove(gid);
	}

	public void clearFacGList() {
		mFacGList.clear();
	}

	public ArrayList<Integer> getFacList() {
		return mFacList;
	}

	public int getFacListItem(int index) {
		return mFacList.get(index);
	}

	public int getFacListSize() {
		return mFacList.size();
	}

	public void addFacList(int fid) {
		mFacList.add(fid);
	}

	public void removeFacList(Integer fid) {
		mFacList.remove(fid);
	}

	public void clearFacList() {
		mFacList.clear();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cid);
		dest.writeInt(gid);
		dest.writeInt(parent_id);
		dest.writeString(gname);
		dest.writeString(full);
		dest.writeString(initial);
		// Lists go last and in this order; reordering any write here without matching the reads
		// below shifts every later field.
		dest.writeList(mFacGList);
		dest.writeList(mFacList);
	}

	public static final Parcelable.Creator<FacGItem> CREATOR = new Parcelable.Creator<FacGItem>() {
		@Override
		public FacGItem createFromParcel(Parcel source) {
			FacGItem data = new FacGItem();
			data.cid = source.readInt();
			data.gid = source.readInt();
			data.parent_id = source.readInt();
			data.gname = source.readString();
			data.full = source.readString();
			data.initial = source.readString();
			// readList appends to the existing lists, which are empty on a fresh FacGItem, and the
			// Integer class loader is used to unpack the stored values.
			source.readList(data.mFacGList, Integer.class.getClassLoader());
			source.readList(data.mFacList, Integer.class.getClassLoader());
			return data;
		}

		@Override
		public FacGItem[] newArray(int size) {
			return new FacGItem[size];
		}
	};

}
