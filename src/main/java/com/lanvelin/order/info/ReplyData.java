/*
 * Holds replies as an ordered id list plus an id-keyed map of ReplyItem, together with a read
 * count. The list decides order and which ids are shown. getReplyMap creates and stores an empty
 * item for an unknown id, so it never returns null.
 */
package com.lanvelin.order.info;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ReplyData {

	private LinkedHashMap<Integer, ReplyItem> mReplyMap;
	private ArrayList<Integer> mReplyList;
	/**
	 * A plain counter starting at 0. Nothing here ties it to the list size.
	 */
	private int read_size = 0;
	
	public ReplyData(){
		mReplyList = new ArrayList<Integer>();
		mReplyMap = new LinkedHashMap<Integer, ReplyItem>();
	}
	
	public ArrayList<Integer> getReplyList() {
		return mReplyList;
	}

	public int getReplyListSize(){
		return mReplyList.size();
	}
	
	public int getReplyListItem(int index){
		return mReplyList.get(index);
	}
	
	public void addReplyList(int id) {
		this.mReplyList.add(id);
	}
	
	/**
	 * Inserts at index and shifts later ids; for example index 0 puts the id first.
	 */
	public void addReplyList(int index, int id) {
		this.mReplyList.add(index, id);
	}

	/**
	 * Only the order list is cleared, so map entries remain and are reused by later getReplyMap
	 * calls.
	 */
	public void clearReplyList(){
		this.mReplyList.clear();
	}
	
	/**
	 * A linear scan. addReplyList does not reject duplicates, so callers can use this check first.
	 */
	public boolean containsReplyList(int id){
		return this.mReplyList.contains(id);
	}

	public ReplyItem getReplyMap(int id){
		ReplyItem sItem = this.mReplyMap.get(id);
		if(sItem == null){
			sItem = new ReplyItem();
			sItem.setReply_id(id);
			this.mReplyMap.put(id, sItem);
		}
		return sItem;
	}
	
	public void putReplyMap(ReplyItem sItem){
		// Keyed by the item's own reply id, so an existing entry with that id is replaced.
		this.mReplyMap.put(sItem.getReply_id(), sItem);
	}

	public int getRead_size() {
		return read_size;
	}

	public void setRead_size(int read_size) {
		this.read_size = read_size;
	}
	
}
