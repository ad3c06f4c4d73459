/*
 * Returns the picked keeper uids as the "SelectList" extra with result code 12046, which
 * CreateLogic maps to its keeper list, then closes.
 */
package com.obdevan.knowledge.create;

import android.content.Intent;

import java.util.ArrayList;

public class KeeperUserLogic {

	private KeeperUserActivity mActivity;
	
	public KeeperUserLogic(KeeperUserActivity mActivity){
		this.mActivity = mActivity;
	}

	protected void onClickSave(ArrayList<Integer> list){
		
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("SelectList", list);
		mActivity.setResult(12046, intent);
		mActivity.finish();
	}
}
