/*
 * Holds one chat group's id, name, creator, update time, system flag and an ordered list of member
 * staff ids in which each id appears once. The staff list is created in the constructor and never
 * reassigned, so every caller of getStaffList works on the same list object. getGroupUrls resolves
 * members to avatar urls through DepartData.
 */
package com.quadalix.cn.group;

import com.quadalix.cn.depart.DepartData;

import java.util.ArrayList;

public class GroupItem {

	private int GroupId, system_group_flag;
	private String GroupName;
	private int creater_id, update_time;

	private ArrayList<Integer> mStaffList = null;

	public GroupItem() {

		GroupId = 0;
		GroupName = "";
		creater_id = 0;

		mStaffList = new ArrayList<Integer>();
	}

	public int getGroupId() {
		return GroupId;
	}

	public void setGroupId(int groupId) {
		GroupId = groupId;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public int getCreater_id() {
		return creater_id;
	}

	public void setCreater_id(int creater_id) {
		this.creater_id = creater_id;
	}

	public int getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}

	public int getSystem_group_flag() {
		return system_group_flag;
	}

	public void setSystem_group_flag(int system_group_flag) {
		this.system_group_flag = system_group_flag;
	}

	public ArrayList<Integer> getStaffList() {
		return mStaffList;
	}

	public int getStaffListItem(int position) {
		return mStaffList.get(position);
	}

	public int getStaffListSize() {
		return mStaffList.size();
	}

	public void addStaffList(int staffId) {
		if (!mStaffList.contains(staffId))
			mStaffList.add(staffId);
	}

	/**
	 * Does nothing if the id is already present; otherwise index must be between 0 and the current
	 * size, or ArrayList throws.
	 */
	public void addStaffList(int index, int staffId) {
		if (!mStaffList.contains(staffId))
			mStaffList.add(index, staffId);
	}

	/**
	 * Because the argument is an Integer, this calls ArrayList.remove(Object), which deletes the
	 * matching id value rather than the element at that position; an id not in the list leaves it
	 * unchanged.
	 */
	public void removeStaffList(Integer groupId) {
		mStaffList.remove(groupId);
	}

	// 获取聊天组头像小图标 最多四张
	public String[] getGroupUrls(DepartData departData) {

		String [] groupUrls = new String[mStaffList.size()];

		for (int i = 0; i < mStaffList.size()&&i < 4; i++) {
			groupUrls[i] = departData.getStaffMap(mStaffList.get(i)).getSurl();
		}

		return groupUrls;
	}

	public void clearStaffList() {
		mStaffList.clear();
	}
}
