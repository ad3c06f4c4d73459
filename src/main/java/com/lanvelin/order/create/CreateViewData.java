/*
 * Holds an ordered list of field ids and a map from each field id to the row view built for it.
 * putCreateMap keys by the view's own field id, so a second view with the same id replaces the
 * first.
 */
package com.lanvelin.order.create;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CreateViewData {

	private ArrayList<Integer> mCreateList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, CreateView> mCreateMap = new LinkedHashMap<Integer, CreateView>();
	
	public ArrayList<Integer> getCreateList() {
		return mCreateList;
	}
	
	public int getCreateListSize(){
		return mCreateList.size();
	}
	
	public int getCreateListItem(int position) {
		return mCreateList.get(position);
	}

	public void addCreateList(int fid) {
		mCreateList.add(fid);
	}
	
	public void clearCreateList() {
		mCreateList.clear();
	}

	public CreateView getCreateMap(int fid) {
		return mCreateMap.get(fid);
	}

	public void putCreateMap(CreateView createView) {
		mCreateMap.put(createView.getFieldItem().getFid(), createView);
	}
	
}
