/*
 * Edits the customer_mgr_type of the RoleItem received under "role_item" and returns the item with
 * result code 121002, which RoleCreateLogic merges back.
 */
package com.obdevan.role.cus;

import android.content.Intent;

import com.obdevan.role.RoleItem;

public class RoleCusLogic {

	private RoleCusActivity mActivity;
	
	private RoleItem mRoleItem;
	
	public RoleCusLogic(RoleCusActivity activity) {
		mActivity = activity;
		mRoleItem = (RoleItem) activity.getIntent().getParcelableExtra("role_item");
		// Shows the incoming value as the initial selection.
		onSetData_type(mRoleItem.getCustomer_mgr_type());
	}
	
	protected void onSetData_type(int data_type) {
		mRoleItem.setCustomer_mgr_type(data_type);
		mActivity.onShowSelect(data_type);
	}
	
	protected void onCreate() {
		Intent intent = new Intent();
		intent.putExtra("role_item", mRoleItem);
		mActivity.setResult(121002, intent);
		mActivity.finish();
	}

}
