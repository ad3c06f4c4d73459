/*
 * Builds a StaffItem for a new member and sends it to the server. The department id comes from the
 * launching intent's "Did" extra (0 if absent) or from the picker result. The role starts as the
 * first role flagged default, and each text field is checked against its length cap as it changes.
 * onSave checks the name and account, then queues a create request. The reply reaches
 * onRevCreateEmployee through CreataEmpReceiver; on success it adds the member to the cached
 * department data and closes the screen with result 10047.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.login.LoginPackage;
import com.quadalix.service.R;
import com.obdevan.role.RoleItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class CreataEmpLogic {

	private CreataEmpActivity mActivity;
	private TeamApplication mApp;
	private TeamToast mToast;
	private TeamPackage mPackage;
	private LoginPackage mLoginPackage;
	private CreataEmpReceiver mReceiver;

	/**
	 * These are character caps checked on each text change; a change longer than its cap is
	 * undone.
	 */
	private final int MaxNameLen = 20;
	private final int MaxEmailLen = 50;
	private final int MaxPositionLen = 20;
	private final int MaxPhoneLen = 20;
	private final int MaxTeleLen = 20;

	private final String tempPwd = "123456";

	private StaffItem mStaffItem;

	protected CreataEmpLogic(CreataEmpActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mToast = TeamToast.getToast(mActivity);
		mPackage = TeamPackage.getInstance(mApp);
		mLoginPackage = LoginPackage.getInstance(mApp);
		mStaffItem = new StaffItem();
		mStaffItem.setDep_id(mActivity.getIntent().getIntExtra("Did", 0));
	}

	protected void onRegisterReceiver() {
		mReceiver = new CreataEmpReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * Registers the receiver first. It then scans roles in list order and takes the first whose
	 * is_default is 1. If no role is flagged, no role id is set and the role text stays as laid
	 * out.
	 */
	protected void onInitData() {
		onRegisterReceiver();

		for (int i = 0; i < mApp.getRoleData().getRoleListSize(); i++) {
			int user_role_id = mApp.getRoleData().getRoleListItem(i);
			RoleItem item = mApp.getRoleData().getRoleMap(user_role_id);
			if (item.getIs_default() == 1) {
				mStaffItem.setUser_role_id(user_role_id);
				mActivity.onShowRole(item.getRname());
				break;
			}
		}
	}

	protected void onSetDapartName() {
		String dname = "";
		DepartItem item = mApp.getDepartData().getDepartMap(mStaffItem.getDep_id());
		dname = item.getDname();
		mActivity.onShowDepartName(dname);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (getIsSelectDepart(resultCode) && data != null) {
			int did = data.getIntExtra("Did", 0);
			mStaffItem.setDep_id(did);
			onSetDapartName();
		}
	}

	// 10106: result code returned by CreateSDidActivity after a department is picked
	private boolean getIsSelectDepart(int resultCode) {
		return resultCode == 10106;
	}

	protected void onSelectedDepart() {
		Intent it = new Intent(mActivity, CreateSDidActivity.class);
		it.putExtra("Did", mStaffItem.getDep_id());
		mActivity.startActivityForResult(it, 1);
	}

	/**
	 * Over the cap, the field is reset to the value last stored in mStaffItem and the cursor moves
	 * to its end. This fires the watcher again with the shorter text.
	 */
	protected void onInputName(String str, EditText name_edit) {
		if (str.length() > MaxNameLen) {
			name_edit.setText(mStaffItem.getUname());
			name_edit.setSelection(name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setUname(str.trim());
		}
	}

	protected void onInputEmail(String str, EditText email_edit) {
		if (str.length() > MaxEmailLen) {
			email_edit.setText(mStaffItem.getEmail());
			email_edit.setSelection(email_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setEmail(str.trim());
		}
	}

	protected void onInputPosition(String str, EditText position_edit) {
		if (str.length() > MaxPositionLen) {
			position_edit.setText(mStaffItem.getJob());
			position_edit.setSelection(position_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setJob(str.trim());
		}
	}

	/**
	 * The phone field fills the account, and onSave then copies the account into the phone as
	 * well.
	 */
	protected void onInputPhone(String str, EditText phone_edit) {
		if (str.length() > MaxPhoneLen) {
			phone_edit.setText(mStaffItem.getAccount());
			phone_edit.setSelection(phone_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setAccount(str.trim());
		}
	}

	protected void onInputTele(String str, EditText tel_edit) {
		if (str.length() > MaxTeleLen) {
			tel_edit.setText(mStaffItem.getTele());
			tel_edit.setSelection(tel_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setTele(str.trim());
		}
	}

	/**
	 * index is a position in the role list; it is turned into a role id before it is stored and
	 * its name shown.
	 */
	protected void onRole(int index) {
		int user_role_id = mApp.getRoleData().getRoleListItem(index);
		mStaffItem.setUser_role_id(user_role_id);
		RoleItem item = mApp.getRoleData().getRoleMap(user_role_id);
		mActivity.onShowRole(item.getRname());
	}

	/**
	 * The checks run in order: empty name, then empty account, then an account whose length is not
	 * 11. For example, a 10-digit account gets the account prompt and nothing is sent. The phone
	 * is set from the account first, so the sent item carries both.
	 */
	protected void onSave(){
			mStaffItem.setPhone(mStaffItem.getAccount());// 手机号
			if (TextUtils.isEmpty(mStaffItem.getUname())) {
				mToast.showToast(R.string.team_create_pepole_tips_input_name);
			} else if (TextUtils.isEmpty(mStaffItem.getAccount())) {
				mToast.showToast("请输入成员手机号");
			} else if (mStaffItem.getAccount().length() != 11) {
				mToast.showToast(R.string.team_create_pepole_tips_input_account);
			} else {
				mActivity.onShowProgressDialog();
				byte[] sendBuff = mPackage.getCreateEmployee(mStaffItem,tempPwd);
				mApp.getTcpManager().onAddSendData(true, sendBuff);
			}
	}
	
	/**
	 * Results below 20000 are success. 20017, 25010 and 25015 each get their own message, and any
	 * other result gets a generic failure.
	 */
	protected void onRevCreateEmployee(String json){
		int result = mPackage.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		if (result < 20000) {
			mToast.showToast("添加成功");
			int uid = mPackage.getStaffId(json);
			mStaffItem.setUid(uid);
			DepartItem empdep = mApp.getDepartData().getDepartMap(mStaffItem.getDep_id());
			// If the department had no staff listed, the new id also becomes its staff id. The
			// member is then added to the list and to the staff map, so the cached data includes
			// it at once.
			if (empdep.getStaffListSize() == 0) {
				empdep.setStaffId(uid);
			}
			empdep.addStaffList(uid);
			mApp.getDepartData().petStaffMap(mStaffItem);
			byte[] sendBuff = mLoginPackage.getMiscInfo();
			mApp.getTcpManager().onAddSendData(false, sendBuff);
			mActivity.setResult(10047);
			mActivity.finish();
		} else if (result == 20017) {
			mToast.showToast("该成员已存在通讯录");
		} else if(result == 25010){
			mToast.showToast(R.string.team_user_size_regist);
		} else if(result == 25015){
			mToast.showToast("账号数量已达上限");
		} else {
			mToast.showToast(R.string.save_failed);
		}
	}
}
