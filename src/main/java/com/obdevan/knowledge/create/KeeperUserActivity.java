/*
 * Reuses the shared user picker to choose keepers under its own title, handing the saved selection
 * to KeeperUserLogic, which returns it to the creation screen.
 */
package com.obdevan.knowledge.create;

import android.os.Bundle;

import com.quadalix.cn.team.select.user.UserSelectActivity;

import java.util.ArrayList;

public class KeeperUserActivity extends UserSelectActivity{
	
	private KeeperUserLogic mLogic;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLogic = new KeeperUserLogic(this);
		
		onShowTitle("设置管理员");
	};
	
	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onClickSave(ArrayList<Integer> list) {
		mLogic.onClickSave(list);
	}

}
