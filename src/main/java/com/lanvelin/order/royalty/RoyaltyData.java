/*
 * Holds the paged reply state for one list: the bill ids in arrival order, a map from bill id to
 * its RoyaltyItem, the last loaded page index and the totals. RoyaltyPackage fills it while
 * parsing, and RoyaltyLogic and the adapter read it.
 */
package com.lanvelin.order.royalty;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RoyaltyData {

	private ArrayList<Integer> mRoyaltyList;
	private LinkedHashMap<Integer, RoyaltyItem> mRoyaltyMap;

	/**
	 * An index of -1 means no page has loaded yet, so the next expected page is 0.
	 */
	private int index = -1, total_page = 0, total_bill = 0, total_income = 0;

	public RoyaltyData() {
		super();
		this.mRoyaltyList = new ArrayList<Integer>();
		this.mRoyaltyMap = new LinkedHashMap<Integer, RoyaltyItem>();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	public int getTotal_bill() {
		return total_bill;
	}

	public void setTotal_bill(int total_bill) {
		this.total_bill = total_bill;
	}

	public int getTotal_income() {
		return total_income;
	}

	public void setTotal_income(int total_income) {
		this.total_income = total_income;
	}

	public ArrayList<Integer> getRoyaltyList() {
		return mRoyaltyList;
	}

	public int getRoyaltyListItem(int index) {
		return mRoyaltyList.get(index);
	}

	public int getRoyaltyListSize() {
		return mRoyaltyList.size();
	}

	/**
	 * There is no duplicate check: an id received twice appears twice in the list, and both rows
	 * show the same item.
	 */
	public void addRoyaltyList(int bill_id) {
		mRoyaltyList.add(bill_id);
	}

	/**
	 * Clears only the id list; items stay in the map and are reused when their ids come back.
	 */
	public void clearRoyaltyList() {
		mRoyaltyList.clear();
	}

	/**
	 * Returns the stored item, or creates one with only bill_id set and stores it, so callers
	 * always get an item.
	 */
	public RoyaltyItem getRoyaltyMap(int bill_id) {
		RoyaltyItem item = mRoyaltyMap.get(bill_id);
		if (item == null) {
			item = new RoyaltyItem();
			item.setBill_id(bill_id);
			mRoyaltyMap.put(bill_id, item);
		}
		return item;
	}
}
