/*
 * Holds one application's state: the JoinItem from the "join_item" intent extra, the chosen dep_id
 * and role_id, and a fixed team_role of 2. It also sends the accept or refuse request. onInitData
 * registers the receiver, fills the screen, and preselects the default role and a department.
 * onHandleJoinTeamApply queues a packed request on the TCP manager. The reply comes back through
 * JoinInfoReceiver as type 258 into onRevHandleJoinTeamApply; on success that handler requests a
 * fresh list of pending applications and misc info, then closes the screen.
 */
package com.quadalix.join;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.login.LoginPackage;
import com.quadalix.cn.teammanager.CreateSDidActivity;
import com.obdevan.role.RoleItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class JoinInfoLogic {

	private JoinInfoActivity mActivity;
	private JoinInfoReceiver mReceiver;
	private TeamApplication mApp;
	private JoinPackage mPackage;
	private LoginPackage mLoginPackage;

	private JoinItem mItem;
	private TeamToast mToast;

	private int dep_id;
	private int role_id;
	private int team_role = 2;

	public JoinInfoLogic(JoinInfoActivity mActivity){
		this.mActivity = mActivity;
		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mPackage = JoinPackage.getInstance(mApp);
		this.mLoginPackage = LoginPackage.getInstance(mApp);
		this.mItem = mActivity.getIntent().getParcelableExtra("join_item");
		this.mToast = TeamToast.getToast(mActivity);
	}

	protected void onRegisterReceiver(){
		mReceiver = new JoinInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		// From API 33 a receiver is registered with an explicit export flag, and
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData(){
		onRegisterReceiver();
		mActivity.onShowName(mItem.getUname());
		mActivity.onShowPhone(mItem.getAccount());

		// preselect the team's default role
		for (int i = 0; i < mApp.getRoleData().getRoleListSize(); i++) {
			int role_id = mApp.getRoleData().getRoleListItem(i);
			RoleItem item = mApp.getRoleData().getRoleMap(role_id);
			if(item.getIs_default() == 1){
				this.role_id = role_id;
				mActivity.onShowRole(item.getRname());
				break;
			}
		}

		mActivity.displayImage(mItem.getSurl());
		// The department starts as whatever getMaxDepId returns for the team's dep_id.
		dep_id = mApp.getDepartData().getMaxDepId(mApp.getTeamInfo().getDep_id());
		mActivity.onShowDname(mApp.getDepartData().getDepartMap(dep_id).getDname());
	}

	protected void onGotDep(){
		Intent intent = new Intent(mActivity, CreateSDidActivity.class);
		intent.putExtra("Did", dep_id);
		// Sends the current dep_id so the picker can show it; onActivityResult checks only the
		// result code, not this request code 1.
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onRole(int position){
		role_id = mApp.getRoleData().getRoleListItem(position);
		RoleItem item = mApp.getRoleData().getRoleMap(this.role_id);
		mActivity.onShowRole(item.getRname());
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Example: the picker returns 10106 with Did 5, so dep_id becomes 5 and its name is shown;
		// other result codes are ignored, and a missing extra gives 0.
		if(resultCode == 10106 && data != null){
			dep_id = data.getIntExtra("Did", 0);
			mActivity.onShowDname(mApp.getDepartData().getDepartMap(this.dep_id).getDname());
		}
	}

	protected void onHandleJoinTeamApply(int nType, String reason){
		mActivity.onShowProgressDialog();
		// Packs the team id, applicant uid, chosen department, team_role, role and reason with
		// nType (1 accept, 2 refuse) into one request.
		byte[] data = mPackage.onHandleJoinTeamApply(mApp.getTeamInfo().getTeam_id(), mItem.getUid(), dep_id, team_role, role_id, reason, nType);
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onRevHandleJoinTeamApply(String json){
		// Example: a result of 10000 shows the success toast and closes the screen; 20001 only
		// shows the failure toast and keeps the screen open.
		int nType = mPackage.getJsonResult(json);
		// results below 20000 mean success
		if(nType < 20000){
			mToast.showToast("处理成功");
			byte []textData = mPackage.onGetUnhandleJoinTeamReq(mApp.getTeamInfo().getTeam_id());
			mApp.getTcpManager().onAddSendData(false, textData);
			byte []miscData = mLoginPackage.getMiscInfo();
			mApp.getTcpManager().onAddSendData(false, miscData);
			mActivity.finish();
		}else {
			mToast.showToast("处理失败");
		}
	}
}
