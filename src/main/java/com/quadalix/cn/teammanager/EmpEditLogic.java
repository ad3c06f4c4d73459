/*
 * Backs the staff field editor. It copies the cached staff record for the "uid" extra into a
 * private StaffItem, lets text input change only the field chosen by the edit type, and sends the
 * whole copy as an update packet on save. Input longer than the field's limit is rejected by
 * restoring the last accepted value. The cached record is changed only when EmpEditReceiver
 * delivers a successful reply for the same uid: the copy's fields are written back, name spellings
 * are recomputed when needed, the database is updated, and the activity closes with result 10045.
 */
package com.quadalix.cn.teammanager;

import android.content.IntentFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.team.TeamInstance;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

public class EmpEditLogic {

	private EmpEditReceiver mReceiver;

	private EmpEditActivity mActivity;
	private TeamPackage mPackage;
	private TeamApplication mApp;

	private TeamToast mToast;
	
	private final int Edit_Type;
	private final int UserId;
	
	/**
	 * Working copy changed by the input methods; it is kept apart so a failed or abandoned edit
	 * leaves the cached record as it was.
	 */
	private StaffItem mStaffItem;
	
	/**
	 * Limits are checked against the raw length before trimming, so 21 characters with trailing
	 * spaces are still rejected under a limit of 20.
	 */
	private final int MaxNameLen = 20; //姓名长度上限
	private final int MaxEmailLen = 50; //邮箱长度上限
	private final int MaxPositionLen = 20; //职位长度上限
	private final int MaxPhoneLen = 20; //手机长度上限
	private final int MaxTeleLen = 20; //座机长度上限
	
	
	
	public EmpEditLogic(EmpEditActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = TeamPackage.getInstance(mApp);
		this.mToast = TeamToast.getToast(mActivity);
		this.Edit_Type = mActivity.getIntent().getIntExtra(EmpEditActivity.Key_Edit_Type, EmpEditActivity.Edit_Type_Name);
		this.UserId = mActivity.getIntent().getIntExtra("uid", 0);
		StaffItem mItem = mApp.getDepartData().getStaffMap(UserId);	
		this.mStaffItem = new StaffItem();
		this.onCopyStaffItem(mItem, mStaffItem);
	}

	protected void initData() {
		// Name is also the fallback for an unexpected type, so the screen then shows the name
		// field.
		switch (Edit_Type) {
		case EmpEditActivity.Edit_Type_Position:
			mActivity.onShowTitle(R.string.position_text);
			mActivity.onShowContent(mStaffItem.getJob());
			break;
		case EmpEditActivity.Edit_Type_Phone:
			mActivity.onShowTitle(R.string.phone_text);
			mActivity.onShowContent(mStaffItem.getPhone());
			mActivity.onSetInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case EmpEditActivity.Edit_Type_Tel:
			mActivity.onShowTitle(R.string.tele_text);
			mActivity.onShowContent(mStaffItem.getTele());
			mActivity.onSetInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case EmpEditActivity.Edit_Type_Email:
			mActivity.onShowTitle(R.string.email_text);
			mActivity.onShowContent(mStaffItem.getEmail());
			break;
		case EmpEditActivity.Edit_Type_Name:
		default:
			mActivity.onShowTitle(R.string.crm_contacts_name_2);
			mActivity.onShowContent(mStaffItem.getUname());
			break;
		}
		onRegisterReceiver();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new EmpEditReceiver(this);
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, itFilter);
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Copies only these ten fields; the spelling fields are not among them, so onRevUpdateEmployee
	 * recomputes them itself for name edits.
	 */
	private void onCopyStaffItem(StaffItem mItem, StaffItem mDisItem) {
		mDisItem.setUid(mItem.getUid());
		mDisItem.setAccount(mItem.getAccount());
		mDisItem.setEmail(mItem.getEmail());
		mDisItem.setUname(mItem.getUname());
		mDisItem.setDep_id(mItem.getDep_id());
		mDisItem.setJob(mItem.getJob());
		mDisItem.setPhone(mItem.getPhone());
		mDisItem.setTele(mItem.getTele());
		mDisItem.setTeam_role(mItem.getTeam_role());
		mDisItem.setUser_role_id(mItem.getUser_role_id());
	}
	
	/**
	 * Dispatches on the fixed edit type, so only the field shown on screen changes in the copy; an
	 * unlisted type stores nothing.
	 */
	protected void onInputContent(String content, EditText content_edit){

		switch (Edit_Type) {
		case EmpEditActivity.Edit_Type_Name:
			onInputName(content, content_edit);
			break;
		case EmpEditActivity.Edit_Type_Position:
			onInputPosition(content, content_edit);
			break;
		case EmpEditActivity.Edit_Type_Phone:
			onInputPhone(content, content_edit);
			break;
		case EmpEditActivity.Edit_Type_Tel:
			onInputTele(content, content_edit);
			break;
		case EmpEditActivity.Edit_Type_Email:
			onInputEmail(content, content_edit);
			break;
		default:
			break;
		}
	}
	
