/*
 * Keeps the PartsPItem the caller sent. On save it returns that item with the chosen ids under
 * code 12067, so the form can find the step by its sort.
 */
package com.obdevan.parts.storage.create;

import android.content.Intent;

import com.obdevan.parts.PartsPItem;

import java.util.ArrayList;

public class StoragePUserLogic {

	private StoragePUserActivity mActivity = null;
	private PartsPItem item = null;

	public StoragePUserLogic(StoragePUserActivity context) {
		mActivity = context;

		Intent intent = context.getIntent();

		item = intent.getParcelableExtra("PartsPItem");

	}

	protected void onClickSave(ArrayList<Integer> selectlist) {
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("SelectList", selectlist);
		intent.putExtra("PartsPItem", item);
		mActivity.setResult(12067, intent);
		mActivity.finish();
	}

}
