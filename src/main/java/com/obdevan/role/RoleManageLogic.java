/*
 * Drives the role screen. It keeps its own copy of the role IDs shown and sends the team role list
 * request through the TCP manager. It refreshes that copy from the application's role data when
 * the receiver reports reply type 243, or when a child screen returns result code 120997. It also
 * launches the create and edit screens with request code 1.
 */
package com.obdevan.role;

import android.content.Intent;
import android.content.IntentFilter;

import com.obdevan.role.create.RoleCreateActivity;
import com.obdevan.role.edit.RoleEditActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class RoleManageLogic {

	private RoleManageReceiver mReceiver;
	private TeamApplication mApp;
	private RoleManageActivity mActivity;
	private RolePackage mPackage;
	private ArrayList<Integer> mRoleList;

	protected RoleManageLogic(RoleManageActivity mActivity) {

		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = RolePackage.getInstance(mApp);
		this.mRoleList = new ArrayList<Integer>();
	}
	
	protected ArrayList<Integer> getRoleList(){
		return mRoleList;
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new RoleManageReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, intentFilter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		
		onRegisterReceiver();
		onHeadLoading();
	}


	protected void onHeadLoading() {

		// RolePackage builds the request, which is queued with onAddSendData. The reply comes back
		// later as a broadcast handled by RoleManageReceiver.
		byte[] protocol = mPackage.onGetTeamRoleList();
		mApp.getTcpManager().onAddSendData(false, protocol);
	}

	protected void onRevGetTeamRoleList(String json){
		
		// The list is copied from the application's role data, so its order follows RoleData's
		// list. Clearing first replaces the copy wholesale.
		mRoleList.clear();
		mRoleList.addAll(mApp.getRoleData().getRoleList());
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onCreate() {

		Intent intent = new Intent(mActivity, RoleCreateActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onItemClick(int position) {
		// Rejects positions outside the list, such as the fixed 1 from a role_item click when the
		// list is short.
		if (position < 0 || position >= mRoleList.size())
			return;
		int rid = mRoleList.get(position);
		RoleItem mRole = mApp.getRoleData().getRoleMap(rid);
		Intent intent = new Intent(mActivity, RoleEditActivity.class);
		// The RoleItem goes into the Intent as a Parcelable through writeToParcel.
		intent.putExtra("role_item", mRole);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
		// Only this result code refreshes the list; any other result leaves it unchanged.
		case 120997:
			mRoleList.clear();
			mRoleList.addAll(mApp.getRoleData().getRoleList());
			mActivity.onNotifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
