/*
 * Supplies the member picker's starting state and its result. It preselects the incoming Staff_Id;
 * for a non-admin with a restricted data role, it also builds the checked list from staff under
 * the permitted departments. On save it returns the first chosen id under result code 10082.
 */
package com.lanvelin.order.record;

import android.content.Intent;
import android.os.Handler;

import com.obdevan.role.RoleClient;
import com.obdevan.role.RoleItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class UserReportLogic {

	private UserReportActivity mActivity;
	private TeamApplication mApp;

	private Handler mHandler = new Handler();
	
	private int user_id;
	private ArrayList<Integer> mUserList;
	
	public UserReportLogic(UserReportActivity mActivity){
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mUserList = new ArrayList<Integer>();
		// Defaults to 0 when the caller passes no Staff_Id.
		user_id = mActivity.getIntent().getIntExtra("Staff_Id", 0);
	}
	
	protected void onInitData() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(user_id);
		mActivity.onSetSelectList(list);
		RoleItem item = RoleClient.onGetRole(mApp);
		// Non-admins with a restricted data role may only pick staff under their departments
		if(item.getData_type() != 0 && mApp.getTeamInfo().getIs_admin() == 0){
			ArrayList<Integer> depList = item.getDepList();
			// Data type 1 also admits the user's own department.
			if(item.getData_type() == 1){
				int dep_id = mApp.getTeamInfo().getDep_id();
				if(!depList.contains(dep_id))
					depList.add(dep_id);
			}
			mApp.getDepartData().getUnderStaffList(depList, mUserList);
			// The current user is always added, so a restricted user can still pick themselves.
			if(!mUserList.contains(mApp.getUserInfo().getUser_id()))
				mUserList.add(mApp.getUserInfo().getUser_id());
			mActivity.onSetCheckedList(mUserList);
			mActivity.onDataSetChanged();
		}
	}

	protected void onClickSave(ArrayList<Integer> mUserList) {
		// An empty selection does nothing and the picker stays open.
		if(mUserList.size() > 0){
			final int user_id = mUserList.get(0);
			// The result is set and the picker finished 200 ms later, on the main thread.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("Staff_Id", user_id);
					mActivity.setResult(10082, intent);
					mActivity.finish();
				}
			}, 200);
		}
	}
}