	protected void onInputName(String content, EditText name_edit){
		// Example: with a stored name of 20 characters, typing a 21st restores the stored name.
		// That setText fires the watcher again with 20 characters, which passes and is stored, so
		// the cycle ends.
		if (content.length() > MaxNameLen) {
			name_edit.setText(mStaffItem.getUname());
			name_edit.setSelection(name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			// Stored trimmed, so leading or trailing spaces are not sent even though the field
			// still shows them.
			mStaffItem.setUname(content.trim());
		}
	}
	protected void onInputEmail(String content, EditText email_edit){
		if (content.length() > MaxEmailLen) {
			email_edit.setText(mStaffItem.getEmail());
			email_edit.setSelection(email_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setEmail(content.trim());
		}
	}
	protected void onInputPosition(String content, EditText position_edit){
		if (content.length() > MaxPositionLen) {
			position_edit.setText(mStaffItem.getJob());
			position_edit.setSelection(position_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setJob(content.trim());
		}
	}
	protected void onInputPhone(String content, EditText phone_edit){
		if (content.length() > MaxPhoneLen) {
			phone_edit.setText(mStaffItem.getPhone());
			phone_edit.setSelection(phone_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setPhone(content.trim());
		}
	}
	protected void onInputTele(String content, EditText tel_edit){
		if (content.length() > MaxTeleLen) {
			tel_edit.setText(mStaffItem.getTele());
			tel_edit.setSelection(tel_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setTele(content.trim());
		}
	}
	
	protected void onSave(){
		// An empty email skips the format check and falls to the last branch, so it is sent as is.
		if (Edit_Type == EmpEditActivity.Edit_Type_Name && TextUtils.isEmpty(mStaffItem.getUname())){
			// 姓名为空时不保存
		}  else if (Edit_Type == EmpEditActivity.Edit_Type_Email && !TextUtils.isEmpty(mStaffItem.getEmail())){
			if(!TextLogic.getInstance().isEmail(mStaffItem.getEmail())){
			mToast.showToast(R.string.register_email_failure_prompt);
			}else {
				mActivity.onShowProgressDialog();
				byte[]temp =  mPackage.getUpdateEmployee(mStaffItem, mStaffItem.getDep_id());
				mApp.getTcpManager().onAddSendData(true, temp);		
				}
		} else {
			mActivity.onShowProgressDialog();
			byte[]temp =  mPackage.getUpdateEmployee(mStaffItem, mStaffItem.getDep_id());
			mApp.getTcpManager().onAddSendData(true, temp);			
		}
	}

	protected void onRevUpdateEmployee(String json){
		int ret = mPackage.getJsonResult(json);
		int uid = mPackage.getStaffId(json);
		// Replies for other staff ids are ignored, and the dialog stays up.
		if(UserId == uid){
			mActivity.onCancelProgressDialog();
			// As with department deletes, any result below 20000 is taken as success.
			if (ret < 20000){
				mToast.showToast(R.string.save_ok);
				//  更新本地数据库
				StaffItem  mItem = mApp.getDepartData().getStaffMap(UserId);
				// Writes the edited fields into the object returned by getStaffMap, which is then
				// saved to the database.
				onCopyStaffItem(mStaffItem, mItem);
				int teamId = mApp.getTeamInfo().getTeam_id();
				int userId = mApp.getUserInfo().getUser_id();
				
				
				//编辑名字；
				if(Edit_Type == EmpEditActivity.Edit_Type_Name){
					// The first two spelling entries for the new name go into the two spelling
					// fields.
					String[] spells = TransToSpellLogic.getInstance().getSpells(mItem.getUname());
					mItem.setSprll1(spells[0]);
					mItem.setSprll2(spells[1]);
					// Editing one's own name also updates the logged-in user's name.
					if(UserId == userId) {mApp.getUserInfo().setUname(mItem.getUname());}
				}
				// Saved under the current team and logged-in user ids. queryDepart is then called
				// on TeamInstance, before the 10045 result that makes DepartInfoLogic re-read the
				// department.
				mApp.getSQLiteHelper().updateStaff(mApp, teamId, userId, mItem);
				TeamInstance.getInstance(mApp).queryDepart();
				mActivity.setResult(10045);
				mActivity.finish();
			} else if (ret == 20036){
				mToast.showToast(R.string.team_user_failure_prompt);
			} else {
				mToast.showToast(R.string.save_failed);
			}
		}
	}
}
