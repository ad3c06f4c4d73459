/*
 * Holds the grouped data for the selection screen, which callers rebuild by clearing and
 * re-adding. It keeps an ordered list of distinct group labels, a map from each label to the
 * contact ids under it, and a separate list of ids that match the current search. The getters for
 * the two lists return the live collections, not copies.
 */
package com.obdevan.ctt.select;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CttData {

    /**
     * Group labels in first-added order. addInitialList skips duplicates, so each label appears
     * once.
     */
    private ArrayList<String> mInitialList = new ArrayList<String>();
    private ArrayList<Integer> mSearchList = new ArrayList<Integer>();
    /**
     * Linked map, so labels keep their insertion order, and each id list keeps the order its ids
     * were added.
     */
    private LinkedHashMap<String, ArrayList<Integer>> mInitialMap = new LinkedHashMap<String, ArrayList<Integer>>();

    public ArrayList<String> getInitialList(){
        return mInitialList;
    }

    public String getInitialListItem(int position){
        return mInitialList.get(position);
    }

    public int getInitialListSize(){
        return mInitialList.size();
    }

    public int indexOfInitialListSize(String initial){
        return mInitialList.indexOf(initial);
    }

    public void addInitialList(String initial){
        if(!mInitialList.contains(initial)){
            mInitialList.add(initial);
        }
    }

    public void clearInitialList(){
        mInitialList.clear();
    }

    /**
     * Returns 0 when the label is unknown or the position is past the end of that label's list.
     */
    public int getCttInitialItem(String initial, int position){
        if(mInitialMap.containsKey(initial)){
            ArrayList<Integer> list = mInitialMap.get(initial);
            if(list.size() > position){
                return list.get(position);
            }
        }
        return 0;
    }

    /**
     * Resolves the group index through mInitialList first. An index outside that list throws
     * instead of returning 0.
     */
    public int getCttInitialItem(int groupPosition, int childPosition){
        String initial = mInitialList.get(groupPosition);
        if(mInitialMap.containsKey(initial)){
            ArrayList<Integer> list = mInitialMap.get(initial);
            if(list.size() > childPosition){
                return list.get(childPosition);
            }
        }
        return 0;
    }

    public int getCttInitialSize(String initial){
        if(mInitialMap.containsKey(initial)){
            return mInitialMap.get(initial).size();
        }
        return 0;
    }

    /**
     * Creates the label's list on first use. Later ids are appended, so a repeated id is stored
     * twice.
     */
    public void addCttInitial(String initial, int cid){
        if(mInitialMap.containsKey(initial)){
            mInitialMap.get(initial).add(cid);
        }else{
            ArrayList<Integer> item = new ArrayList<Integer>();
            item.add(cid);
            mInitialMap.put(initial, item);
        }
    }

    public void clearInitialMap(){
        mInitialMap.clear();
    }

    public ArrayList<Integer> getSearchList(){
        return mSearchList;
    }

    public int getSearchListItem(int position){
        return mSearchList.get(position);
    }

    public int getSearchListSize(){
        return mSearchList.size();
    }

    /**
     * Ids are appended unchecked. The caller clears the list before each new search.
     */
    public void addSearchList(int cut_id){
        mSearchList.add(cut_id);
    }

    public void clearSearchList(){
        mSearchList.clear();
    }
}
