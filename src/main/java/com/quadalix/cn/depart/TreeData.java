/*
 * Holds the state of a tree picker: an ordered list of TreeItem nodes plus three lists of int ids
 * named up, select and optional. Getters return the live lists, not copies, so callers that modify
 * them change this object's state directly. The lists accept duplicates, and nothing here keeps
 * them unique or in step with one another.
 */
package com.quadalix.cn.depart;

import java.util.ArrayList;

public class TreeData {
    private ArrayList<TreeItem> mTreeIdList = new ArrayList<TreeItem>();
    private ArrayList<Integer> mUpList = new ArrayList<Integer>();
    private ArrayList<Integer> mSelectList = new ArrayList<Integer>();
    private ArrayList<Integer> mOptionalList = new ArrayList<Integer>();

    public ArrayList<TreeItem> getTreeIdList() {
        return mTreeIdList;
    }

    public int getTreeIdListSize() {
        return mTreeIdList.size();
    }

    /**
     * An out-of-range index, e.g. -1 or the list size, yields a new default TreeItem (id 0, not a
     * department, select 0) instead of throwing. That item is not stored, so changes made to it
     * are lost.
     */
    public TreeItem getTreeIdListItem(int index) {
        if(index >= 0 && index < getTreeIdListSize()){
            return mTreeIdList.get(index);
        }else{
            return new TreeItem();
        }
    }

    public void addTreeIdList(TreeItem item) {
        this.mTreeIdList.add(item);
    }

    public void addTreeIdList(int index, TreeItem item) {
        this.mTreeIdList.add(index, item);
    }

    public void clearTreeIdList(){
        mTreeIdList.clear();
    }

    public ArrayList<Integer> getUpList() {
        return mUpList;
    }

    public int getUpListItem(int index){
        // Unlike getTreeIdListItem, the int-list getters do not check bounds and throw
        // IndexOutOfBoundsException for a bad index.
        return mUpList.get(index);
    }

    public int getUpListSize(){
        return mUpList.size();
    }

    public void addUpList(int index, int id){
        mUpList.add(index, id);
    }

    public void addUpList(int id){
        mUpList.add(id);
    }

    public void clearUpList(){
        mUpList.clear();
    }

    public ArrayList<Integer> getSelectList() {
        return mSelectList;
    }

    public int getSelectListItem(int index){
        return mSelectList.get(index);
    }

    public int getSelectListSize(){
        return mSelectList.size();
    }

    public void addSelectList(int id){
        mSelectList.add(id);
    }

    public void addAllSelectList(ArrayList<Integer> mList){
        mSelectList.addAll(mList);
    }

    /**
     * The Integer parameter selects ArrayList.remove(Object), which deletes the first matching id
     * value; an int argument would remove by position instead. An absent id is ignored.
     */
    public void removeSelectList(Integer id){
        mSelectList.remove(id);
    }

    public void clearSelectList(){
        mSelectList.clear();
    }

    public boolean containsSelectList(int id){
        return mSelectList.contains(id);
    }

    public ArrayList<Integer> getOptionalList() {
        return mOptionalList;
    }

    public int getOptionalListItem(int index){
        return mOptionalList.get(index);
    }

    public int getOptionalListSize(){
        return mOptionalList.size();
    }

    public void addOptionalList(int id){
        mOptionalList.add(id);
    }

    public void addAllOptionalList(ArrayList<Integer> mList){
        mOptionalList.addAll(mList);
    }

    public boolean containsOptionalList(int id){
        return mOptionalList.contains(id);
    }

    public void clearOptionalList(){
        mOptionalList.clear();
    }

}
