/*
 * Holds seven id-keyed collections of parts data in one Parcelable object: house, parts, PartsC,
 * PartsInC, PartsOutC, PartsAT and PartsA entries. Each collection pairs an ArrayList of integer
 * ids, which keeps order, with a LinkedHashMap from the same id to its item. The list and the map
 * are filled separately. A caller appends the id with an add method and reaches the item through a
 * map getter that creates it on first use. The getters return the live collections, not copies,
 * and writeToParcel and CREATOR move all fourteen collections in one fixed order.
 */
package com.obdevan.parts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PartsData implements Parcelable{
	
	/**
	 * Every id list may hold duplicates, because this list's add method and the other add methods
	 * append without checking. Each map keeps one item per id, and its insertion order survives a
	 * parcel round trip.
	 */
	private ArrayList<Integer> mHouseList;//仓库id列表
	private LinkedHashMap<Integer, HouseItem> mHouseMap;//仓库Map，hid
	private ArrayList<Integer> mPartsList;//列表
	private LinkedHashMap<Integer, PartsItem> mPartsMap;//Map，pid
	private ArrayList<Integer> mPartsCList;//列表
	private LinkedHashMap<Integer, PartsCItem> mPartsCMap;//Map，class_id
	private ArrayList<Integer> mPartsInCList;//入库表
	private LinkedHashMap<Integer, PartsCItem> mPartsInCMap;//入库Map，class_id
	private ArrayList<Integer> mPartsOutCList;//出库表
	private LinkedHashMap<Integer, PartsCItem> mPartsOutCMap;//出库Map，class_id
	private ArrayList<Integer> mPartsATList;//列表
	private LinkedHashMap<Integer, PartsATItem> mPartsATMap;//Map，tid
	private ArrayList<Integer> mPartsAList;//列表
	private LinkedHashMap<Integer, PartsAItem> mPartsAMap;//Map，aid
	
	/**
	 * Every collection is created here and never reassigned, so the getters never return null.
	 * createFromParcel also relies on this, because it reads straight into a fresh object's
	 * instances.
	 */
	public PartsData(){
		mHouseList = new ArrayList<Integer>();
		mHouseMap = new LinkedHashMap<Integer, HouseItem>();
		mPartsList = new ArrayList<Integer>();
		mPartsMap = new LinkedHashMap<Integer, PartsItem>();
		mPartsCList = new ArrayList<Integer>();
		mPartsCMap = new LinkedHashMap<Integer, PartsCItem>();
		mPartsInCList = new ArrayList<Integer>();
		mPartsInCMap = new LinkedHashMap<Integer, PartsCItem>();
		mPartsOutCList = new ArrayList<Integer>();
		mPartsOutCMap = new LinkedHashMap<Integer, PartsCItem>();
		mPartsATList = new ArrayList<Integer>();
		mPartsATMap = new LinkedHashMap<Integer, PartsATItem>();
		mPartsAList = new ArrayList<Integer>();
		mPartsAMap = new LinkedHashMap<Integer, PartsAItem>();
	}
	
	public ArrayList<Integer> getHouseList(){
		return mHouseList;
	}
	
	/**
	 * Unboxes the stored Integer. A location outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public int getHouseListItem(int location){
		return mHouseList.get(location);
	}
	
	public int getHouseListSize(){
		return mHouseList.size();
	}
	
	public void addHouseList(int hid){
		mHouseList.add(hid);
	}
	
	/**
	 * The parameter is a boxed Integer, so ArrayList.remove(Object) runs and deletes the first
	 * entry equal to the id; an int parameter would bind to remove(int) and delete by position
	 * instead. The matching map entry is kept.
	 */
	public void removeHouseList(Integer key){
		mHouseList.remove(key);
	}
	
	/**
	 * Also empties the map, so later getHouseMap calls create blank items again. The PartsC,
	 * PartsInC, PartsOutC, PartsAT and PartsA clear methods empty only their lists.
	 */
	public void clearHouseList(){
		mHouseList.clear();
		mHouseMap.clear();
	}
	
	/**
	 * Never returns null. An unknown hid gets a new HouseItem with only its hid set, and that item
	 * is stored and later parceled. For example, looking up hid 7 on an empty map leaves one entry
	 * keyed 7 in the map while the house list stays empty.
	 */
	public HouseItem getHouseMap(int hid){
		HouseItem item = mHouseMap.get(hid);
		if (item == null) {
			item = new HouseItem();
			item.setHid(hid);
			mHouseMap.put(hid, item);
		}
		return item;
	}
	
	/**
	 * The entry is keyed by the item's own hid and replaces any item already stored there,
	 * including one created by getHouseMap.
	 */
	public void putHouseMap(HouseItem item){
		mHouseMap.put(item.getHid(), item);
	}
	
	public ArrayList<Integer> getPartsList(){
		return mPartsList;
	}
	
	public int getPartsListItem(int location){
		return mPartsList.get(location);
	}
	
	public int getPartsListSize(){
		return mPartsList.size();
	}
	
	public void addPartsList(int pid){
		mPartsList.add(pid);
	}
	
	public void removePartsList(Integer key){
		mPartsList.remove(key);
	}
	
	public void clearPartsList(){
		mPartsList.clear();
		mPartsMap.clear();
	}
	
	public PartsItem getPartsMap(int pid){
		PartsItem item = mPartsMap.get(pid);
		if (item == null) {
			item = new PartsItem();
			item.setPid(pid);
			mPartsMap.put(pid, item);
		}
		return item;
	}
	
	public void putPartsMap(PartsItem item){
		mPartsMap.put(item.getPid(), item);
	}
	
	public ArrayList<Integer> getPartsCList(){
		return mPartsCList;
	}
	
	public int getPartsCListItem(int location){
		return mPartsCList.get(location);
	}
	
	public int getPartsCListSize(){
		return mPartsCList.size();
	}
	
	public void addPartsCList(int class_id){
		mPartsCList.add(class_id);
	}
	
	/**
	 * mPartsCMap is left untouched, so items cached by getPartsCMap survive and are still written
	 * by writeToParcel.
	 */
	public void clearPartsCList(){
		mPartsCList.clear();
	}
	
	public PartsCItem getPartsCMap(int class_id){
		PartsCItem item = mPartsCMap.get(class_id);
		if (item == null) {
			item = new PartsCItem();
			item.setClass_id(class_id);
			mPartsCMap.put(class_id, item);
		}
		return item;
	}
	
	public ArrayList<Integer> getPartsInCList(){
		return mPartsInCList;
	}
	
	public int getPartsInCListItem(int location){
		return mPartsInCList.get(location);
	}
	
	public int getPartsInCListSize(){
		return mPartsInCList.size();
	}
	
	public void addPartsInCList(int class_id){
		mPartsInCList.add(class_id);
	}
	
	public void clearPartsInCList(){
		mPartsInCList.clear();
	}
	
	/**
	 * The In and Out maps hold PartsCItem objects separate from those in mPartsCMap. As a result,
	 * one class_id can map to three distinct items.
	 */
	public PartsCItem getPartsInCMap(int class_id){
		PartsCItem item = mPartsInCMap.get(class_id);
		if (item == null) {
			item = new PartsCItem();
			item.setClass_id(class_id);
			mPartsInCMap.put(class_id, item);
		}
		return item;
	}
	
	public ArrayList<Integer> getPartsOutCList(){
		return mPartsOutCList;
	}
	
	public int getPartsOutCListItem(int location){
		return mPartsOutCList.get(location);
	}
	
	public int getPartsOutCListSize(){
		return mPartsOutCList.size();
	}
	
	public void addPartsOutCList(int class_id){
		mPartsOutCList.add(class_id);
	}
	
	public void clearPartsOutCList(){
		mPartsOutCList.clear();
	}
	
	public PartsCItem getPartsOutCMap(int class_id){
		PartsCItem item = mPartsOutCMap.get(class_id);
		if (item == null) {
			item = new PartsCItem();
			item.setClass_id(class_id);
			mPartsOutCMap.put(class_id, item);
		}
		return item;
	}
	
	public ArrayList<Integer> getPartsATList(){
		return mPartsATList;
	}
	
	public int getPartsATListItem(int location){
		return mPartsATList.get(location);
	}
	
	public int getPartsATListSize(){
		return mPartsATList.size();
	}
	
	public void addPartsATList(int tid){
		mPartsATList.add(tid);
	}
	
	public void clearPartsATList(){
		mPartsATList.clear();
	}
	
	public PartsATItem getPartsATMap(int tid){
		PartsATItem item = mPartsATMap.get(tid);
		if (item == null) {
			item = new PartsATItem();
			item.setTid(tid);
			mPartsATMap.put(tid, item);
		}
		return item;
	}
	
	public ArrayList<Integer> getPartsAList(){
		return mPartsAList;
	}
	
	public int getPartsAListItem(int location){
		return mPartsAList.get(location);
	}
	
	public int getPartsAListSize(){
		return mPartsAList.size();
	}
	
	public void addPartsAList(int aid){
		mPartsAList.add(aid);
	}
	
	public void removePartsAList(Integer key){
		mPartsAList.remove(key);
	}
	
	public void clearPartsAList(){
		mPartsAList.clear();
	}
	
	public PartsAItem getPartsAMap(int aid){
		PartsAItem item = mPartsAMap.get(aid);
		if (item == null) {
			item = new PartsAItem();
			item.setAid(aid);
			mPartsAMap.put(aid, item);
		}
		return item;
	}
	
	@Override
	public int describeContents(){
		return 0;
	}

	public static final Creator<PartsData> CREATOR = new Creator<PartsData>() {
		
		@Override
		public PartsData[] newArray(int size){
			return new PartsData[size];
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public PartsData createFromParcel(Parcel source){
			PartsData item = new PartsData();
			// Reads a list and then a map for each collection, in exactly the order writeToParcel
			// writes them. Adding, removing or reordering a field on only one side makes every
			// later read consume the wrong data. The class loaders let the map values be rebuilt.
			source.readList(item.mHouseList, Integer.class.getClassLoader());
			source.readMap(item.mHouseMap, HouseItem.class.getClassLoader());
			source.readList(item.mPartsList, Integer.class.getClassLoader());
			source.readMap(item.mPartsMap, PartsItem.class.getClassLoader());
			source.readList(item.mPartsCList, Integer.class.getClassLoader());
			source.readMap(item.mPartsCMap, PartsCItem.class.getClassLoader());
			source.readList(item.mPartsInCList, Integer.class.getClassLoader());
			source.readMap(item.mPartsInCMap, PartsCItem.class.getClassLoader());
			source.readList(item.mPartsOutCList, Integer.class.getClassLoader());
			source.readMap(item.mPartsOutCMap, PartsCItem.class.getClassLoader());
			source.readList(item.mPartsATList, Integer.class.getClassLoader());
			source.readMap(item.mPartsATMap, PartsATItem.class.getClassLoader());
			source.readList(item.mPartsAList, Integer.class.getClassLoader());
			source.readMap(item.mPartsAMap, PartsAItem.class.getClassLoader());
			return item;
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags){
		// This write order defines the layout that createFromParcel reads back. Map values go
		// through Parcel.writeValue, so every item type must be one it accepts, or writing throws
		// a RuntimeException.
		dest.writeList(mHouseList);
		dest.writeMap(mHouseMap);
		dest.writeList(mPartsList);
		dest.writeMap(mPartsMap);
		dest.writeList(mPartsCList);
		dest.writeMap(mPartsCMap);
		dest.writeList(mPartsInCList);
		dest.writeMap(mPartsInCMap);
		dest.writeList(mPartsOutCList);
		dest.writeMap(mPartsOutCMap);
		dest.writeList(mPartsATList);
		dest.writeMap(mPartsATMap);
		dest.writeList(mPartsAList);
		dest.writeMap(mPartsAMap);
	}
}
