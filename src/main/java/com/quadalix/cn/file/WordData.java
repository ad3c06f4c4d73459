/*
 * Holds the picker's shared state: a list of group type codes, one ordered path list per document
 * type, a path-to-item map, and the selected paths. The lists hold only paths, while the details
 * live in the map, which getLinkedHashMap fills on demand. The list getters return the stored
 * lists themselves, so sorting or editing a returned list changes this object.
 */
package com.quadalix.cn.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WordData {

	public static final int Word_Type = 0;
	public static final int Excel_Type = 1;
	public static final int Ppt_Type = 2;
	public static final int Pdf_Type = 3;
	public static final int Order_Type = -1;
	
	/**
	 * Display names indexed by the type codes 0 to 3 above.
	 */
	private final static String[] GroupName = { "WORD", "EXCEL", "PPT", "PDF" };

	private ArrayList<Integer> mGroupList;
	private ArrayList<String> mWordPathList;
	private ArrayList<String> mExcelPathList;
	private ArrayList<String> mPptPathList;
	private ArrayList<String> mPdfPathList;
	private LinkedHashMap<String, WordItem> mLinkedHashMap;
	private ArrayList<String> mSelectPathList;

	public WordData() {
		mGroupList = new ArrayList<Integer>();
		mWordPathList = new ArrayList<String>();
		mExcelPathList = new ArrayList<String>();
		mPptPathList = new ArrayList<String>();
		mPdfPathList = new ArrayList<String>();
		mLinkedHashMap = new LinkedHashMap<String, WordItem>();
		mSelectPathList = new ArrayList<String>();
	}

	public ArrayList<Integer> getGroupList() {
		return mGroupList;
	}

	/**
	 * Returns -1 instead of throwing when the position is outside the group list.
	 */
	public int getGroupListItem(int position) {
		if (position < 0 || position >= mGroupList.size()) {
			return -1;
		}
		return mGroupList.get(position);
	}

	/**
	 * Unlike getGroupListItem, a bad position throws from ArrayList.get. A stored code below 0
	 * shows as WORD and one above 3 shows as PDF.
	 */
	public String getGroupNameItem(int position) {
		int index = mGroupList.get(position);
		if (index < 0) {
			index = 0;
		} else if (index >= GroupName.length) {
			index = GroupName.length - 1;
		}
		return GroupName[index];
	}

	public int getGroupListSize() {
		return mGroupList.size();
	}

	/**
	 * Keeps the codes distinct; the order of first addition is the display order.
	 */
	public void addGroupList(int type) {
		if (!mGroupList.contains(type)) {
			mGroupList.add(type);
		}
	}

	public void clearGroupList() {
		mGroupList.clear();
	}

	/**
	 * Returns the live list, which StorageFileLogic sorts in place.
	 */
	public ArrayList<String> getWordPathList() {
		return mWordPathList;
	}

	public String getWordPathListItem(int position) {
		return mWordPathList.get(position);
	}

	public int getWordPathListSize() {
		return mWordPathList.size();
	}

	public void addWordPathList(String path) {
		mWordPathList.add(path);
	}

	public void clearWordPathList() {
		mWordPathList.clear();
	}

	public ArrayList<String> getExcelPathList() {
		return mExcelPathList;
	}

	public String getExcelPathListItem(int position) {
		return mExcelPathList.get(position);
	}

	public int getExcelPathListSize() {
		return mExcelPathList.size();
	}

	public void addExcelPathList(String path) {
		mExcelPathList.add(path);
	}

	public void clearExcelPathList() {
		mExcelPathList.clear();
	}

	public ArrayList<String> getPptPathList() {
		return mPptPathList;
	}

	public String getPptPathListItem(int position) {
		return mPptPathList.get(position);
	}

	public int getPptPathListSize() {
		return mPptPathList.size();
	}

	public void addPptPathList(String path) {
		mPptPathList.add(path);
	}

	public void clearPptPathList() {
		mPptPathList.clear();
	}

	public ArrayList<String> getPdfPathList() {
		return mPdfPathList;
	}

	public String getPdfPathListItem(int position) {
		return mPdfPathList.get(position);
	}

	public int getPdfPathListSize() {
		return mPdfPathList.size();
	}

	public void addPdfPathList(String path) {
		mPdfPathList.add(path);
	}

	public void clearPdfPathList() {
		mPdfPathList.clear();
	}

	/**
	 * Gets or creates: an unknown path gets a new item holding only that path, stored at once.
	 * Callers never receive null, but each lookup of a new path grows the map.
	 */
	public WordItem getLinkedHashMap(String path) {
		WordItem mWordFile = mLinkedHashMap.get(path);
		if (mWordFile == null) {
			mWordFile = new WordItem();
			mWordFile.path = path;
			mLinkedHashMap.put(path, mWordFile);
		}
		return mWordFile;
	}

	public boolean containsKeyMap(String key) {
		return mLinkedHashMap.containsKey(key);
	}
	/**
	 * Replaces any item already stored for the path.
	 */
	public void putLinkedHashMap(String path,WordItem mWordFile) {
		mLinkedHashMap.put(path, mWordFile);
	}

	public ArrayList<String> getSelectPathList() {
		return mSelectPathList;
	}

	public int getSelectPathListSize() {
		return mSelectPathList.size();
	}

	public String getSelectPathListItem(int position) {
		return mSelectPathList.get(position);
	}

	public boolean containsSelectPathList(String path) {
		return mSelectPathList.contains(path);
	}

	public void addAllSelectPathList(ArrayList<String> paths) {
		mSelectPathList.addAll(paths);
	}

	public void clearSelectPathList() {
		mSelectPathList.clear();
	}

	/**
	 * There is no duplicate check, so a path added twice counts twice;
	 * StorageFileLogic.onItemClick checks containsSelectPathList before adding.
	 */
	public void addSelectPathList(String path) {
		mSelectPathList.add(path);
	}

	/**
	 * Removes only the first occurrence of the path.
	 */
	public void removeSelectPathList(String path) {
		mSelectPathList.remove(path);
	}
}
