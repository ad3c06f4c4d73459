/*
 * Holds the role item received under the "role_item" extra, records the selected contacts type on
 * it and returns it to the caller.
 */
package com.obdevan.role.dep;

import android.content.Intent;

import com.obdevan.role.RoleItem;

public class RoleDepLogic {

	private RoleDepActivity mActivity;
	private RoleItem mRoleItem;
	
	public RoleDepLogic(RoleDepActivity mActivity) {
		this.mActivity = mActivity;
		Intent intent = mActivity.getIntent();
		mRoleItem = intent.getParcelableExtra("role_item");
		// Replays the stored type so the screen opens with the item's current choice already
		// marked.
		onSetData_type(mRoleItem.getContacts_type());
	}

	protected void onSetData_type(int data_type) {
		mRoleItem.setContacts_type(data_type);
		mActivity.onShowSelect(data_type);
	}
	
	protected void onCreate() {
		Intent intent = new Intent();
		intent.putExtra("role_item", mRoleItem);
		mActivity.setResult(121003, intent);
		mActivity.finish();
	}
	
}
