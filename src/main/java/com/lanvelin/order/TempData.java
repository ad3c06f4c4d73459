/*
 * Holds the team's templates: an ordered list of template ids, a separate disabled-id list, and a
 * map from id to TempItem. OrderLogic walks the id list and reads each template through getTempMap
 * to build its class menu.
 */
package com.lanvelin.order;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TempData {
	
	private ArrayList<Integer> mTempList;
	private ArrayList<Integer> mDisableList;
	private LinkedHashMap<Integer, TempItem> mTempMap;
	
	public TempData() {
		
		this.mTempList = new ArrayList<Integer>();
		this.mDisableList = new ArrayList<Integer>();
		this.mTempMap = new LinkedHashMap<Integer, TempItem>();
	}
	
	public ArrayList<Integer> getTempList(){
		return mTempList;
	}
	
	public int getTempListItem(int index){
		return mTempList.get(index);
	}
	
	public int getTempListSize(){
		return mTempList.size();
	}
	
	/**
	 * Appends without a duplicate check, unlike ProceItem.addUserList.
	 */
	public void addTempList(int tid){
		mTempList.add(tid);
	}

	public boolean containsTempList(int tid){
		return mTempList.contains(tid);
	}
	
	public void clearTempList(){
		mTempList.clear();
	}
	
	public ArrayList<Integer> getDisableList(){
		return mDisableList;
	}
	
	public int getDisableListItem(int index){
		return mDisableList.get(index);
	}
	
	public int getDisableListSize(){
		return mDisableList.size();
	}
	
	public void addDisableList(int tid){
		mDisableList.add(tid);
	}

	public boolean containsDisableList(int tid){
		return mDisableList.contains(tid);
	}
	
	public void clearDisableList(){
		mDisableList.clear();
	}
	
	/**
	 * Get-or-create: an unknown tid adds a new TempItem to the map but not to mTempList, so the
	 * map can hold ids the list lacks.
	 */
	public TempItem getTempMap(int tid){
		TempItem mItem = mTempMap.get(tid);
		
		if(mItem == null){
			mItem = new TempItem();
			mItem.setTid(tid);
			mTempMap.put(tid, mItem);
		}
		
		return mItem;
	}

}
