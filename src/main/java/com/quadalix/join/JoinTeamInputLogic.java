/*
 * Turns a typed team id into a team lookup and hands the found team to JoinTeamInfoActivity.
 * onGetTeamInfo(String) parses and checks the id, stores it in a TeamItem owned by this object and
 * sends a team info packet of type 261. JoinTeamInputReceiver delivers the reply to
 * onRevGetTeamInfo. On success it sets the decoded name and opens the info screen with the item
 * and any "team_data" from the launching Intent. A 130003 result from that screen is passed back
 * up and closes this one.
 */
package com.quadalix.join;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import org.talbenor.data.TeamApplication;
import org.talbenor.data.TeamData;
import org.talbenor.data.TeamItem;
import org.talbenor.log.TeamToast;

public class JoinTeamInputLogic {

	private JoinTeamInputReceiver mReceiver;

	private JoinTeamInputActivity mActivity;
	private TeamApplication mApp;
	private JoinPackage mPackage;
	private TeamToast mToast;
	/**
	 * One item is reused for every lookup; its id changes on each valid entry and its name only on
	 * a successful reply.
	 */
	private TeamItem item;
	private TeamData mTeamData;

	public JoinTeamInputLogic(JoinTeamInputActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication)mActivity.getApplication();
		mPackage = JoinPackage.getInstance(mApp);
		mToast = TeamToast.getToast(mActivity);
		item = new TeamItem();
		mTeamData=(TeamData)mActivity.getIntent().getParcelableExtra("team_data");
 	}

	protected void onRegisterReceiver() {
		mReceiver = new JoinTeamInputReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 130003) {
			mActivity.setResult(resultCode, data);
			mActivity.finish();
		}
	}

	protected void onGetTeamInfo(String str) {
		// Text that is not an integer, such as "abc", "" or a value past the int range, becomes 0
		// and is rejected like 0 or a negative number; "42" sets team id 42 and sends the request.
		int team_id=0;
		try{
			team_id=Integer.valueOf(str);
		}catch(NumberFormatException HandleException){
			team_id=0;
		}
		if (team_id>0) {
			item.setTeam_id(team_id);
			onGetTeamInfo();
		}else{
			mToast.showToast("请填写团队ID");
		}
	}

	protected void onGetTeamInfo() {
		mActivity.onShowProgressDialog();
		byte[] data = mPackage.onGetTeamInfo(item.getTeam_id());
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onGotJoinTeamInfo() {
		Intent intent = new Intent(mActivity, JoinTeamInfoActivity.class);
		intent.putExtra("team_item", item);
		intent.putExtra("team_data", mTeamData);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onRevGetTeamInfo(String json) {
		int result = mPackage.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		// Below 20000 is success; bad JSON yields 20000 from getJsonResult and shows the error
		// toast.
		if (result < 20000) {
			String team_name = mPackage.getTeam_name(json);
			item.setTname(team_name);
			onGotJoinTeamInfo();
		} else {
			mToast.showToast("团队ID错误");
		}
	}

}
