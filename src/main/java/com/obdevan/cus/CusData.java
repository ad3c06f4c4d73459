/*
 * Holds customer-related data in memory: ordered id lists for customer groups, customers,
 * factories and contacts, plus maps from each id to its item. The get*Map lookups create and store
 * a blank item for an unknown id, so they never return null. Getters hand out the live lists. A
 * parcel carries the customer list and the five maps but not the group, factory or contact lists,
 * which arrive empty.
 */
package com.obdevan.cus;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdevan.ctt.CttItem;
import com.obdevan.fac.FacGItem;
import com.obdevan.fac.FacItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CusData implements Parcelable{
	public ArrayList<Integer> getCusGList() {
		return mCusGList;
	}
	public int getCusGListItem(int pos)	{
		return mCusGList.get(pos);
	}
	public int getCusGListSize() {
		return mCusGList.size();
	}
	public void addCusGList(int gid) {
		// contains compares Integer values, so adding a group id twice keeps one entry at its
		// first position.
		if(!mCusGList.contains(gid)) mCusGList.add(gid);
	}
	// 客户列表
	public ArrayList<Integer> getCusList() {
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
	// 工厂列表
	public ArrayList<Integer> getFacList() {
		return mFacList;
	}
	public int getFacListItem(int pos) {
		return mFacList.get(pos);
	}
	public int getFacListSize(){
		return mFacList.size();
	}
	public void addFacList(int fid)	{
		// Unlike addCusList, this appends without a duplicate check, so a factory id can repeat.
		mFacList.add(fid);
	}
	public void clearFacList() {
		mFacList.clear();
	}
	// 联系人列表
	public ArrayList<Integer> getCttList() {
		return mCttList;
	}
	public int getCttListItem(int pos) {
		return mCttList.get(pos);
	}
	public int getCttListSize(){
		return mCttList.size();
	}
	public void addCttList(int ctt_id)	{
		mCttList.add(ctt_id);
	}
	public void clearCttList() {
		mCttList.clear();
	}
	/**
	 * Takes over the contact list and the contacts of data, as queryCtt fills them; customers,
	 * groups and factories stay as they are.
	 */
	public void setCtt(CusData data) {
		// Clearing first makes the list an exact copy of data's, while putAll merges: contacts
		// absent from data stay, and contacts with the same id are replaced by data's objects.
		mCttList.clear();
		mCttList.addAll(data.mCttList);
		mCttMap.putAll(data.mCttMap);
	}
	
	public void clearCttCusMapList(){
		// Goes through getCusMap, so a listed customer id with no item gets a new one before its
		// contacts are cleared. Customers in the map but not in mCusList keep their contacts.
		for(int i=0;i<mCusList.size();i++){
			getCusMap(mCusList.get(i)).clearCttList();
		}
	}
	// 客户数据
	public CusItem getCusMap(int cid) {
		// For example, getCusMap(7) on an empty map stores a new CusItem with cid 7 and returns
		// it, and later calls return that same object. Entries made by lookup are also parceled.
		CusItem item = mCusMap.get(cid);
		if(item==null)	{
			item = new CusItem();
			item.setCid(cid);
			mCusMap.put(cid, item);
		}
		return item;
	}
	public CusGItem getCusGMap(int gid) {
		CusGItem item = mCusGMap.get(gid);
		if(item==null)	{
			item = new CusGItem();
			item.setGid(gid);
			mCusGMap.put(gid, item);
		}
		return item;
	}
	public CttItem getCttMap(int ctt_id) {
		CttItem item = mCttMap.get(ctt_id);
		if(item==null)	{
			item = new CttItem();
			item.setCtt_id(ctt_id);
			mCttMap.put(ctt_id, item);
		}
		return item;
	}
	public FacGItem getFacGMap(int gid) {
		FacGItem item = mFacGMap.get(gid);
		if(item==null)	{
			item = new FacGItem();
			item.setGid(gid);
			mFacGMap.put(gid, item);
		}
		return item;
	}
	public FacItem getFacMap(int fid) {
		FacItem item = mFacMap.get(fid);
		if(item==null)	{
			item = new FacItem();
			item.setFid(fid);
			mFacMap.put(fid, item);
		}
		return item;
	}
	public void clearCusGMap() {
		// The group-id list, the contact list and map, and the factory map are left untouched.
		mCusGMap.clear();
		mCusMap.clear();
		mFacGMap.clear();
		clearCusList();
		clearFacList();
	}
	// Parcelable
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel, or items would land in
		// the wrong maps.
		dest.writeList(mCusList);
		dest.writeMap(mCusGMap);
		dest.writeMap(mCusMap);
		dest.writeMap(mCttMap);
		dest.writeMap(mFacGMap);
		dest.writeMap(mFacMap);
	}
	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator<CusData> CREATOR = new Creator<CusData>(){
		@SuppressWarnings("unchecked")
		@Override
		public CusData createFromParcel(Parcel source) {
			CusData item = new CusData();
			
			source.readList(item.mCusList, Integer.class.getClassLoader());
			source.readMap(item.mCusGMap, CusGItem.class.getClassLoader());
			source.readMap(item.mCusMap, CusItem.class.getClassLoader());
			source.readMap(item.mCttMap, CttItem.class.getClassLoader());
			source.readMap(item.mFacGMap, FacGItem.class.getClassLoader());
			source.readMap(item.mFacMap, FacItem.class.getClassLoader());
			
			return item;
		}
		@Override
		public CusData[] newArray(int size) {
			return new CusData[size];
		}
    };
	@Override
	public int describeContents() {
		return 0;
	}
	
	private ArrayList<Integer> mCusGList = new ArrayList<Integer>();
	private ArrayList<Integer> mCusList = new ArrayList<Integer>();
	private ArrayList<Integer> mFacList = new ArrayList<Integer>();
	private ArrayList<Integer> mCttList = new ArrayList<Integer>();
	
	/**
	 * LinkedHashMap keeps insertion order, so iteration follows the order in which ids were first
	 * looked up or read from a parcel.
	 */
	private LinkedHashMap<Integer, CusGItem> mCusGMap = new LinkedHashMap<Integer, CusGItem>();
	private LinkedHashMap<Integer, CusItem> mCusMap = new LinkedHashMap<Integer, CusItem>();
	private LinkedHashMap<Integer, CttItem> mCttMap = new LinkedHashMap<Integer, CttItem>();
	private LinkedHashMap<Integer, FacGItem> mFacGMap = new LinkedHashMap<Integer, FacGItem>();
	private LinkedHashMap<Integer, FacItem> mFacMap = new LinkedHashMap<Integer, FacItem>();
}
