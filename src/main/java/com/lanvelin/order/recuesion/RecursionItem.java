/*
 * Holds one recursion rule with id, default flag, name, rule text, the raw server data and a list
 * of linked user ids. The user list is reached only through size, index, contains and a
 * duplicate-free add, so it cannot be reordered or shrunk from outside.
 */
package com.lanvelin.order.recuesion;

import java.util.ArrayList;

/**
 * 自动递归（收费方式）及其关联人员
 *
 */
public class RecursionItem {

	private int id = 0;// ID
	private int is_default = 0;// 是否默认
	private String name = "";// 名称
	private String rule = "";// 规则
	private String json = "";// 服务器返回的原始数据
	/**
	 * Ids keep the order they were first added; an index outside 0..size-1 makes getUserListItem
	 * throw.
	 */
	private ArrayList<Integer> mUserList = new ArrayList<Integer>();// 关联人员ID列表

	public RecursionItem() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIs_default() {
		return is_default;
	}

	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public int getUserListSize() {
		return mUserList.size();
	}

	public int getUserListItem(int index) {
		return mUserList.get(index);
	}

	/**
	 * Keeps each user id once.
	 */
	public void addUserList(int uid) {
		if (!mUserList.contains(uid)) {
			mUserList.add(uid);
		}
	}

	public boolean containsUserList(int uid) {
		// The int is boxed to Integer, so the check compares by value.
		return mUserList.contains(uid);
	}
}
