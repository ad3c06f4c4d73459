/*
 * Keeps search result ids in order alongside a map from each id to its file item.
 */
package com.obdevan.knowledge.search;

import com.obdevan.knowledge.info.FileItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SearchData {

	private ArrayList<Integer> mFileList;
	private LinkedHashMap<Integer, FileItem> mFileMap;

	public SearchData() {
		super();
		this.mFileList = new ArrayList<Integer>();
		this.mFileMap = new LinkedHashMap<Integer, FileItem>();
	}

	public ArrayList<Integer> getFileList() {
		return mFileList;
	}

	public int getFileListSize() {
		return mFileList.size();
	}

	public int getFileListItem(int position) {
		return mFileList.get(position);
	}

	public void addFileList(int file_id) {
		mFileList.add(file_id);
	}

	/**
	 * The Integer parameter selects remove(Object), so the id is removed by value: with [5, 0, 7],
	 * removing 0 drops the id 0, not the first element.
	 */
	public void removeFileList(Integer file_id){
		mFileList.remove(file_id);
	}
	
	public void clearFileList() {
		mFileList.clear();
	}

	/**
	 * A miss creates, stores and returns an item holding only the id, so this never returns null.
	 */
	public FileItem getFileMap(int file_id) {
		FileItem mFile = mFileMap.get(file_id);
		if (mFile == null) {
			mFile = new FileItem();
			mFile.setFile_id(file_id);
			mFileMap.put(file_id, mFile);
		}
		return mFile;
	}

}
