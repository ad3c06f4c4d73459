/*
 * Holds the state for creating a department: the trimmed name typed so far and the parent id. The
 * parent id starts from the launching intent's "Did" extra, or 0 if that is absent, and the picker
 * result can replace it. onSave queues a create request on the shared TCP manager. The reply comes
 * through CreataDepartReceiver into onRevCreateDepartment, which closes the dialog and then either
 * finishes the screen or reports failure.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.login.LoginPackage;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class CreataDepartLogic {

	private CreataDepartActivity mDepart;
	private TeamPackage mPackage;
	private LoginPackage mLoginPackage;
	private TeamApplication mApp;
	private CreataDepartReceiver mReceiver;
	private TeamToast mToast;

	private String depart_name = "";

	private final int maxLen = 20;

	private int departUpId = 0;

	protected CreataDepartLogic(CreataDepartActivity mDepart) {
		this.mDepart = mDepart;
		mApp = (TeamApplication) mDepart.getApplication();
		mPackage = TeamPackage.getInstance(mApp);
		mLoginPackage = LoginPackage.getInstance(mApp);
		mToast = TeamToast.getToast(mDepart);
		departUpId = mDepart.getIntent().getIntExtra("Did", 0);
	}

	protected int getDepartUpId() {
		return departUpId;
	}

	protected void onRegisterReceiver() {
		mReceiver = new CreataDepartReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mDepart.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mDepart.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Input longer than maxLen is rejected: the field is reset to the last stored name and the
	 * cursor is moved to its end. That setText fires the watcher again with the shorter text,
	 * which is then stored. For example, typing a 21st character restores the 20-character value.
	 */
	protected void onInputName(String str, EditText name_edit) {
		if (str.length() > maxLen) {
			name_edit.setText(depart_name);
			name_edit.setSelection(name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			depart_name = str.trim();
		}
	}

	protected void onSetDapartName(){
		String dname = "";
		DepartItem item = mApp.getDepartData().getDepartMap(departUpId);
		dname = item.getDname();
		mDepart.onShowDepartName(dname);
	}

	/**
	 * The stored name is trimmed, so a name of only spaces counts as empty and only shows a
	 * prompt. Otherwise the dialog is shown before the send, so it stays up while the reply is
	 * awaited.
	 */
	protected void onSave() {
		if (TextUtils.isEmpty(depart_name)) {
			mToast.showToast(R.string.team_create_depart_tips_input_name);
		} else {
			mDepart.onShowProgressDialog();
			byte[] sendBuff = mPackage.getCreateDepartment(depart_name, departUpId);
			mApp.getTcpManager().onAddSendData(true, sendBuff);
		}
	}

	protected void onSelectedDepart() {
		Intent it = new Intent(mDepart, CreateSDidActivity.class);
		it.putExtra("Did", departUpId);
		mDepart.startActivityForResult(it, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(getIsSelectUp(resultCode) && data != null){
			int did = data.getIntExtra("Did", 0);
			departUpId = did;
			onSetDapartName();
		}
	}

	// 10106: result code returned by CreateSDidActivity after a department is picked
	private boolean getIsSelectUp(int resultCode){
		return resultCode == 10106;
	}

	protected void onRevCreateDepartment(String json){
		mDepart.onCancelProgressDialog();
		int result = mPackage.getJsonResult(json);
		// Any result below 20000 counts as success; on success a misc-info request is queued
		// before the screen closes.
		if (result < 20000) {
			mToast.showToast(R.string.save_ok);
			byte[] sendBuff = mLoginPackage.getMiscInfo();
			mApp.getTcpManager().onAddSendData(false, sendBuff);
			mDepart.finish();
		} else {
			mToast.showToast(R.string.save_failed);
		}
	}

}
