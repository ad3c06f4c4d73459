/*
 * Holds the state of the role-creation screen: a RoleItem that collects the chosen rights, name,
 * remark and scope settings, plus the fixed list of RoleInfo rows that the activity displays.
 * onInitData registers the broadcast receiver and fills that list. Taps toggle rights, and
 * onCreate validates the item and queues a create packet on the TCP manager. The server's reply
 * comes back through RoleCreateReceiver into onRevCreateTeamRole, which returns the finished item
 * to the caller. Sub-screens are handed the RoleItem through an intent extra, and their results
 * are merged back in onActivityResult.
 */
package com.obdevan.role.create;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.service.R;
import com.obdevan.role.RoleInfo;
import com.obdevan.role.RoleItem;
import com.obdevan.role.RolePackage;
import com.obdevan.role.cus.RoleCusActivity;
import com.obdevan.role.dep.RoleDepActivity;
import com.obdevan.role.range.RoleRangeActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class RoleCreateLogic {
	
	/**
	 * The activity whose progress dialog, list refresh, result and finish are all driven from
	 * here.
	 */
	private RoleCreateActivity mActivity;
	
	private RolePackage mPackage;
	private TeamApplication mApp;
	
	/**
	 * The role being built. The same instance is sent to the server, passed to sub-screens and
	 * returned to the caller.
	 */
	private RoleItem mRoleItem;
	/**
	 * Display rows in insertion order, so an index here is the position that onItemClick receives.
	 */
	private ArrayList<RoleInfo> mRoleList;
	
	private RoleCreateReceiver mReceiver;
	private TeamToast mToast;

	protected RoleCreateLogic(RoleCreateActivity activity) {
		mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = RolePackage.getInstance(mApp);
		
		mRoleItem = new RoleItem();
		// The starting data type. A 121001 result in onActivityResult can overwrite it.
		mRoleItem.setData_type(2);
		mRoleList = new ArrayList<RoleInfo>();
		mToast = TeamToast.getToast(activity);
	}
	
	protected RoleItem getRoleItem() {
		return mRoleItem;
	}
	
	protected ArrayList<RoleInfo> getRoleList() {
		return mRoleList;
	}
	
	/**
	 * The instance is kept in mReceiver so that onUnRegisterReceiver removes the same object it
	 * registered.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new RoleCreateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Rows appear in call order, and the first argument is the rights id rather than the position.
	 * For example, position 1 toggles right 17 and position 2 toggles right 5.
	 */
	protected void onInitData() {
		onRegisterReceiver();
		onSetRoleInfo(1, R.drawable.role_add_icon, "新建任务", "新建和批量导入售后任务");
		onSetRoleInfo(17, R.drawable.role_edit_icon, "任务修改", "修改任务报单内容");
		onSetRoleInfo(5, R.drawable.role_allot_icon, "分派任务", "首页显示待派功能，对任务进行分派");
		onSetRoleInfo(4, R.drawable.role_grab_icon, "抢单", "首页显示抢单功能");
		onSetRoleInfo(18, R.drawable.role_remind_icon, "提醒", "首页显示提醒功能");
		onSetRoleInfo(15, R.drawable.visit_icon, "回访", "首页显示回访功能，回访已完成的任务");
		onSetRoleInfo(19, R.drawable.balance_icon, "财务管理", "首页显示结算单功能，拥有财务管理权限");
		onSetRoleInfo(20, R.drawable.royalty_icon, "我的提成", "我菜单显示我的提成功能");
		onSetRoleInfo(16, R.drawable.role_record_icon, "报表", "首页显示报表功能");
		onSetRoleInfo(21, R.drawable.role_position_icon, "位置", "首页显示位置功能，查看下属位置信息");
		onSetRoleInfo(22, R.drawable.role_position_up_icon, "位置上传", "上传APP使用期间位置信息");
		onSetRoleInfo(7, R.drawable.role_cus_icon, "客户", "首页显示客户功能，查询和管理客户");
		onSetRoleInfo(14, R.drawable.role_fac_icon, "设备", "首页显示设备功能，查询和管理设备");
		onSetRoleInfo(8, R.drawable.role_parts_icon, "备件", "首页显示备件功能，查询和申请备件");
		onSetRoleInfo(9, R.drawable.role_knowledge_icon, "知识库", "首页显示知识库功能");
		onSetRoleInfo(11, R.drawable.role_team_icon, "通讯录管理", "管理通讯录部门与团队成员");
		onSetRoleInfo(12, R.drawable.role_notice_icon, "通知公告管理", "发通知及删除历史通知");
		// The list is refreshed once, after every row has been added.
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * Appends without checking for an existing row with the same id.
	 */
	protected void onSetRoleInfo(int id, int ico, String name, String remark) {
		RoleInfo info = new RoleInfo();
		info.setRights(id);
		info.setDrawable(ico);
		info.setName(name);
		info.setRemark(remark);
		mRoleList.add(info);
	}

	protected void onItemClick(int position) {
		// Out-of-range positions such as -1 are ignored. Each tap flips membership: if right 5 is
		// present, a tap removes it and the next tap adds it back.
		if (mRoleList.size() > position && position >= 0) {
			RoleInfo info = mRoleList.get(position);
			if (mRoleItem.containsRightList(info.getRights())) {
				mRoleItem.removeRightList(info.getRights());
			} else {
				mRoleItem.addRightList(info.getRights());
			}
			mActivity.onNotifyDataSetChanged();
		}
	}
	
	protected void onNameChanged(String name) {
		mRoleItem.setRname(name);
	}
	
	protected void onRemarkChanged(String remark) {
		mRoleItem.setRemark(remark);
	}

	protected void onCreate() {
		// The name is checked before the remark, so only one toast is shown per attempt. isEmpty
		// treats both null and "" as empty.
		if (TextUtils.isEmpty(mRoleItem.getRname())) {
			mToast.showToast("角色名称不能为空");
		} else if (TextUtils.isEmpty(mRoleItem.getRemark())) {
			mToast.showToast("角色说明不能为空");
		} else {
			// The dialog is shown before sending and stays up until onRevCreateTeamRole cancels
			// it.
			mActivity.onShowProgressDialog();
			byte[] buf = mPackage.onCreateTeamRole(mRoleItem);
			// This only queues the packet. The reply arrives later as a broadcast that
			// RoleCreateReceiver forwards.
			mApp.getTcpManager().onAddSendData(false, buf);
		}
	}

	protected void onRevCreateTeamRole(String json) {
		mActivity.onCancelProgressDialog();
		// Stores the server-assigned rid parsed from the reply, then queues a refresh of the team
		// role list before handing the item back under "role_item" with result code 120995.
		int rid = mPackage.getRid(json);
		mRoleItem.setRid(rid);
		byte[] buf = mPackage.onGetTeamRoleList();
		mApp.getTcpManager().onAddSendData(false, buf);
		
		Intent intent = new Intent();
		intent.putExtra("role_item", mRoleItem);
		mActivity.setResult(120995, intent);
		mActivity.finish();
	}

	protected void onGotRange() {
		// All three sub-screens use request code 1, so onActivityResult tells them apart by result
		// code instead.
		Intent intent = new Intent(mActivity, RoleRangeActivity.class);
		intent.putExtra("role_item", mRoleItem);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotCus() {
		Intent intent = new Intent(mActivity, RoleCusActivity.class);
		intent.putExtra("role_item", mRoleItem);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotDep() {
		Intent intent = new Intent(mActivity, RoleDepActivity.class);
		intent.putExtra("role_item", mRoleItem);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each result code copies only the field its screen edits. 121001 replaces the data type
        // and dep list, clearing first so that removed entries don't linger. 121002, which
        // RoleCusLogic sets, copies customer_mgr_type. 121003 copies contacts_type. Any other
        // code, such as a plain back press, leaves the item unchanged.
        if (resultCode == 121001) {
            RoleItem item = (RoleItem) intent.getParcelableExtra("role_item");
            mRoleItem.setData_type(item.getData_type());
            mRoleItem.clearDepList();
            mRoleItem.addAllDepList(item.getDepList());
            mActivity.onNotifyDataSetChanged();
        } else if (resultCode == 121002) {
        	RoleItem item = (RoleItem) intent.getParcelableExtra("role_item");
        	mRoleItem.setCustomer_mgr_type(item.getCustomer_mgr_type());
        	mActivity.onNotifyDataSetChanged();
        } else if (resultCode == 121003) {
        	RoleItem item = (RoleItem) intent.getParcelableExtra("role_item");
        	mRoleItem.setContacts_type(item.getContacts_type());
        	mActivity.onNotifyDataSetChanged();
        }
	}

}
