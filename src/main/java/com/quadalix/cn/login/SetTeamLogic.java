/*
 * Holds the team-selection state behind SetTeamActivity: the TeamData from the launching intent is
 * split into active and not-active team id lists that SetTeamAdapter reads. Choosing an active
 * team shows a progress dialog and sends a set-team packet through the application's TCP manager.
 * The reply arrives as a broadcast through SetTeamReceiver and is handled in onRevSetLoginTeam,
 * which can finish the activity. Other choices start registration, join or verify screens, and
 * their results are passed upward or folded back into the team data.
 */
package com.quadalix.cn.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.quadalix.cn.register.RegisterTeamActivity;
import com.quadalix.join.JoinRemindActivity;
import com.quadalix.join.JoinTeamVerifyActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.data.TeamData;
import org.talbenor.data.TeamItem;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.sql.SQLiteHelper;

public class SetTeamLogic {

	private SetTeamActivity mActivity;

	private TeamApplication mApp;
	
	private LoginPackage mPackage;

	private TeamData mTeamData;
	
	private DateLogic mDateLogic;
	
	private ArrayList<Integer> mActiveList, mNotActiveList;
	
	private SetTeamReceiver mReceiver;
	
	private TeamToast mToast;

	/**
	 * The Handler is bound to the thread that builds this logic, so the delayed list refill runs
	 * on that thread, which is the main thread when built from onCreate.
	 */
	private Handler mHandler = new Handler();

	public SetTeamLogic(SetTeamActivity activity) {
		this.mActivity = activity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = LoginPackage.getInstance(mApp);
		mTeamData = mActivity.getIntent().getParcelableExtra("team_data");		
		mNotActiveList = new ArrayList<Integer>();
		mActiveList = new ArrayList<Integer>();
		mDateLogic = DateLogic.getInstance();
		mToast = TeamToast.getToast(activity);
	}
	
	protected TeamData getTeamData() {
		return mTeamData;
	}
	
	protected ArrayList<Integer> getActiveList() {
		return mActiveList;
	}
	
	protected ArrayList<Integer> getNotActiveList() {
		return mNotActiveList;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new SetTeamReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		onRegisterReceiver();
		String date = mDateLogic.getDateTeam(mApp.getSystermTime() * 1000l);
		mActivity.onShowName(mApp.getUserInfo().getUname() + "," + date + "！");
		onSetData();
	}
	
	protected void onSetData() {
		// The refill waits 500 ms and clears both lists first, so repeated calls never duplicate
		// ids. A team whose is_active is neither 1 nor 2 goes into neither list, for example one
		// set to 0 in onActivityResult.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mActiveList.clear();
				mNotActiveList.clear();
				for (int index = 0; index < mTeamData.getTeamListSize();index++) {
					int team_id = mTeamData.getTeamListItem(index);
					TeamItem item = mTeamData.getTeamMap(team_id);
					if (item.getIs_active() == 1) {
						mActiveList.add(team_id);
					} else if (item.getIs_active() == 2) {
						mNotActiveList.add(team_id);
					}
				}				
				mActivity.onNotifyDataSetChanged();
			}
		}, 500);
	}
	
	protected void onRevSetLoginTeam(String json) {
		// A reply is handled only while the progress dialog is showing, so a broadcast that
		// arrives after the dialog was cancelled is ignored.
		if (mActivity.isShowing()) {
			int result = LoginPackage.getInstance(mApp).getJsonResult(json);
			// A result below 20000 closes the dialog and finishes with 130001. At 20000 or above,
			// the screen and the dialog stay open and a toast is shown.
			if (result < 20000) {
				mActivity.onCancelProgressDialog();
				mActivity.setResult(130001);
				mActivity.finish();
			}else{
				mToast.showToast("登录团队失败");
			}
		}
	}
	
	protected void onGotRegisterTeam() {
		Intent intent = new Intent(mActivity,SetRoleActivity.class);
		intent.putExtra("team_data", mTeamData);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotOperator() {
		Intent intent = new Intent(mActivity,RegisterTeamActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotJoinTeam() {
		Intent intent2 = new Intent(mActivity, JoinRemindActivity.class);
		intent2.putExtra("team_data", mTeamData);
		mActivity.startActivityForResult(intent2, 1);
	}
	
	protected void onClickBack() {
		mApp.getLoginInfo().setPassword("");
		SQLiteHelper sqLiteHelper = mApp.getSQLiteHelper();
		sqLiteHelper.updateLogin(mApp, mApp.getLoginInfo());
		mApp.getExitOrAnnul().onSwitchToLogin();
		mActivity.setResult(130002);
		mActivity.finish();
	}
	
	protected void onClickCreate() {
		Intent intent= new Intent(mActivity,SetRoleActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 130001) {
			mActivity.setResult(130001);
			mActivity.finish();
		} else if (resultCode == 130003) {
			// For result 130003, the returned item's name is copied onto the stored TeamItem with
			// the same id, and its flag is set to 0. The id is then appended to the team list
			// before the refill is queued.
			TeamItem item = data.getParcelableExtra("team_item");
			TeamItem teamItem = mTeamData.getTeamMap(item.getTeam_id());
			teamItem.setTname(item.getTname());
			teamItem.setIs_active(0);
			mTeamData.addTeamList(item.getTeam_id());
			onSetData();
			mActivity.finish();
		}
	}
	
	protected void onChildClick(int group,int index) {
		if (group == 0) {
			onSetLoginTeam(index);
		} else {
			onGotVerifyTeam(index);
		}
	}

	protected void onSetLoginTeam(int index) {
		// An out-of-range index is ignored. The team name and id are stored on the application
		// before the packet is sent, so both are already set when the reply arrives.
		if (index >= 0 && index < mActiveList.size()) {
			int team_id = mActiveList.get(index);
			TeamItem item = mTeamData.getTeamMap(team_id);
			mApp.getTeamInfo().setTname(item.getTname());
			mApp.getLoginInfo().setTeam_id(team_id);
			mActivity.onShowProgressDialog();
			byte[] dataArray = mPackage.onSetLoginTeam(team_id);
			mApp.getTcpManager().onLogicSetTeam(dataArray);
		}
	}
	
	protected void onGotVerifyTeam(int index) {
		if (index >= 0 && index < mNotActiveList.size()) {
			int team_id = mNotActiveList.get(index);
			TeamItem item = mTeamData.getTeamMap(team_id);
			Intent intent = new Intent(mActivity, JoinTeamVerifyActivity.class);
			intent.putExtra("team_item", item);
			mActivity.startActivity(intent);
		}
	}	
}
