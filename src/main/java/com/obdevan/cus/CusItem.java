/*
 * Describes one customer: ids, name strings, tag, group, update time and remark, plus id lists for
 * contacts, factory groups, factories, all factories, users and order fields, and a map from field
 * id to OrderFieldItem. Getters return the live lists, so callers edit the customer in place.
 * getFieldMap creates a blank OrderFieldItem for an unknown field id, adding it to the map but not
 * to the field id list. A parcel holds every field except utime and the factory list, in a fixed
 * order that createFromParcel reads back.
 */
package com.obdevan.cus;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvelin.order.OrderFieldItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CusItem implements Parcelable{

	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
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
	public int getTag_id() {
		return tag_id;
	}
	public void setTag_id(int tag_id) {
		this.tag_id = tag_id;
	}
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public long getUtime() {
		return utime;
	}
	public void setUtime(long utime) {
		this.utime = utime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * Returns the same list object as getCttList.
	 */
	public ArrayList<Integer> getCCttList(){
		return mCttList;
	}

	public ArrayList<Integer> getFacGList() {
		return mFacGList;
	}

	public int getFacGListItem(int pos)	{
		return mFacGList.get(pos);
	}
	public int getFacGListSize() {
		return mFacGList.size();
	}
	
	public void addFacGList(int gid) {
		mFacGList.add(gid);
	}
	
	/**
	 * The Integer parameter makes this remove by value through remove(Object), rather than
	 * treating gid as an index.
	 */
	public void removeFacGList(Integer gid) {
		mFacGList.remove(gid);
	}
	
	public void clearFacGList() {
		mFacGList.clear();
	}
	
	public ArrayList<Integer> getCttList() {
		return mCttList;
	}
	
	public int getCttListItem(int pos) {
		return mCttList.get(pos);
	}
	
	public int getCttListSize() {
		return mCttList.size();
	}
	
	public void addCttList(int con_id) {
		mCttList.add(con_id);
	}
	
	public void clearCttList() {
		mCttList.clear();
	}
	
	public ArrayList<Integer> getFacList() {
		return mFacList;
	}
	
	public int getFacListItem(int pos) {
		return mFacList.get(pos);
	}

	public int getFacListSize() {
		return mFacList.size();
	}
	
	public void addFacList(int fid) {
		mFacList.add(fid);
	}

	public void clearFacList() {
		mFacList.clear();
	}
	
	public ArrayList<Integer> getFacAllList() {
		return mFacAllList;
	}
	
	public int getFacAllListItem(int pos) {
		return mFacAllList.get(pos);
	}

	public int getFacAllListSize() {
		return mFacAllList.size();
	}
	
	public void addFacAllList(int fid) {
		// This is the only de-duplicated list here. contains compares Integer values, so re-adding
		// a factory id keeps it at its first position.
		if(!mFacAllList.contains(fid)) mFacAllList.add(fid);
	}

	public void clearFacAllList() {
		mFacAllList.clear();
	}
	
	public ArrayList<Integer> getUserList() {
		return mUserList;
	}
	
	public int getUserListItem(int pos) {
		return mUserList.get(pos);
	}
	
	public int getUserListSize() {
		return mUserList.size();
	}
	
	public void addUserList(int Uid){
		mUserList.add(Uid);
	}
	
	public void addAllUserList(ArrayList<Integer>UserList){
		// Copies every element of UserList onto the end of the list in order, repeats included.
		// The argument list itself is not stored.
		mUserList.addAll(UserList);
	}
	
	public void clearUserList(){
		mUserList.clear();
	}
	
	public ArrayList<Integer> getFieldList() {
		return mFieldList;
	}
	public int getFieldListSize(){
		return mFieldList.size();
	}
	public int getFieldListItem(int pos){
		return mFieldList.get(pos);
	}
	public void addFieldList(int fid){
		mFieldList.add(fid);
	}
	/**
	 * Checks only the id list, so a field that exists only in mFieldMap through getFieldMap still
	 * returns false.
	 */
	public boolean containsFieldList(int fid){
		return mFieldList.contains(fid);
	}
	public void clearFieldList() {
		// Clearing the map as well resets field ids and their items together.
		mFieldList.clear();
		mFieldMap.clear();
	}
	public OrderFieldItem getFieldMap(int fid) {
		// For example, getFieldMap(3) with no entry stores a new OrderFieldItem whose fid is 3 and
		// returns it, and later calls return that object.
		OrderFieldItem item = mFieldMap.get(fid);
		if(item==null)	{
			item = new OrderFieldItem();
			item.setFid(fid);
			mFieldMap.put(fid, item);
		}
		return item;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match createFromParcel exactly: three ints, four strings, four lists, the
		// field map, then the field list.
		dest.writeInt(cid);
		dest.writeInt(gid);
		dest.writeInt(tag_id);
		dest.writeString(cname);
		dest.writeString(full);
		dest.writeString(initial);
		dest.writeString(remark);
		dest.writeList(mCttList);
		dest.writeList(mFacGList);
		dest.writeList(mFacAllList);
		dest.writeList(mUserList);
		
		dest.writeMap(mFieldMap);
		dest.writeList(mFieldList);
	}
	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator<CusItem> CREATOR = new Creator<CusItem>(){
		@SuppressWarnings("unchecked")
		@Override
		public CusItem createFromParcel(Parcel source) {
			CusItem item = new CusItem();
			item.cid = source.readInt();
			item.gid = source.readInt();
			item.tag_id = source.readInt();
			item.cname = source.readString();
			item.full = source.readString();
			item.initial = source.readString();
			item.remark = source.readString();
			
			// readList and readMap add into the collections the instance initializer already
			// built, so these must be non-null here.
			source.readList(item.mCttList, Integer.class.getClassLoader());
			source.readList(item.mFacGList, Integer.class.getClassLoader());
			source.readList(item.mFacAllList, Integer.class.getClassLoader());
			source.readList(item.mUserList, Integer.class.getClassLoader());
			
			// Map values are rebuilt with OrderFieldItem's class loader.
			source.readMap(item.mFieldMap, OrderFieldItem.class.getClassLoader());
			source.readList(item.mFieldList, Integer.class.getClassLoader());
			return item;
		}
		@Override
		public CusItem[] newArray(int size) {
			return new CusItem[size];
		}
    };
	@Override
	public int describeContents() {
		return 0;
	}
	
	private int cid;
	private String cname;
	private String full;
	private String initial;
	private int tag_id;
	private int gid;
	private long utime;
	private String remark;
	private ArrayList<Integer> mCttList;
	private ArrayList<Integer> mFacGList;
	private ArrayList<Integer> mFacList;
	private ArrayList<Integer> mFacAllList;
	private ArrayList<Integer> mUserList;
	private ArrayList<Integer> mFieldList;
	private LinkedHashMap<Integer, OrderFieldItem> mFieldMap;
	{
		cid = 0;
		cname = "";
		full = "";
		initial = "";
		tag_id = 0;
		gid = 0;
		utime = 0;
		remark = "";
		mCttList = new ArrayList<Integer>();
		mFacGList = new ArrayList<Integer>();
		mFacList = new ArrayList<Integer>();
		mFacAllList = new ArrayList<Integer>();
		mUserList = new ArrayList<Integer>();
		mFieldList = new ArrayList<Integer>();
		mFieldMap = new LinkedHashMap<Integer, OrderFieldItem>();
	}
}
