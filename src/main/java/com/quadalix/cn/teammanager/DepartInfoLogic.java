/*
 * Drives the department detail screen: it loads one department from the application's cached
 * department data by the "Did" intent extra and hands its name and staff to DepartInfoActivity.
 * Requests such as dissolving the department go out as byte packets through the TCP manager.
 * Replies come back as broadcasts that DepartInfoReceiver routes into the onRev methods. After any
 * change, from a broadcast or from a child screen's result code, the item is re-read from the
 * cache and the activity is told to redraw. initData must run before onUnRegisterReceiver, because
 * it creates the receiver that method removes.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.login.LoginPackage;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class DepartInfoLogic {
	
	private DepartInfoActivity mActivity;
	private TeamToast mToast;
	private TeamPackage mPackage;

	private TeamApplication mApp;
	private LoginPackage mLoginPackage;
	private DepartInfoReceiver mReceiver;
	
	private final int departId;

	private DepartItem mItem;

	protected DepartInfoLogic(DepartInfoActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = TeamPackage.getInstance(mApp);
		this.mLoginPackage = LoginPackage.getInstance(mApp);
		
		// A missing extra yields id 0, which is then used for the cache lookup like any other id.
		this.departId = mActivity.getIntent().getIntExtra("Did", 0);
		this.mToast = TeamToast.getToast(mActivity);

		this.mItem = mApp.getDepartData().getDepartMap(departId);
	}

	protected void initData() {
		onSetTitle();
		onRegisterReceiver();
	}
	
	protected void onSetTitle(){
		mActivity.onShowTitle(mItem.getDname());
	}

	protected void onRegisterReceiver(){
		mReceiver = new DepartInfoReceiver(this);
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, itFilter);
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected DepartItem getDepartItem(){
		return mItem;
	}

	// 解散部门
	protected void onDimissDepart() {
		// The dialog stays up until onRevDeleteDepartment sees a reply carrying this department's
		// id.
		mActivity.onShowProgressDialog();
		byte[] temp = mPackage.getDeleteDepartment(departId);
		mApp.getTcpManager().onAddSendData(false, temp);
	}

	protected void onRevDeleteDepartment(String json) {
		int ret = mPackage.getJsonResult(json);
		int uid = mPackage.getDepartId(json);
		// Replies for other departments are ignored, so their dialog and toasts never touch this
		// screen.
		if (uid == departId) {
			mActivity.onCancelProgressDialog();
			// Any result below 20000 counts as success; the misc info is then re-requested and the
			// screen closes.
			if (ret < 20000) {
				mToast.showToast(R.string.delete_ret_ok);
				byte[] temp = mLoginPackage.getMiscInfo();
				mApp.getTcpManager().onAddSendData(false, temp);
				mActivity.finish();
			} else if (ret == 20036){
				mToast.showToast(R.string.team_depart_failure_prompt);
			} else if (ret == 20046){
				mToast.showToast("该部门存在成员，无法解散");
			} else {
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}
	
	//编辑上级部门
	protected void onEditDepart() {
		Intent intent = new Intent();
		intent.setClass(mActivity, DepSDidActivity.class);
		// Passes the current parent id as "Did" together with this department's dep_id.
		intent.putExtra("Did", mItem.getPdid());
		intent.putExtra("dep_id", mItem.getDep_id());
		mActivity.startActivityForResult(intent, 1);
	}
	
	//编辑部门名称
	protected void onEditName() {
		Intent intent = new Intent();
		intent.setClass(mActivity, DepartEditActivity.class);
		intent.putExtra("Did", departId);
		mActivity.startActivityForResult(intent, 1);
	}

	// 组织架构更新后刷新本部门数据
	protected void onRevTeamOrganization(String json) {
		// Ignores the json and re-reads the department from the application cache, so the display
		// follows whatever the cache now holds.
		mItem = mApp.getDepartData().getDepartMap(departId);
		mActivity.onNotifyDataSetChanged();
	}

	// 创建员工
	protected void onCreateEmp() {
		Intent intent = new Intent();
		intent.setClass(mActivity, CreataEmpActivity.class);
		intent.putExtra("Did", departId);
		mActivity.startActivityForResult(intent, 1);
	}
	
	//编辑员工信息
	protected void onItemClick(int position) {
		// Positions outside the staff list are dropped, so an empty list opens nothing.
		if (position >= 0 && position < mItem.getStaffListSize()){
			Intent intent = new Intent(mActivity,EmpInfoActivity.class);
			intent.putExtra("uid", mItem.getStaffListItem(position));
			mActivity.startActivityForResult(intent, 1);
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Each handled code re-reads the department from the cache, and only 10046 also refreshes
		// the title. The request code is not checked.
		if (resultCode == 10046){
			mItem = mApp.getDepartData().getDepartMap(departId);
			mActivity.onNotifyDataSetChanged();
			onSetTitle();
		} else if (resultCode == 10045){
			mItem = mApp.getDepartData().getDepartMap(departId);
			mActivity.onNotifyDataSetChanged();
		} else if (resultCode == 10047){
			mItem = mApp.getDepartData().getDepartMap(departId);
			mActivity.onNotifyDataSetChanged();
		}
	}
}
