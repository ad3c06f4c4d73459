/*
 * Uses the generic user picker to choose a single approver, and passes the choice to
 * StoragePUserLogic.
 */
package com.obdevan.parts.storage.create;

import android.os.Bundle;

import com.quadalix.cn.team.select.user.UserSelectActivity;

import java.util.ArrayList;

public class StoragePUserActivity extends UserSelectActivity {

	private StoragePUserLogic mLogic = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onShowTitle("选择审批人");
		// Single choice, because the form reads only the first selected id.
		setMultiple(false);
		mLogic = new StoragePUserLogic(this);

	}

	@Override
	public void onClickSave(ArrayList<Integer> selectlist) {
		mLogic.onClickSave(selectlist);
	}
}
