/*
 * Holds category ids in an ordered list, plus ModCItem and ModuleItem records keyed by id and
 * created on first request. LinkedHashMaps keep them in insertion order.
 */
package com.lanvelin.module;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 模块数据类
 * ModuleData.java
 */
public class ModuleData {

	private ArrayList<Integer> mModCList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, ModCItem> mModCMap = new LinkedHashMap<Integer, ModCItem>();
	
	private LinkedHashMap<Integer, ModuleItem> mModuleMap = new LinkedHashMap<Integer, ModuleItem>();
	
	public ArrayList<Integer> getModCList(){
		return mModCList;
	}
	
	public int getModCListSize(){
		return mModCList.size();
	}
	
	public int getModCListItem(int index) {
		return mModCList.get(index);
	}

	public void addModCList(int cid) {
		mModCList.add(cid);
	}

	/**
	 * Clears the id list and the category map together, and leaves the module map untouched.
	 */
	public void clearModCList() {
		mModCList.clear();
		mModCMap.clear();
	}

	/**
	 * Never returns null. An unknown cid creates and stores a new item with that id, so repeated
	 * calls return the same object.
	 */
	public ModCItem getModCMap(int cid) {
		ModCItem item = mModCMap.get(cid);
		if (item == null) {
			item = new ModCItem();
			item.setCid(cid);
			mModCMap.put(cid, item);
		}
		return item;
	}
	
	public ModuleItem getModuleMap(int tid){
		ModuleItem item = mModuleMap.get(tid);
		if(item == null){
			item = new ModuleItem();
			item.setTid(tid);
			mModuleMap.put(tid, item);
		}
		return item;
	}
}
