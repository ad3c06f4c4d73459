/*
 * Keeps two ordered id lists, one for users and one for T ids, each beside a map from id to a
 * per-id item. The lists give display order and the maps hold the values. The map getters create
 * and store an item on first lookup, so they never return null, but a lookup can add an entry. The
 * lists accept duplicates.
 */
package com.lanvelin.order.record.unfinished;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UnfinData {
	
	private ArrayList<Integer> mUserList;
	private LinkedHashMap<Integer, UnfinItem> mUserMap;

	private ArrayList<Integer> mTList;
	private LinkedHashMap<Integer, UnfinTItem> mTMap;

	public UnfinData(){
		mUserList = new ArrayList<Integer>();
		mUserMap = new LinkedHashMap<Integer, UnfinItem>();
		mTList = new ArrayList<Integer>();
		mTMap = new LinkedHashMap<Integer, UnfinTItem>();
	}

	public ArrayList<Integer> getUserList(){
		return mUserList;
	}

	public int getUserListItem(int index){
		return mUserList.get(index);
	}

	public int getUserListSize(){
		return mUserList.size();
	}

	public void addUserList(int uid){
		mUserList.add(uid);
	}

	public void addAllUserList(ArrayList<Integer> list){
		mUserList.addAll(list);
	}

	public void clearUserList(){
		mUserList.clear();
	}

	/**
	 * For example, getUserMap(42) with no entry stores a new UnfinItem whose uid is 42 and
	 * counters are 0, then returns it.
	 */
	public UnfinItem getUserMap(int uid){
		UnfinItem item = mUserMap.get(uid);
		if(item == null){
			item = new UnfinItem();
			item.setUid(uid);
			mUserMap.put(uid, item);
		}
		return item;
	}

	public ArrayList<Integer> getTList(){
		return mTList;
	}

	public int getTListItem(int index){
		return mTList.get(index);
	}

	public boolean containsTListItem(int tid){
		// A linear search over the list.
		return mTList.contains(tid);
	}

	public int getTListSize(){
		return mTList.size();
	}

	public void addTList(int tid){
		mTList.add(tid);
	}

	public void addAllTList(ArrayList<Integer> list){
		mTList.addAll(list);
	}

	public void clearTList(){
		mTList.clear();
	}

	public UnfinTItem getTMap(int tid){
		UnfinTItem item = mTMap.get(tid);
		if(item == null){
			item = new UnfinTItem();
			item.setTid(tid);
			mTMap.put(tid, item);
		}
		return item;
	}
}
