/*
 * Holds the team's roles as an ordered list of role IDs and a map from ID to RoleItem. The list
 * decides which roles count as existing and in what order, while the map fills in lazily on
 * lookup.
 */
package com.obdevan.role;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RoleData {

	private ArrayList<Integer> mRoleList;
	private LinkedHashMap<Integer, RoleItem> mRoleMap;
	
	public RoleData(){
		
		mRoleList = new ArrayList<Integer>();
		mRoleMap = new LinkedHashMap<Integer, RoleItem>();
    }

	public ArrayList<Integer> getRoleList() {
		return mRoleList;
	}

	public int getRoleListItem(int position){
		return mRoleList.get(position);
	}
	
	public int getRoleListSize(){
		return mRoleList.size();
	}
	
	public void addRoleList(int rid) {
		this.mRoleList.add(rid);
	}
	
	/**
	 * Takes an Integer so that remove(Object) removes the value rather than the element at that
	 * index.
	 */
	public void removeRoleList(Integer rid){
		mRoleList.remove(rid);
	}
	
	public boolean containsRoleList(int rid){
		return mRoleList.contains(rid);
	}
	
	public void clearRoleList() {
		this.mRoleList.clear();
	}

	/**
	 * Never returns null. An unknown rid gets a new RoleItem with that rid, stored in the map but
	 * not added to mRoleList.
	 */
	public RoleItem getRoleMap(int rid) {
		
		RoleItem mRole = mRoleMap.get(rid);
		if(mRole == null){
			mRole = new RoleItem();
			mRole.setRid(rid);
			mRoleMap.put(rid, mRole);
		}
		return mRole;
	}

}
