/*
 * Lets the user pick the responsible people by reusing the parent selection screen with its own
 * title, then hands the saved user ids to a logic helper that returns them.
 */
package com.lanvelin.order.create;

import android.os.Bundle;

import com.lanvelin.order.select.user.OrderUserSelectActivity;

import java.util.ArrayList;

/**
 * 
 * @description 选择负责人界面
 */
public class CreateUserActivity extends OrderUserSelectActivity {
	
	private CreateUserLogic mLogic;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLogic = new CreateUserLogic(this);
		onShowTitle("选择负责人");
	}

	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onClickSave(ArrayList<Integer> uidList) {
		mLogic.onClickSave(uidList);
	}	
}
