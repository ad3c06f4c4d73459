/*
 * Pairs an id with a ShowEnum row kind; a new item has id 0 and kind enum_cus_groud.
 */
package com.obdevan.cus;

public class ShowItem {

	private int id=0;
	private ShowEnum mShowEnum=ShowEnum.enum_cus_groud;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public ShowEnum getShowEnum() {
		return mShowEnum;
	}
	public void setShowEnum(ShowEnum showEnum) {
		this.mShowEnum = showEnum;
	}
	
	
}
