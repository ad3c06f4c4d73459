/*
 * Orders file ids by looking each one up in the given FolderItem and comparing the FileItem
 * records it returns. Type 0 puts newer creation times first, type 1 puts older ones first, and
 * any other type compares the spell strings. Each lookup goes through getFileMap, so sorting an id
 * that has no entry yet adds a blank record for it to the folder's map.
 */
package com.obdevan.knowledge.info;

import android.text.TextUtils;

import java.util.Comparator;

public class FileComparator implements Comparator<Integer>{

	private int type;
	private FolderItem mFolderItem;
	
	public FileComparator(FolderItem mFolderItem, int type){
		this.mFolderItem = mFolderItem;
		this.type = type;
	}

	@Override
	public int compare(Integer lhs, Integer rhs) {
		if(type == 0){
			return onCompareTimeDAEC(lhs, rhs);
		}else if(type == 1){
			return onCompareTimeAEC(lhs, rhs);
		}else{
			return onCompareSpell(lhs, rhs);
		}
	}

	/**
	 * Ascending order: times 100 and 200 give -1, so the older file (100) comes first, and equal
	 * times give 0.
	 */
	private int onCompareTimeAEC(Integer lhs, Integer rhs){
		int value = 0;
		FileItem fl = mFolderItem.getFileMap(lhs);
		FileItem fr = mFolderItem.getFileMap(rhs);
		if(fl.getCreate_time() > fr.getCreate_time()){
			value = 1;
		}else if(fl.getCreate_time() < fr.getCreate_time()){
			value = -1;
		}
		return value;
	}
	
	/**
	 * Descending order: the tests are mirrored, so times 200 and 100 give -1 and the newer file
	 * (200) comes first.
	 */
	private int onCompareTimeDAEC(Integer lhs, Integer rhs){
		int value = 0;
		FileItem fl = mFolderItem.getFileMap(lhs);
		FileItem fr = mFolderItem.getFileMap(rhs);
		if(fl.getCreate_time() < fr.getCreate_time()){
			value = 1;
		}else if(fl.getCreate_time() > fr.getCreate_time()){
			value = -1;
		}
		return value;
	}
	
	private int onCompareSpell(Integer lhs, Integer rhs){
		FileItem fl = mFolderItem.getFileMap(lhs);
		FileItem fr = mFolderItem.getFileMap(rhs);
		// If either spell is empty, a plain case-sensitive compareTo is used, so an empty spell
		// sorts before any non-empty one ("" against "abc" gives -3).
		if(TextUtils.isEmpty(fl.getSpell()) || TextUtils.isEmpty(fr.getSpell())){
			return fl.getSpell().compareTo(fr.getSpell());
		}else{
			String left = fl.getSpell().toLowerCase();
			String right = fr.getSpell().toLowerCase();
			// The first characters are read from the original strings, not the lowercased copies,
			// so "Apple" counts as not lowercase and sorts after "zebra".
			char cl = fl.getSpell().charAt(0);
			char cr = fr.getSpell().charAt(0);
			// Names starting with a lowercase letter sort before all others
			if(cr >= 'a' && cr <= 'z'){
				if(cl < 'a' || cl > 'z'){
					return 1;
				}
			}else if(cl >= 'a' && cl <= 'z'){
				if(cr < 'a' || cr > 'z'){
					return -1;
				}
			}
			// Reached when both or neither start with a lowercase letter; the comparison ignores
			// case, so "Beta" against "Alpha" compares "beta" with "alpha" and is positive.
			return left.compareTo(right);
		}
	}
	
}
