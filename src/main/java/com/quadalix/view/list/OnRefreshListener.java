/*
 * Callbacks IphoneTreeView makes to start head and foot loads and gate pulls.
 */
package com.quadalix.view.list;

import android.view.View;

public interface OnRefreshListener {

	void onHeadLoading();
	void onFootLoading();
	View onSetFootView();
	boolean isHeaderLock();
}
