/*
 * Reuses the general user picker to choose who is copied on a reply, setting its title and handing
 * the chosen ids to ReplyUserLogic on save.
 */
package com.lanvelin.order.reply;

import android.os.Bundle;

import com.quadalix.cn.team.select.user.UserSelectActivity;

import java.util.ArrayList;

public class ReplyUserActivity extends UserSelectActivity {

	private ReplyUserLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogic = new ReplyUserLogic(this);
		onShowTitle("@抄送");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClickSave(ArrayList<Integer> user_list) {
		mLogic.onClickSave(user_list);
	}

}
