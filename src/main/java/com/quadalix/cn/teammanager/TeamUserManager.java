/*
 * Holds a process-wide, ordered list of user ids behind a lazily created, synchronized singleton.
 * getUserList returns the live list, so callers share changes, and duplicate ids are kept.
 * TeamPackage clears the list each time it parses a join-request packet.
 */
package com.quadalix.cn.teammanager;

import java.util.ArrayList;

public class TeamUserManager {

	private ArrayList<Integer> mUserList = new ArrayList<Integer>();

	private static TeamUserManager manager;
	
	private TeamUserManager() {}
	
	public static synchronized TeamUserManager getIntence(){
		if (manager == null) {
			manager = new TeamUserManager();
		}
		return manager;
	}
	
	public ArrayList<Integer> getUserList() {
		return mUserList;
	}

	public int getUserListSize(){
		return mUserList.size();
	}
	
	public void addUserList(int UserId) {
		this.mUserList.add(UserId);
	}

	public int getUserListItem(int index) {
		return mUserList.get(index);
	}

	public boolean containsUserList(int UserId){
		return mUserList.contains(UserId);
	}
	
	public void clearUserList() {
		mUserList.clear();
	}

}
