/*
 * Keeps three independent lists for display: two of ShowItem rows and one of customer ids for
 * search results, which the search adapter reads by position.
 */
package com.obdevan.cus;

import java.util.ArrayList;

public class ShowData {

	private ArrayList<ShowItem> mViewList=new ArrayList<ShowItem>();
	private ArrayList<ShowItem> mShowList=new ArrayList<ShowItem>();
	private ArrayList<Integer> mSearchList = new ArrayList<Integer>();
	
	/**
	 * Each get...List method returns the field itself, so callers that change the returned list
	 * change this object's contents.
	 */
	public ArrayList<ShowItem> getViewList() {
		return mViewList;
	}
	public ShowItem getViewListItem(int position){
		return mViewList.get(position);
	}
	public int getViewListSize(){
		return mViewList.size();
	}
	public void addViewList(ShowItem item){
		mViewList.add(item);
	}
	public void addViewList(int index,ShowItem item){
		mViewList.add(index,item);
	}
	public void addAllViewList(ArrayList<ShowItem> item){
		mViewList.addAll(item);
	}
	/**
	 * Removes by index; an index outside the list throws IndexOutOfBoundsException.
	 */
	public void removeViewList(int position){
		mViewList.remove(position);
	}
	public void clearViewList(){
		mViewList.clear();
	}
	
	public ArrayList<ShowItem> getShowList() {
		return mShowList;
	}
	public ShowItem getShowListItem(int position){
		return mShowList.get(position);
	}
	public int getShowListSize(){
		return mShowList.size();
	}
	public void addShowList(ShowItem item){
		mShowList.add(item);
	}
	public void addAllShowList(ArrayList<ShowItem> item){
		mShowList.addAll(item);
	}
	public void clearShowList(){
		mShowList.clear();
	}
	
	public ArrayList<Integer> getSearchList() {
		return mSearchList;
	}
	/**
	 * Unboxes the stored id; position must lie between 0 and getSearchListSize() - 1.
	 */
	public int getSearchListItem(int position){
		return mSearchList.get(position);
	}
	public int getSearchListSize(){
		return mSearchList.size();
	}
	public void addSearchList(int cid){
		mSearchList.add(cid);
	}
	public void clearSearchList(){
		mSearchList.clear();
	}
	
	
}
