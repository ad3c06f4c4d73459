/*
 * Holds a department id, its parent department id, an outlet id and a list of department ids;
 * every id starts at 0 and the list starts empty.
 */
package com.quadalix.cn.team;

import java.util.ArrayList;

public class OutletItem {

	private int dep_id = 0;
	private int dep_up_id = 0;
	private int outlet_id = 0;
	private ArrayList<Integer> mDepList = new ArrayList<Integer>();
	
	public int getDep_id() {
		return dep_id;
	}
	public void setDep_id(int dep_id) {
		this.dep_id = dep_id;
	}
	public int getDep_up_id() {
		return dep_up_id;
	}
	public void setDep_up_id(int dep_up_id) {
		this.dep_up_id = dep_up_id;
	}
	public int getOutlet_id() {
		return outlet_id;
	}
	public void setOutlet_id(int outlet_id) {
		this.outlet_id = outlet_id;
	}
	/**
	 * Returns the live list, not a copy, so callers add to or change this item's department ids
	 * directly.
	 */
	public ArrayList<Integer> getDepList() {
		return mDepList;
	}
	
}
