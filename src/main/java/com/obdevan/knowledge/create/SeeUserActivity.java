/*
 * Reuses the shared user picker to choose the members who may see the folder, handing the saved
 * selection to SeeUserLogic under its own title.
 */
package com.obdevan.knowledge.create;

import android.os.Bundle;

import com.quadalix.cn.team.select.user.UserSelectActivity;

import java.util.ArrayList;

public class SeeUserActivity extends UserSelectActivity{

	private SeeUserLogic mLogic;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLogic = new SeeUserLogic(this);
		
		onShowTitle("设置可见成员");
	}
	
	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onClickSave(ArrayList<Integer> list) {
		mLogic.onClickSave(list);
	}

}
