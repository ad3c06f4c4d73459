/*
 * Receives a MenuSift's open, close and selection events, each keyed by the menu tag.
 */
package com.quadalix.menu;

public interface OnMenuSiftListener {
	
	void OnSiftMenuOpen(String tag);
	
	void OnSiftMenuClose(String tag);
	
	void OnSiftMenuSeletcted(String tag, int index);
	
	void OnSiftMenuSearchSeletcted(String tag, int index);

}
