/*
 * Edits a department name on a working copy and sends it to the server. The constructor copies the
 * cached department for the "Did" extra into mDepartItem. onInputName keeps that copy's name
 * within 20 characters, and onSave sends an update only when the trimmed name differs from the
 * cached one. onRevUpdateDepartment, fed by DepartEditReceiver, copies the edit back into the
 * cache and the SQLite store when a matching success reply arrives.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.sql.SQLiteHelper;

public class DepartEditLogic {

	private DepartEditActivity mActivity;
	private TeamApplication mApp;
	private TeamPackage mPackage;
	private TeamToast mToast;
	private DepartEditReceiver mReceiver;

	private final int departId;
	/**
	 * The limit is checked against the untrimmed text, so leading and trailing spaces count toward
	 * the 20 characters.
	 */
	private final int maxLen = 20;

	/**
	 * Working copy; the cached DepartItem changes only after the server accepts the update.
	 */
	private DepartItem mDepartItem;
	
	public DepartEditLogic(DepartEditActivity activity){
		this.mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = TeamPackage.getInstance(mApp);
		mToast = TeamToast.getToast(activity);
		Intent intent = activity.getIntent();
		departId = intent.getIntExtra("Did", 0);
		mDepartItem = new DepartItem();
		onCopyDepartItem(mApp.getDepartData().getDepartMap(departId), mDepartItem);
	}

	protected void initData() {
		mActivity.onShowContent(mDepartItem.getDname());
		onRegisterReceiver();
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new DepartEditReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Copies only the id, name, parent id and staff id; other fields on the destination are left
	 * as they are.
	 */
	private void onCopyDepartItem(DepartItem sItem, DepartItem disItem){
		disItem.setDep_id(sItem.getDep_id());
		disItem.setDname(sItem.getDname());
		disItem.setPdid(sItem.getPdid());
		disItem.setStaffId(sItem.getStaffId());
	}
	
	protected void onInputName(String name, EditText content_edit){
		// For example, typing a 21st character restores the previous accepted name and shows the
		// limit toast. Otherwise the trimmed text is stored, so "  Sales " is kept as "Sales".
		if(name.length() > maxLen){
			content_edit.setText(mDepartItem.getDname());
			content_edit.setSelection(content_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mDepartItem.setDname(name.trim());
		}
	}
	
	protected void onSave(){
		DepartItem mDepart = mApp.getDepartData().getDepartMap(departId);
		// A name made only of spaces trims to empty and is rejected here.
		if(TextUtils.isEmpty(mDepartItem.getDname())){
			mToast.showToast(R.string.team_create_depart_tips_input_name);
		}else if(!mDepartItem.getDname().equals(mDepart.getDname())) {
			mActivity.onShowProgressDialog();
			// The current parent id is passed unchanged, so only the name differs in the request.
			byte[] data = mPackage.getUpdateDepartment(mDepartItem, mDepartItem.getPdid());
			mApp.getTcpManager().onAddSendData(true, data);
		}else {
			mToast.showToast(R.string.save_ok);
			mActivity.finish();
		}
	}
	
	protected void onRevUpdateDepartment(String json){
		int result = mPackage.getJsonResult(json);
		int department_id = mPackage.getDepartId(json);
		// A reply for a different department is ignored.
		if(departId == department_id){
			mActivity.onCancelProgressDialog();
			if (result < 20000) {
				mToast.showToast(R.string.save_ok);
				DepartItem mDepart = mApp.getDepartData().getDepartMap(departId);
				// The cached item is updated from the working copy, then persisted for the current
				// team and user.
				onCopyDepartItem(mDepartItem, mDepart);
				SQLiteHelper sqLiteHelper = mApp.getSQLiteHelper();
				sqLiteHelper.updateDepart(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), mDepart);
				mActivity.setResult(10046);
				mActivity.finish();
			} else if(result == 20036) {
				mToast.showToast(R.string.team_depart_failure_prompt);
			} else {
				mToast.showToast(R.string.save_failed);
			}
		}
	}
	
}
