/*
 * Holds the group chats known to the app: an ordered list of group ids that drives the group list,
 * and a map from id to GroupItem that keeps insertion order. The two are kept separately, so an id
 * can be in the map without being in the list.
 */
package com.quadalix.cn.group;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GroupData {

    private ArrayList<Integer> mGroupList;
    private LinkedHashMap<Integer, GroupItem> mGroupMap;

    public GroupData(){
        mGroupList = new ArrayList<Integer>();
        mGroupMap  = new LinkedHashMap<Integer, GroupItem>();
    }

    public ArrayList<Integer> getGroupList(){
        return mGroupList;
    }

    public int getGroupListItem(int position){
        return mGroupList.get(position);
    }

    public int getGroupListSize(){
        return mGroupList.size();
    }

    public boolean containsGroupList(int GroupId){
        return mGroupList.contains(GroupId);
    }

    /**
     * Ids already present are skipped, which keeps the list free of duplicates at the cost of a
     * linear scan.
     */
    public void addGroupList(int GroupId){
        if(!mGroupList.contains(GroupId))
            mGroupList.add(GroupId);
    }

    /**
     * Takes an Integer so that remove matches the id by value rather than using it as an index.
     */
    public void removeGroupList(Integer GroupId){
        mGroupList.remove(GroupId);
    }

    public void clearGroupList(){
        mGroupList.clear();
    }

    /**
     * Never returns null: an unknown id gets a new GroupItem with only its id set, which is stored
     * and returned on later calls.
     */
    public GroupItem getGroupMap(int GroupId){
        GroupItem mItem = mGroupMap.get(GroupId);
        if(mItem == null){
            mItem = new GroupItem();
            mItem.setGroupId(GroupId);
            mGroupMap.put(GroupId, mItem);
        }
        return mItem;
    }

    public void clearGroupMap(){
        mGroupMap.clear();
    }

    public void clearAll(){
        mGroupList.clear();
        mGroupMap.clear();
    }

}
