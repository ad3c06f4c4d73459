/*
 * Plain id pair; the constructor sets both ids to 0, and the setters store any value unchecked.
 */
package com.obdevan.parts;

/**
 * One keeper of a parts house: the house id (hid) and the keeper's user id (uid).
 */
public class HouseKItem {
	
	private int hid;//仓库ID
	private int uid;//仓管员ID
	
	public HouseKItem(){
		hid = 0;
		uid = 0;
	}

	public int getHid(){
		return hid;
	}

	public void setHid(int hid){
		this.hid = hid;
	}

	public int getUid(){
		return uid;
	}

	public void setUid(int uid){
		this.uid = uid;
	}
}
