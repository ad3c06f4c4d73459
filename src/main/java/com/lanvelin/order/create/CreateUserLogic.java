/*
 * Reads the "sort" extra once at construction (0 if absent), then on save puts the user ids under
 * "SelectList" and that sort value into a result with code 10082 and closes the activity.
 */
package com.lanvelin.order.create;

import android.content.Intent;

import java.util.ArrayList;

public class CreateUserLogic {

	private CreateUserActivity mActivity;
	private final int sort;

	public CreateUserLogic(CreateUserActivity activity) {
		this.mActivity = activity;
		
		Intent intent = activity.getIntent();
		sort = intent.getIntExtra("sort", 0);
	}

	protected void onClickSave(ArrayList<Integer> uidList) {

		Intent mIntent = new Intent();
		mIntent.putIntegerArrayListExtra("SelectList", uidList);
		mIntent.putExtra("sort", sort);
		mActivity.setResult(10082, mIntent);
		mActivity.finish();
	}
}
