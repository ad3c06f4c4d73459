/*
 * Holds four separate lists of integer bill ids, one per rating group, and gives each list the
 * same five operations: return the live list, read one entry, count, append and clear. Nothing
 * stops an id from appearing in more than one list or twice in the same list. The list getters
 * return the fields themselves, so changes a caller makes to a returned list show up here.
 */
package com.lanvelin.order.record.visit;

import java.util.ArrayList;

public class MadeItem {

	/**
	 * Each list starts empty and is only appended to or cleared. Passing an index outside
	 * 0..size-1 to an Item getter makes ArrayList throw IndexOutOfBoundsException.
	 */
	private ArrayList<Integer> mVerySatisfyList = new ArrayList<Integer>();
	private ArrayList<Integer> mSatisfyList = new ArrayList<Integer>();
	private ArrayList<Integer> mUnSatisfyList = new ArrayList<Integer>();
	private ArrayList<Integer> mUnAssessList = new ArrayList<Integer>();
	
	public ArrayList<Integer> getVerySatisfyList() {
		return mVerySatisfyList;
	}
	
	public int getVerySatisfyListItem(int index) {
		return mVerySatisfyList.get(index);
	}
	
	public int getVerySatisfyListSize() {
		return mVerySatisfyList.size();
	}
	
	public void addVerySatisfyList(int bill_id) {
		mVerySatisfyList.add(bill_id);
	}
	
	public void clearVerySatisfyList() {
		mVerySatisfyList.clear();
	}
	
	public ArrayList<Integer> getSatisfyList() {
		return mSatisfyList;
	}
	
	public int getSatisfyListItem(int index) {
		return mSatisfyList.get(index);
	}
	
	public int getSatisfyListSize() {
		return mSatisfyList.size();
	}
	
	public void addSatisfyList(int bill_id) {
		mSatisfyList.add(bill_id);
	}
	
	public void clearSatisfyList() {
		mSatisfyList.clear();
	}
	
	public ArrayList<Integer> getUnSatisfyList() {
		return mUnSatisfyList;
	}
	
	public int getUnSatisfyListItem(int index) {
		return mUnSatisfyList.get(index);
	}
	
	public int getUnSatisfyListSize() {
		return mUnSatisfyList.size();
	}
	
	public void addUnSatisfyList(int bill_id) {
		mUnSatisfyList.add(bill_id);
	}
	
	public void clearUnSatisfyList() {
		mUnSatisfyList.clear();
	}
	
	public ArrayList<Integer> getUnAssessList() {
		return mUnAssessList;
	}
	
	public int getUnAssessListItem(int index) {
		return mUnAssessList.get(index);
	}
	
	public int getUnAssessListSize() {
		return mUnAssessList.size();
	}
	
	public void addUnAssessList(int bill_id) {
		mUnAssessList.add(bill_id);
	}
	
	public void clearUnAssessList() {
		mUnAssessList.clear();
	}
	
}
