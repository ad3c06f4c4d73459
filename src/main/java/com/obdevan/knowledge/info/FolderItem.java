/*
 * Describes one folder: its own id, parent id, name and sort value, plus two ordered id lists
 * (files and subfolders) and two maps from id to the full FileItem or FolderItem. The lists set
 * display order, and the maps hold the records that the lists refer to. Both map getters create
 * and store a blank entry on a miss, so callers never receive null. Removing or clearing a list
 * leaves the maps untouched. For parceling, the scalars go first, then the lists, then the maps,
 * and nested FolderItems in the folder map are written with their own lists and maps in turn.
 */
package com.obdevan.knowledge.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FolderItem implements Parcelable{
	
	private int type = 0;
	private int folder_id = 0;
	private int parent_fid = 0;
	private String fname = "";
	private int sort = 0;
	private ArrayList<Integer> mFileList = new ArrayList<Integer>();
	private ArrayList<Integer> mFolderList = new ArrayList<Integer>();
	/**
	 * LinkedHashMap keeps entries in insertion order, so iteration and parceling follow the order
	 * in which ids were first looked up.
	 */
	private LinkedHashMap<Integer, FileItem> mFileMap = new LinkedHashMap<Integer, FileItem>();
	private LinkedHashMap<Integer, FolderItem> mFolderMap = new LinkedHashMap<Integer, FolderItem>();
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFolder_id() {
		return folder_id;
	}

	public void setFolder_id(int folder_id) {
		this.folder_id = folder_id;
	}

	public int getParent_fid() {
		return parent_fid;
	}

	public void setParent_fid(int parent_fid) {
		this.parent_fid = parent_fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
	
//--------------------file_list start
	
	public ArrayList<Integer> getFileList() {
		// Returns the live list rather than a copy, so a caller that sorts or edits it changes
		// this folder's file order directly.
		return mFileList;
	}
	
	public int getFileListSize(){
		return mFileList.size();
	}
	
	public int getFileListItem(int index){
		// Unboxes the stored id; an index outside 0 to size-1 throws IndexOutOfBoundsException.
		return mFileList.get(index);
	}
	
	public void addFileList(int file_id){
		mFileList.add(file_id);
	}

	/**
	 * The Integer parameter makes ArrayList.remove(Object) drop the first matching id, so
	 * removeFileList(5) removes id 5, not the item at index 5.
	 */
	public void removeFileList(Integer file_id){
		mFileList.remove(file_id);
	}
	
	public void clearFileList(){
		mFileList.clear();
	}

	
//--------------------file_list end	
//--------------------folder_list start
	
	public ArrayList<Integer> getFolderList() {
		return mFolderList;
	}
	
	public int getFolderListSize(){
		return mFolderList.size();
	}
	
	public int getFolderListItem(int index){
		// Unboxes the stored id; an index outside 0 to size-1 throws IndexOutOfBoundsException.
		return mFolderList.get(index);
	}
	
	public void addFolderList(int folder_id){
		mFolderList.add(folder_id);
	}

	/**
	 * As with removeFileList, the Integer parameter removes the first matching id rather than the
	 * element at that index.
	 */
	public void removeFolderList(Integer folder_id){
		mFolderList.remove(folder_id);
	}
	
	public void clearFolderList(){
		mFolderList.clear();
	}

	
//--------------------folder_list end
//--------------------file_map start
	
	public FileItem getFileMap(int file_id){
		FileItem item = mFileMap.get(file_id);
		// On a miss, a blank FileItem with only its id set is stored and returned, so a lookup
		// never yields null but does add an entry to the map.
		if(item == null){
			item = new FileItem();
			item.setFile_id(file_id);
			mFileMap.put(file_id, item);
		}
		return item;
	}
	
	
//--------------------file_map end	
//--------------------folder_map start
	
	public FolderItem getFolderMap(int folder_id){
		FolderItem item = mFolderMap.get(folder_id);
		// Same get-or-create rule as getFileMap: an unknown id gets an empty FolderItem carrying
		// only that id, which is kept in the map.
		if(item == null){
			item = new FolderItem();
			item.setFolder_id(folder_id);
			mFolderMap.put(folder_id, item);
		}
		return item;
	}
	
	
//--------------------folder_map end	
    
	public static final Parcelable.Creator<FolderItem> CREATOR = new Parcelable.Creator<FolderItem>()   
    {   
        @Override
		public FolderItem createFromParcel(Parcel source)   
        {   
        	FolderItem item = new FolderItem();
        	item.type = source.readInt();
        	item.folder_id = source.readInt();
        	item.parent_fid = source.readInt();
        	item.fname = source.readString();
        	item.sort = source.readInt();
        	// readList appends into the lists the new item already owns, which start empty; the
        	// lists and maps must be read in the same order writeToParcel wrote them.
        	source.readList(item.mFileList, Integer.class.getClassLoader());
        	source.readList(item.mFolderList, Integer.class.getClassLoader());
        	source.readMap(item.mFileMap, FileItem.class.getClassLoader());
        	// Subfolders are FolderItems themselves, so each one is rebuilt through this same
        	// CREATOR, recursively.
        	source.readMap(item.mFolderMap, FolderItem.class.getClassLoader());
            return item;   
        }   
  
        @Override
		public FolderItem[] newArray(int size) {   
            return new FolderItem[size];   
        }   
    };   

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(folder_id);
		dest.writeInt(parent_fid);
		dest.writeString(fname);
		dest.writeInt(sort);
		dest.writeList(mFileList);
		dest.writeList(mFolderList);
		dest.writeMap(mFileMap);
		// Each nested FolderItem in the map is written through its own writeToParcel, so the whole
		// subtree ends up in the parcel.
		dest.writeMap(mFolderMap);
	}
    
}
