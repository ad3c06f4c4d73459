package com.quadalix.cn.team.select.user;

/**
 * Selection state of one row, keyed by id.
 */
public class SelectItem {

	public int id;

	/**
	 * 1 选中 ，0不选中 2锁死
	 */
	public int select;

	public boolean isDepart;

}
