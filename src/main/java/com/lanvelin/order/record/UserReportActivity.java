/*
 * Single-choice member picker that preselects the incoming staff id and passes the chosen id back
 * through UserReportLogic.
 */
package com.lanvelin.order.record;

import android.os.Bundle;

import com.quadalix.cn.team.select.user.UserSelectActivity;

import java.util.ArrayList;

public class UserReportActivity extends UserSelectActivity{

	private UserReportLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogic = new UserReportLogic(this);
		onShowTitle("选择成员");
		// Single choice is set before onInitData applies the preselection and the checked list.
		setMultiple(false);
		mLogic.onInitData();
	}

	@Override
	public void onClickSave(ArrayList<Integer> mList) {
		mLogic.onClickSave(mList);
	}
}
