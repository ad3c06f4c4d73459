/*
 * Holds the display order for the module list: an ordered list of group ids and, for each group
 * id, an ordered list of module ids without repeats.
 */
package com.lanvelin.module;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 
 * 工单模板排序数据管理类
 */
public class ShowItem {

	private ArrayList<Integer> mGroudList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, ArrayList<Integer>> mModuleMap = new LinkedHashMap<Integer, ArrayList<Integer>>();
	
	public ArrayList<Integer> getGroudList() {
		return mGroudList;
	}

	public int getGroudListItem(int position){
		return mGroudList.get(position);
	}
	
	public int getGroudListSize(){
		return mGroudList.size();
	}
	
	public void addGroudList(int position){
		mGroudList.add(position);
	}
	
	/**
	 * 清除分类和模板
	 */
	public void clearGroudList(){
		mGroudList.clear();
		mModuleMap.clear();
	}
	
	public ArrayList<Integer> getModuleMap(int position) {
		// Reading an unknown group id stores and returns a new empty list. Lookups therefore never
		// return null, but they can add entries.
		ArrayList<Integer> mArray = mModuleMap.get(position);
		if(mArray == null){
			mArray = new ArrayList<Integer>();
			mModuleMap.put(position, mArray);
		}
		return mArray;
	}
	
	public void addModuleMap(int cid, int mid){
		ArrayList<Integer> mArray = getModuleMap(cid);
		// Adding the same module id twice to one group keeps a single entry.
		if(!mArray.contains(mid)){
			mArray.add(mid);
		}
	}
	
}
