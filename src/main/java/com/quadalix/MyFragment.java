/*
 * Subclasses inflate their layout into mView first and then call onInitStatus, which hands this
 * fragment to FramentLogic.
 */
package com.quadalix;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the fragments: holds the inflated view and sets up its status bar spacer.
 */
public class MyFragment extends Fragment {

	protected View mView;
	
	/**
	 * Call after mView is inflated (see FramentLogic.onInitStatus).
	 */
	protected void onInitStatus(){
		new FramentLogic(this).onInitStatus();
	}
}
