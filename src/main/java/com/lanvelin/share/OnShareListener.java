/*
 * Callback that receives the id of the chosen share target.
 */
package com.lanvelin.share;

public interface OnShareListener {

	public void onShare(ShareId id);
	
}
