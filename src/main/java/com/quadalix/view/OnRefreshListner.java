/*
 * Callback contract for header and footer loading events of a list.
 */
package com.quadalix.view;

public abstract interface OnRefreshListner
{

	public abstract void onHeadLoading(boolean isUp);

	public abstract void onFootLoading();

	public abstract boolean onFootComplete();
	
	
}
