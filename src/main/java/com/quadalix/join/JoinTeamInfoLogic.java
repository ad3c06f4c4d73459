/*
 * Drives the apply-to-join step for one team passed in the launching Intent as "team_item", with
 * optional "team_data". onCreate sends a join packet of type 257, and JoinTeamInfoReceiver
 * delivers the reply to onRevApplyJoinTeam. That method hides the dialog and either opens
 * JoinTeamVerifyActivity or shows an error toast. When a child screen returns result 130002, this
 * screen returns the team item with result 130003 and closes.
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

public class JoinTeamInfoLogic {

	private JoinTeamInfoReceiver mReceiver;

	private JoinTeamInfoActivity mActivity;
	private TeamApplication mApp;
	private TeamToast mToast;
	private JoinPackage mPackage;
	private TeamItem item;
	private TeamData mTeamData;
	public JoinTeamInfoLogic(JoinTeamInfoActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication)mActivity.getApplication();
		mPackage = JoinPackage.getInstance(mApp);
		// The "team_item" extra must be present, since onInitData and onCreate read item without a
		// null check.
		item = (TeamItem)mActivity.getIntent().getParcelableExtra("team_item");
		// May be null; onRevApplyJoinTeam checks for that before using it.
		mTeamData=(TeamData)mActivity.getIntent().getParcelableExtra("team_data");
		mToast = TeamToast.getToast(mActivity);
	}

	protected void onRegisterReceiver() {
		mReceiver = new JoinTeamInfoReceiver(this);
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

	protected void onInitData() {
		onRegisterReceiver();
		mActivity.onShowTname(item.getTname());
		mActivity.onShowTeamId("" + item.getTeam_id());
	}

	protected void onCreate() {
		mActivity.onShowProgressDialog();
		byte[] data = mPackage.onApplyJoinTeam(item.getTeam_id());
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onRevApplyJoinTeam(String json) {
		int result = mPackage.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		// Results below 20000 count as success; the 20000 that getJsonResult returns for bad JSON
		// falls through to the generic failure toast.
		if (result < 20000) {
			mToast.showToast("提交成功");
			Intent intent = new Intent(mActivity, JoinTeamVerifyActivity.class);
			intent.putExtra("team_item", item);
			mActivity.startActivityForResult(intent, 1);
		} else {
			if (result == 20017) {
				mToast.showToast("您已加入该团队，请返回登录");
			} else if(result==20046) {
				// For 20046 the message depends on whether the cached entry for this team has
				// is_active 1; without team data the repeat-application message is shown.
				if (mTeamData!=null&&mTeamData.getTeamMap(item.getTeam_id()).getIs_active()==1) {
					mToast.showToast("您已加入该团队，请返回登录");
				} else {
					mToast.showToast("您已申请加入该团队，请不要重复申请");
				}
			} else {
				mToast.showToast("提交失败");
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any child that returns 130002 closes this screen.
		if (resultCode == 130002) {
			Intent intent = new Intent();
			intent.putExtra("team_item", item);
			mActivity.setResult(130003, intent);
			mActivity.finish();
		}
	}

}
