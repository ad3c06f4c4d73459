/*
 * Creates a team in two server round trips: a create-team request with the name, then, on success,
 * a set-login-team request with the team id the reply returns. Replies arrive through
 * RegisterTeamReceiver. tname holds the chosen name between the request and its reply, so the
 * reply handler can store it in the team info. When the second step succeeds, the activity
 * finishes with result 130001.
 */
package com.quadalix.cn.register;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginPackage;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class RegisterTeamLogic {

	private TeamApplication mApp;
	private RegisterTeamActivity mActivity;
	private RegisterPackage mPackage;
	private LoginPackage mLoginPackage;
	private RegisterTeamReceiver mReceiver;
	private TeamToast mToast;

	/**
	 * Written only when a create request is sent, and read back in onRevCreateTeam.
	 */
	private String tname = "";

	public RegisterTeamLogic(RegisterTeamActivity activity) {
		this.mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = RegisterPackage.getInstance(mApp);
		mLoginPackage = LoginPackage.getInstance(mApp);
		mToast = TeamToast.getToast(activity);
	}

	protected void onRegisterReceiver(){
		mReceiver = new RegisterTeamReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onRegister(String name){
		// Only emptiness is checked here; the activity has already trimmed the name.
		if (TextUtils.isEmpty(name)) {
			mToast.showToast("请填写团队名称");
		}else {
			mActivity.onShowProgressDialog();
			tname = name;
			byte[] pack = mPackage.onCreateTeam(tname);
			mApp.getTcpManager().onLogicSetTeam(pack);
		}
	}

	protected void onRevCreateTeam(String json){	
		int code = mPackage.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		if (code < 20000) {	
			// The tid is stored as the login team id, and onSetLoginTeam reads it back to build
			// the next packet.
			int tid = mPackage.getTid(json);
			mApp.getTeamInfo().setTname(tname);
			mApp.getLoginInfo().setTeam_id(tid);
			onSetLoginTeam();
		}else{
			mToast.showToast("创建失败");
		}
	}

	private void onSetLoginTeam(){
		mActivity.onShowProgressDialog();
		byte[] pack = mLoginPackage.onSetLoginTeam(mApp.getLoginInfo().getTeam_id());
		mApp.getTcpManager().onLogicSetTeam(pack);
	}

	protected void onRevSetLoginTeam(String json){
		// Replies that arrive after the dialog was dismissed are dropped. On failure the dialog
		// stays open while the toast shows.
		if (mActivity.isShowing()) {
			if(LoginPackage.getInstance(mApp).getJsonResult(json) < 20000){
				mActivity.onCancelProgressDialog();
				mActivity.setResult(130001);
				mActivity.finish();
			}else{
				mToast.showToast("登录团队失败");
			}
		}
	}

}
