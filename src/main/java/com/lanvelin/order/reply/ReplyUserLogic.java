/*
 * Sets up and finishes the copy-user picker: the constructor passes the current user's id to
 * onSetUnCheckedList and refreshes the list. onClickSave returns the ids under SelectList with
 * result 10082, which ReplyLogic.onActivityResult expects.
 */
package com.lanvelin.order.reply;

import android.content.Intent;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class ReplyUserLogic {

	private ReplyUserActivity mActivity;
	private TeamApplication mApp;
	
	public ReplyUserLogic(ReplyUserActivity activity) {
		mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		
		ArrayList<Integer> user_list = new ArrayList<Integer>();
		user_list.add(mApp.getUserInfo().getUser_id());
		activity.onSetUnCheckedList(user_list);
		activity.onDataSetChanged();
	}
	
	protected void onClickSave(ArrayList<Integer> user_list) {
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("SelectList", user_list);
		mActivity.setResult(10082, intent);
		mActivity.finish();
	}
	
}
