/*
 * Describes one customer group: its id, parent group id, name strings, update time, and the ids of
 * its customers, factories and child groups held in three lists. Getters return the live lists. A
 * parcel carries the ids, gname and the three lists but not full, initial or utime, which come
 * back as their initializer defaults.
 */
package com.obdevan.cus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CusGItem implements Parcelable{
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

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public ArrayList<Integer> getCusGList(){
		return mCusGList;
	}
	public int getCusGListSize(){
		return mCusGList.size();
	}
	public int getCusGListItem(int pos){
		return mCusGList.get(pos);
	}
	/**
	 * Appends without a duplicate check, unlike addCusList.
	 */
	public void addCusGList(int gid){
		this.mCusGList.add(gid); 
	}
	/**
	 * The Integer parameter makes ArrayList.remove(Object) drop the first element equal to gid. An
	 * int would remove by index instead. An absent gid leaves the list unchanged.
	 */
	public void removeCusGList(Integer gid){
		this.mCusGList.remove(gid); 
	}
	public void clearCusGList(){
		this.mCusGList.clear(); 
	}
	
	public ArrayList<Integer> getCusList(){
		return mCusList;
	}
	
	public int getCusListItem(int pos) {
		return mCusList.get(pos);
	}
	public int getCusListSize(){
		return mCusList.size();
	}
	public void addCusList(int cid)	{
		if(!mCusList.contains(cid)) mCusList.add(cid);
	}
	public void clearCusList() {
		mCusList.clear();
	}
	
	public ArrayList<Integer> getFacList() {
		return mFacList;
	}
	public int getFacListItem(int pos) {
		return mFacList.get(pos);
	}
	public int getFacListSize(){
		return mFacList.size();
	}
	public void addFacList(int cid)	{
		mFacList.add(cid);
	}
	/**
	 * Removes by value, the same way as removeCusGList.
	 */
	public void removeFacList(Integer cid)	{
		mFacList.remove(cid);
	}
	public void clearFacList() {
		mFacList.clear();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must mirror createFromParcel: the two ints, the name, then the customer,
		// factory and child group lists.
		dest.writeInt(gid);
		dest.writeInt(parent_id);
		dest.writeString(gname);
		dest.writeList(mCusList);
		dest.writeList(mFacList);
		dest.writeList(mCusGList);
	}
	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator<CusGItem> CREATOR = new Creator<CusGItem>(){
		@SuppressWarnings("unchecked")
		@Override
		public CusGItem createFromParcel(Parcel source) {
			CusGItem item = new CusGItem();
			item.gid = source.readInt();
			item.parent_id = source.readInt();
			item.gname = source.readString();
			// readList appends into the lists the initializer already built, so they must exist
			// here.
			source.readList(item.mCusList, Integer.class.getClassLoader());
			source.readList(item.mFacList, Integer.class.getClassLoader());
			source.readList(item.mCusGList, Integer.class.getClassLoader());
			return item;
		}
		@Override
		public CusGItem[] newArray(int size) {
			return new CusGItem[size];
		}
    };
	@Override
	public int describeContents() {
		return 0;
	}
	
	private int gid;
	private int parent_id;
	private String gname;
	private String full;
	private String initial;
	private long utime;
	private ArrayList<Integer> mCusList;
	private ArrayList<Integer> mFacList;
	private ArrayList<Integer> mCusGList;
	{
		gid = 0;
		parent_id = 0;
		gname = "";
		full = "";
		initial = "";
		utime = 0;
		mCusList = new ArrayList<Integer>();
		mCusGList = new ArrayList<Integer>();
		mFacList = new ArrayList<Integer>();
	}
}
