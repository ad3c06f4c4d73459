/*
 * Holds the login steps behind LoginActivity. initData copies the saved login record from SQLite
 * into the application's login info and shows it. onLogin validates the input, stores it in that
 * shared login info and opens the login connection with a packet built by LoginPackage. Reply
 * handlers close the progress dialog and either report failure or open team or role setup with
 * request code 1; onActivityResult then reloads the data or finishes the screen, depending on the
 * result code.
 */
package com.quadalix.cn.login;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.password.FindPhonePwdActivity;
import com.quadalix.cn.register.RegisterActivity;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.data.TeamData;
import org.talbenor.log.TeamToast;
import org.talbenor.system.PermissionHelper;

public class LoginLogic {
	private LoginActivity mActivity;
	private TeamApplication mApp;
	private TeamToast mToast;
	private LoginReceiver mReceiver;
	private LoginPackage mPackage;
	
	/**
	 * Never assigned in this class, so it stays empty and inputAccount treats any non-empty text
	 * as a changed account.
	 */
	private String account = "";
	
	public LoginLogic(LoginActivity activity) {
		this.mActivity = activity;
		mApp = (TeamApplication)mActivity.getApplication();
		mToast = TeamToast.getToast(mActivity);
		mPackage = LoginPackage.getInstance(mApp);
	}
	
	protected void initData() {
		mApp.getSQLiteHelper().queryLogin(mApp, mApp.getLoginInfo());
		// The account is filled in before the password because the account field's watcher may
		// call inputAccount, which blanks the password; the next line then restores it.
		mActivity.onShowAccount(mApp.getLoginInfo().getAccount());
		mActivity.onShowPassword(mApp.getLoginInfo().getPassword());
		PermissionHelper.checkOpenPermission(mActivity, Manifest.permission.READ_PHONE_STATE);
		PermissionHelper.checkOpenPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new LoginReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		filter.addAction("com.quadalix.service.data.Push.action");
		filter.addAction("com.quadalix.service.data.Connect.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onLogin(String account,String password) {
		if (TextUtils.isEmpty(account)) {
			mToast.showToast(R.string.login_account_hint);
		} else if (TextUtils.isEmpty(password)) {
			mToast.showToast(R.string.login_password_hint);
		} else {
			mActivity.onShowProgressDialog();
			mApp.getLoginInfo().setAccount(account);
			mApp.getLoginInfo().setPassword(password);
			mApp.getLoginInfo().setTeam_id(0);
			final byte[] bytes = mPackage.getLoginAddrJson(account);
			// The connection goes to a fixed host and port and carries a packet built from the
			// account alone.
			mApp.getTcpManager().onLoginConnect("login.host.example", 37850, bytes);
		}
	}
	
	
	protected void inputAccount(String value) {
		if (!account.equals(value)) {
			mActivity.onShowPassword("");
		}
	}
	
	
	protected void onRevGetLogicAddr(String json) {
		// Acts only while the progress dialog is up, so a reply after the user cancelled is
		// ignored; otherwise this reply is always reported as a failure.
		if (mActivity.isShowing()) {
			mActivity.onCancelProgressDialog();
			mToast.showToast(R.string.login_failure_prompt);
		}
	}
	
	
	protected void onRevUserVerifyLogin(String json) {
		if (mActivity.isShowing()) {
			mActivity.onCancelProgressDialog();
			TeamData data = new TeamData();
			int state = mPackage.onRevUserVerifyLogin(json, data);
			// Codes from 1 to 19999 mean success: for example, 150 with two teams in data opens
			// SetTeamActivity, and 150 with none opens SetRoleActivity in edit mode. 0, negatives
			// and other codes from 20000 up show the generic failure prompt.
			if (state < 20000 && state > 0) {
				if (data.getTeamListSize() > 0) {
					Intent intent = new Intent(mActivity, SetTeamActivity.class);
					intent.putExtra("team_data", data);
					mActivity.startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(mActivity, SetRoleActivity.class);
					intent.putExtra("is_edit", true);
					mActivity.startActivityForResult(intent, 1);
				}
			} else if (state == 20023) {
				mToast.showToast(R.string.set_user_passwd_failure_prompt);
			} else if (state == 20036) {
				mToast.showToast("该手机号未注册");
			} else {
				mToast.showToast(R.string.login_failure_prompt);
			}
		}
	}
	
	
	protected void onConnectFailed() {
		// Unlike the reply handlers, this does not check whether the progress dialog is still
		// showing.
		mActivity.onCancelProgressDialog();
		mToast.showToast(R.string.communication_failure_prompt);
	}
	
	
	protected void onGotFind() {
		final Intent intent = new Intent(mActivity, FindPhonePwdActivity.class);
		mActivity.startActivity(intent);
	}
	
	
	protected void onGoRegister() {
		final Intent intent = new Intent(mActivity, RegisterActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// requestCode is not checked. 130002 reloads the saved credentials and repeats the
		// permission checks, 130001 closes the login screen, and any other result leaves it as is.
		if(resultCode == 130002){
			initData();
		}else if(resultCode == 130001){
			mActivity.finish();
		}
		
	}
	protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
	
	}
	
}
