/*
 * Backs SetRoleActivity: it reads the team data from the launching intent and greets the user with
 * their name and a date from the application clock. It starts team registration or the join flow
 * under request code 1. Back handling and result handling then finish the activity, passing result
 * codes 130001 and 130003 up to whoever started it.
 */
package com.quadalix.cn.login;

import android.content.Intent;

import com.quadalix.cn.register.RegisterTeamActivity;
import com.quadalix.join.JoinRemindActivity;

import org.talbenor.data.TeamApplication;
import org.talbenor.data.TeamData;
import org.talbenor.logic.DateLogic;
import org.talbenor.sql.SQLiteHelper;

public class SetRoleLogic {

	private TeamApplication mApp;
	private SetRoleActivity mActivity;
	private DateLogic mDateLogic;
	private TeamData mTeamData;
	
	public SetRoleLogic(SetRoleActivity activity) {
		this.mActivity = activity;
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = DateLogic.getInstance();
		mTeamData = mActivity.getIntent().getParcelableExtra("team_data");
	}
	
	protected void onInitData() {
		// getSystermTime is multiplied by 1000 before formatting, so it is treated as seconds and
		// turned into milliseconds; the long literal keeps the product out of int range.
		String date = mDateLogic.getDateTeam(mApp.getSystermTime() * 1000l);
		mActivity.onShowName(mApp.getUserInfo().getUname() + "," + date + "！");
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
		Intent intent = mActivity.getIntent();
		// Only when the activity was launched with is_login true does back clear the stored
		// password, save the login record and switch to login; otherwise it just finishes without
		// setting a result.
		boolean isLogin = intent.getBooleanExtra("is_login", false);
		if (isLogin) {
			mApp.getLoginInfo().setPassword("");
			SQLiteHelper sqLiteHelper = mApp.getSQLiteHelper();
			sqLiteHelper.updateLogin(mApp, mApp.getLoginInfo());
			mApp.getExitOrAnnul().onSwitchToLogin();
			mActivity.setResult(130002);
		}
		mActivity.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 130003) {
			mActivity.setResult(resultCode, data);
			mActivity.finish();
		} else if (resultCode == 130001) {
			mActivity.setResult(resultCode, data);
			mActivity.finish();
		}
	}
}
