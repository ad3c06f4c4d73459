/*
 * Holds one dialog row's id and label; an unset row has id 0 and empty text rather than null.
 */
package com.quadalix.dialog;

/**
 * One row of DialogNoTitle: the id handed back on click and the text shown.
 */
public class DialogItemData {

	private int itemId = 0;
	private String itemShowText = "";

	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	
	public String getItemShowText() {
		return itemShowText;
	}
	public void setItemShowText(String itemShowText) {
		this.itemShowText = itemShowText;
	}
}
