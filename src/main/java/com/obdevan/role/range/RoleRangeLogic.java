/*
 * Holds the role being edited on the range screen, read from the "role_item" extra. onInit redraws
 * both the scope and the department names. The department picker is started with request code 1,
 * and only its 10106 result replaces the department list. onCreate returns the role with result
 * code 121001.
 */
package com.obdevan.role.range;

import android.content.Intent;
import android.text.TextUtils;

import com.quadalix.cn.depart.DepartItem;
import com.obdevan.role.RoleItem;

import org.talbenor.data.TeamApplication;

public class RoleRangeLogic {

	private TeamApplication mApp;
	private RoleRangeActivity mActivity;
	private RoleItem mRoleItem;

	public RoleRangeLogic(RoleRangeActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mRoleItem = mActivity.getIntent().getParcelableExtra("role_item");
	}

	/**
	 * Joins department names with ";"; e.g. ids [3,5] named Sales and Ops give "Sales;Ops", and an
	 * empty list gives "".
	 */
	protected void onInit() {
		mActivity.onShowSelect(mRoleItem.getData_type());
		String range = "";
		for (int i = 0; i < mRoleItem.getDepListSize(); i++) {
			int did = mRoleItem.getDepListItem(i);
			DepartItem item = mApp.getDepartData().getDepartMap(did);
			if (TextUtils.isEmpty(range)) {
				range = item.getDname();
			} else {
				range += ";" + item.getDname();
			}
		}
		mActivity.onShowRange(range);
	}

	protected void onSetData_type(int data_type) {
		mRoleItem.setData_type(data_type);
		onInit();
	}

	public void onGotDep() {
		Intent intent = new Intent(mActivity, RoleDidActivity.class);
		intent.putExtra("role_item", mRoleItem);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onCreate(){
		Intent data = new Intent();
		data.putExtra("role_item", mRoleItem);
		mActivity.setResult(121001, data);
		mActivity.finish();
	}
	
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// A result other than 10106, such as leaving the picker without saving, leaves the role
		// unchanged.
		if(resultCode == 10106){
			RoleItem mItem = data.getParcelableExtra("role_item");
			// The list is cleared first, so the picked departments replace the old ones rather
			// than merging with them.
			mRoleItem.clearDepList();
			mRoleItem.addAllDepList(mItem.getDepList());
			onInit();
		}
	}
}
