/*
 * Holds one immutable pair of display text and integer id; both are fixed by the constructor and
 * only read after that.
 */
package com.quadalix.view.picker;

/**
 * One entry of a PickerScrollView: the text shown and the id handed back on selection.
 */
public class Pickers {

	private String showContent;
	private int showId;

	public Pickers(String showContent, int showId) {
		this.showContent = showContent;
		this.showId = showId;
	}

	public String getShowContent() {
		return showContent;
	}

	public int getShowId() {
		return showId;
	}
}
