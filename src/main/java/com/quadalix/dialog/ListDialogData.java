/*
 * Holds a title and an ordered list of integer action codes for the long-press list dialog. Codes
 * matching the constants below get fixed labels in LongClickDialog, and any other value is used
 * there as a string resource id.
 */
package com.quadalix.dialog;

import java.util.ArrayList;

public class ListDialogData {

	public static final int Delete = 1;
	public static final int Mark_Read = 2;
	public static final int Mark_Un_Read = 3;
	public static final int Copy = 4;

	public static final int Phone_Call = 5;
	public static final int Phone_SendMsg = 6;
	public static final int Phone_Copy = 7;
	public static final int Delete_Warn = 8;

	private String title = "";

	/**
	 * Order here is row order in the dialog; duplicates are kept and give repeated rows.
	 */
	private ArrayList<Integer> mNameList = new ArrayList<>(5);

	public ArrayList<Integer> getNameList() {
		return mNameList;
	}

	public int getNameListItem(int i) {
		return mNameList.get(i);
	}

	public int getNameListSzie() {
		return mNameList.size();
	}

	public void addNameList(int Name) {
		this.mNameList.add(Name);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
