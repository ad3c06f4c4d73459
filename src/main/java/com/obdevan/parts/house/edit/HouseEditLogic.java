/*
 * Holds the editing state for the single warehouse passed in as the "house_item" extra and turns
 * user actions into requests queued on the app's TCP manager. mKeeperList is the working list of
 * keeper user ids, shared with KeeperAdapter through getKeeperList and replaced when the user
 * picker returns. Replies arrive through HouseEditReceiver and are matched to this warehouse by
 * hid. On success they update the local SQLite copy, return the item as the activity result and
 * finish. onInitData must run first, because it registers that receiver.
 */
package com.obdevan.parts.house.edit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.house.create.HouseUserActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class HouseEditLogic {

	/**
	 * Keeper ids in display order; the grid shows one cell per id plus a trailing add cell.
	 */
	private ArrayList<Integer> mKeeperList;
	private HouseEditActivity mActivity;
	private HouseEditReceiver mReceiver;
	private PartsPackage mPackage;
	private TeamApplication mApp;
	private HouseItem mHouseItem;
	private TeamToast mToast;

	public HouseEditLogic(HouseEditActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mKeeperList = new ArrayList<Integer>();
		// The caller must supply this extra, because onInitData reads its name without a null
		// check.
		this.mHouseItem = mActivity.getIntent().getParcelableExtra("house_item");
		this.mPackage = PartsPackage.getInstance(mApp);
		this.mToast = TeamToast.getToast(mActivity);
	}

	protected ArrayList<Integer> getKeeperList() {
		return mKeeperList;
	}

	protected void onRegisterReceiver(){
		mReceiver = new HouseEditReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			mActivity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, intentFilter);
		}
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData(){
		onRegisterReceiver();
		mActivity.onShowName(mHouseItem.getName());
		mKeeperList.clear();
		// Only keepers still present in the department data are kept: ids [5, 9], where 9 is no
		// longer staff, give [5].
		for (int i = 0; i < mHouseItem.getKeeperListSize(); i++) {
			int uid = mHouseItem.getKeeperListItem(i);
			if(mApp.getDepartData().containsDepartStaff(uid)){
				mKeeperList.add(uid);
			}
		}
		mActivity.onNotifyDataSetChanged();
	}

	protected void onItemClick(int position){
		// Only the trailing add cell reacts: with 3 keepers it sits at position 3, and taps on
		// keeper cells do nothing.
		if(mKeeperList.size() == position){
			Intent intent = new Intent(mActivity, HouseUserActivity.class);
			// The current ids are sent as "SelectList", and the chosen list comes back under the
			// same key in onActivityResult.
			intent.putExtra("SelectList", mKeeperList);
			mActivity.startActivityForResult(intent, 1);
		}
	}

	protected void onDeleteHouse(){
		mActivity.onShowProgressDialog();
		// The reply to this queued request is handled by onRevDeleteWarehouse, which also closes
		// the progress dialog.
		byte[] bt = mPackage.onDeleteWarehouse(mHouseItem.getHid());
		mApp.getTcpManager().onAddSendData(false, bt);
	}

	protected void onEditHouse(String name){
		mHouseItem.setName(name);
		if(TextUtils.isEmpty(name)){
			mToast.showToast("仓库名称不能为空");
			return;
		}
		if(mKeeperList.size() == 0){
			mToast.showToast("仓库管理员不能为空");
			return;
		}
		// The keepers are copied into the item only after the name and list checks pass, and then
		// the whole item is sent.
		mHouseItem.clearKeeperList();
		mHouseItem.addAllKeeperList(mKeeperList);
		onUpdateWarehouseInfo();
	}

	private void onUpdateWarehouseInfo(){
		mActivity.onShowProgressDialog();
		byte[] bt = mPackage.onUpdateWarehouseInfo(mHouseItem);
		mApp.getTcpManager().onAddSendData(false, bt);
	}

	protected void onRevUpdateWarehouseInfo(String result){
		// Only a reply whose client flag equals this hid is handled; any other leaves the dialog
		// and screen as they are.
		if(mPackage.getClient_flag(result) == mHouseItem.getHid()){
			mActivity.onCancelProgressDialog();
			// Below 20000, the local row is updated and the screen finishes; any other value keeps
			// the screen open and shows a toast.
			if(mPackage.getJsonResult(result) < 20000){
				int teamId = mApp.getTeamInfo().getTeam_id();
				int userId = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().updateHouseItem(mApp, teamId, userId, mHouseItem);
				Intent intent = new Intent();
				intent.putExtra("house_item", mHouseItem);
				// The edited item goes back under "house_item" with result code 12077; a delete
				// uses 12078 instead.
				mActivity.setResult(12077, intent);
				mActivity.finish();
			}else{
				mToast.showToast("修改仓库失败");
			}
		}
	}

	protected void onRevDeleteWarehouse(String result){
		if(mPackage.getClient_flag(result) == mHouseItem.getHid()){
			mActivity.onCancelProgressDialog();
			int json = mPackage.getJsonResult(result);
			if(json < 20000){
				int teamId = mApp.getTeamInfo().getTeam_id();
				int userId = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().deleteHouseItem(mApp, teamId, userId, mHouseItem);
				Intent intent = new Intent();
				intent.putExtra("house_item", mHouseItem);
				mActivity.setResult(12078, intent);
				mActivity.finish();
			}else if(json == 20046){
				mToast.showToast("该仓库存在库存，不能删除");
			}else{
				mToast.showToast("删除仓库失败");
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only result code 12046 with a non-null list replaces the keepers, so a cancelled picker
		// leaves them unchanged.
		if(resultCode == 12046 && data != null){
			ArrayList<Integer> list = data.getIntegerArrayListExtra("SelectList");
			if(list != null){
				mKeeperList.clear();
				mKeeperList.addAll(list);
				mActivity.onNotifyDataSetChanged();
			}
		}
	}

}
