/*
 * Keeps the ordered list of applicant ids and a map from id to JoinItem. getApplyMap creates and
 * stores an item holding only the uid when none exists, so lookups never return null and each id
 * keeps a single item. getUserList returns the live list itself.
 */
package com.quadalix.join;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class JoinData {

	private ArrayList<Integer> mUserList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, JoinItem> mApplyMap = new LinkedHashMap<Integer, JoinItem>();

	public ArrayList<Integer> getUserList() {
		return mUserList;
	}
	
	public int getUserListItem(int position){
		return mUserList.get(position);
	}

	public int getUserListSize() {
		return mUserList.size();
	}

	/**
	 * Duplicates are not checked, so adding an id twice shows it twice.
	 */
	public void addUserList(int job_id) {
		this.mUserList.add(job_id);
	}

	public void clearUserList() {
		this.mUserList.clear();
	}

	public JoinItem getApplyMap(int job_id) {
		JoinItem join = mApplyMap.get(job_id);
		if(join == null){
			join = new JoinItem();
			join.setUid(job_id);
			mApplyMap.put(job_id, join);
		}
		return join;
	}
}
