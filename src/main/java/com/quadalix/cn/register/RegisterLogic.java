/*
 * Validates registration input, builds request packets and sends them through the application's
 * TCP manager, then handles the JSON replies that RegisterReceiver routes back. The steps form a
 * chain: request a verification code, register the account, log in automatically with the server
 * address from the register reply, then open SetTeamActivity or SetRoleActivity. At every step a
 * reply code below 20000 counts as success, and other codes pick an error toast. The progress
 * dialog is shown before each send and cancelled first in each reply handler.
 */
package com.quadalix.cn.register;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginPackage;
import com.quadalix.cn.login.SetRoleActivity;
import com.quadalix.cn.login.SetTeamActivity;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.data.TeamData;
import org.talbenor.log.TeamToast;
import org.talbenor.system.PermissionHelper;

public class RegisterLogic {

	private TeamApplication mApp;
	private RegisterActivity mActivity;
	private RegisterReceiver mReceiver;
	private LoginPackage mLoginPackage;
	private RegisterPackage mPackage;
	private TeamToast mToast;

	/**
	 * Starts true and is read and written only through its two accessors.
	 */
	private boolean isSelect;

	public RegisterLogic(RegisterActivity activity) {
		this.mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mToast = TeamToast.getToast(activity);
		mLoginPackage = LoginPackage.getInstance(mApp);
		mPackage = RegisterPackage.getInstance(mApp);
		isSelect = true;
	}

	protected boolean isSelect() {
		return isSelect;
	}

	protected void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	protected void onRegisterReceiver(){
		mReceiver = new RegisterReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		// From Android 13 a receiver registered at runtime must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onGetMobilephoneVerifyCode(String phone){
		// Accepts exactly 11 characters without checking that they are digits; any other input
		// shows a toast and sends nothing.
		if(!TextUtils.isEmpty(phone) && phone.length() == 11){
			mActivity.onShowProgressDialog(R.string.regist_getcode_progress);
			byte[] bt = mLoginPackage.getMobilephoneVerifyCode(phone);
			String ip = "login.server.example";
			int port = 37850;
			mApp.getTcpManager().onLoginConnect(ip, port, bt);
		}else {
			mToast.showToast("请填写正确手机号");
		}
	}

	protected void onRevGetMobilephoneVerifyCode(String json){
		mActivity.onCancelProgressDialog();
		int code = mLoginPackage.getJsonResult(json);
		// Only a success reply starts the resend countdown; on failure the button stays clickable.
		if (code < 20000) {
			mToast.showToast(R.string.regist_getcode_sended);
			mActivity.startCount();
		}else {
			mToast.showToast(R.string.regist_getcode_failed);
		}
	}

	protected void getVerifyMobilephoneCode(String phone,String code,String name,String pwd){
		// Checks run in the order phone, name, password, so only the first problem is reported.
		// The password must be 6 to 16 characters inclusive: 5 fails, 6 and 16 pass, 17 fails.
		if(!TextUtils.isEmpty(phone) && phone.length() == 11){
			if(TextUtils.isEmpty(name)){
				mToast.showToast(R.string.regist_user_name_hint);
			}else if(TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 16){
				mToast.showToast(R.string.regist_info_pwd_hint_input_tips);
			}else {
				// If either check returns false, nothing is sent and no toast is shown; the submit
				// runs again only from onRequestPermissionsResult.
				if(PermissionHelper.checkOpenPermission(mActivity, Manifest.permission.READ_PHONE_STATE) &&
						PermissionHelper.checkOpenPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					// Stored before sending, because onLoginUser later builds the login packet
					// from this LoginInfo.
					mApp.getLoginInfo().setAccount(phone);
					mApp.getLoginInfo().setPassword(pwd);
					mActivity.onShowProgressDialog(R.string.verify_processing_prompt);
					byte[] bt = mPackage.onRegisterAccount(phone, code, pwd, name);
					String ip = "login.server.example";
					int port = 37850;
					mApp.getTcpManager().onLoginConnect(ip, port, bt);
				}
			}
		}else {
			mToast.showToast("请填写正确手机号");
		}
	}

	protected void onRevRegisterAccount(String json){
		mActivity.onCancelProgressDialog();
		int code = mPackage.onRevRegisterAccount(json, mApp.getLoginInfo());
		if (code < 20000) {
			// On success, RegisterPackage has already written the login server address into
			// LoginInfo, and onLoginUser reads it next.
			onLoginUser();
		}else if (code == 20046) {
			mToast.showToast("该手机号已注册，请返回登录");

		}else if (code == 20049) {
			// 20049 and 20064 both show the verification-code error message.
			mToast.showToast(R.string.regist_verifycode_error);
		}else if (code == 20064) {
			mToast.showToast(R.string.regist_verifycode_error);
		}else {
			mToast.showToast(R.string.register_failure_prompt);
		}
	}

	/**
	 * Connects through onLogicConnect to the address taken from the register reply, not to the
	 * fixed address used for the code and register requests.
	 */
	private void onLoginUser(){
		mActivity.onShowProgressDialog(R.string.login_processing_prompt);
		byte[] pack = mLoginPackage.onUserVerifyLogin(mApp.getLoginInfo());
		String ip = mApp.getLoginInfo().getServer_ip();
		int port = mApp.getLoginInfo().getServer_port();
		mApp.getTcpManager().onLogicConnect(ip, port, pack);
	}

	protected void onRevUserVerifyLogin(String json){
		mActivity.onCancelProgressDialog();
		TeamData team_data = new TeamData();
		int code = mLoginPackage.onRevUserVerifyLogin(json, team_data);
		// Success here also needs a positive code, so a code of 0 or below gets the generic
		// failure toast.
		if (code < 20000 && code > 0) {			
			// If the reply lists teams, the user picks one; otherwise the user goes to role setup.
			// Both screens start with request code 1, and RegisterActivity.onActivityResult
			// handles their results.
			if (team_data.getTeamListSize() > 0) {
				Intent intent = new Intent(mActivity, SetTeamActivity.class);
				intent.putExtra("team_data", team_data);
				mActivity.startActivityForResult(intent, 1);
			}else {
				Intent intent = new Intent(mActivity, SetRoleActivity.class);
				mActivity.startActivityForResult(intent, 1);
			}
		}else if(code == 20023){
			mToast.showToast(R.string.set_user_passwd_failure_prompt);
		}else if (code == 20036) {
			mToast.showToast(R.string.set_user_failure_prompt);
		}else {
			mToast.showToast(R.string.login_failure_prompt);
		}
	}

	protected void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
		// Only the first permission in the result is checked. A grant for either one re-runs the
		// whole submit through the activity, which checks both permissions again.
		if (requestCode == 1 && permissions.length >= 1) {
			if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
				if(grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					mActivity.getVerifyMobilephoneCode();
				}else {
					mToast.showToast("请打开设备信息 ");
				}
			}else if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				if(grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					mActivity.getVerifyMobilephoneCode();
				}else {
					mToast.showToast("请打开文件存储权限 ");
				}
			}
		}
	}


}
