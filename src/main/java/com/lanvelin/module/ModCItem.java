/*
 * Describes a template category: id, name, sort order, a server update time and a locally recorded
 * one. It also keeps the ordered list of template ids in the category, read by index through
 * getModuleListItem and getModuleListSize.
 */
package com.lanvelin.module;

import java.util.ArrayList;

/**
 * 模板分类
 *
 */
public class ModCItem {

	private int cid = 0;// 分类ID
	private String cname = "";// 分类名称
	private int sort = 0;// 排序
	private long update_time = 0;// 服务器更新时间
	private long utime = 0;// 本地记录的更新时间
	/**
	 * Holds boxed Integers; getModuleListItem unboxes on return, and an index outside 0..size-1
	 * throws IndexOutOfBoundsException.
	 */
	private ArrayList<Integer> mModuleList = new ArrayList<Integer>();// 分类下的模板ID列表

	public ModCItem() {

	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public int getModuleListItem(int position) {
		return mModuleList.get(position);
	}

	public int getModuleListSize() {
		return mModuleList.size();
	}

	/**
	 * The same class item is filled again on every reload, so a template id is kept only once.
	 */
	public void addModuleList(int tid) {
		// contains is a linear scan using Integer equality, so ids keep their first insertion
		// order and adding n ids costs O(n²).
		if (!mModuleList.contains(tid)) {
			mModuleList.add(tid);
		}
	}
}
