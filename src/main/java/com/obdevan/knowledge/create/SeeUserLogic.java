/*
 * Returns the picked member uids as the "SelectList" extra with result code 12047, which
 * CreateLogic maps to its visible member list, then closes.
 */
package com.obdevan.knowledge.create;

import android.content.Intent;

import java.util.ArrayList;

public class SeeUserLogic {

	private SeeUserActivity mActivity;
	
	public SeeUserLogic(SeeUserActivity mActivity){
		this.mActivity = mActivity;
	}

	protected void onClickSave(ArrayList<Integer> list){
		
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("SelectList", list);
		mActivity.setResult(12047, intent);
		mActivity.finish();
	}
}
