/*
 * Drives the part detail screen. It loads houses, part classes and parts from the local database
 * into the shared PartsData, decides which houses the user may see, fills the activity's fields
 * and talks to the server through the TCP manager. Requests built by PartsPackage go out through
 * onAddSendData. The JSON replies come back through PartsInfoReceiver into the onRev methods,
 * which match them to this part by its pid. Deleting runs onPartsDetele, then
 * onDeleteWarehouseParts, then onRevDeleteWarehouseParts, which removes the part from the database
 * and returns it to the caller.
 */
package com.obdevan.parts.info;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsHItem;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.edit.PartsEditActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class PartsInfoLogic {
	
	/**
	 * Formats prices with a yuan sign and always two decimals, so 12.5 shows as ￥12.50 and 0 as
	 * ￥0.00.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

	private ArrayList<Integer> mHouseList;
	private PartsInfoActivity mActivity;
	private TeamApplication mApp;
	private PartsItem mPartsItem;
	private PartsData mPartsData;
	private PartsPackage mPackage;
	private TeamToast mToast;
	
	private PartsInfoReceiver mReceiver;
	
	protected PartsInfoLogic (PartsInfoActivity context) {
		this.mActivity = context;
		mApp = (TeamApplication) mActivity.getApplication();
		mPartsData = mApp.getPartsData();
		Intent intent = mActivity.getIntent();
		// The part comes from the launching intent. Every later step reads this instance, and it
		// is the one returned to the caller after a delete.
		mPartsItem = (PartsItem) intent.getParcelableExtra("parts_item");
		mPackage = PartsPackage.getInstance(mApp);
		mHouseList = new ArrayList<Integer>();
		mToast = TeamToast.getToast(context);
	}
	
	protected PartsItem getPartsItem () {
		return mPartsItem;
	}
	
	protected PartsData getPartsData () {
		return mPartsData;
	}
	
	protected ArrayList<Integer> getHouseList () {
		return mHouseList;
	}
	
	protected void onRegisterReceiver () {
		mReceiver = new PartsInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver () {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData () {
		// The receiver is registered before any request is sent, so the reply to
		// onGetWarehousePartsInfo cannot arrive unheard.
		onRegisterReceiver();
		int tid = mApp.getTeamInfo().getTeam_id();
		int uid = mApp.getUserInfo().getUser_id();
		// The three queries fill mPartsData, which the house filter below and onInitParts read
		// right after.
		mApp.getSQLiteHelper().queryHouse(mApp, tid, uid, mPartsData);
		mApp.getSQLiteHelper().queryPartsClass(mApp, tid, uid, mPartsData);
		mApp.getSQLiteHelper().queryParts(mApp, tid, uid, mPartsData);
		mHouseList.clear();
		// admins see every house, others only the houses they keep
		for (int i = 0; i < mPartsData.getHouseListSize(); i++) {
			int hid = mPartsData.getHouseListItem(i);
			HouseItem mItem = mPartsData.getHouseMap(hid);
			// Only is_admin == 1 counts as admin; any other value falls through to the keeper
			// check.
			if (mApp.getTeamInfo().getIs_admin() == 1) {
				mHouseList.add(hid);
			}else if (mItem.containsKeeperList(uid)) {
				mHouseList.add(hid);
			}
		}
		onInitParts();
		onGetWarehousePartsInfo();
		// The same admin test shows or hides the menu button, so non-admins get no edit or delete
		// entry.
		if (mApp.getTeamInfo().getIs_admin() == 1) {
			mActivity.onSetVisibility(View.VISIBLE);
		}else {
			mActivity.onSetVisibility(View.GONE);
		}
	}
	
	protected void onInitParts () {
		// The class name is looked up by the part's cid in PartsData, which queryPartsClass filled
		// during onInitData.
		PartsCItem mCItem = mPartsData.getPartsCMap(mPartsItem.getCid());	
		mActivity.onShowCname(mCItem.getClass_name());
		mActivity.onShowName(mPartsItem.getName());
		mActivity.onShowSerial(mPartsItem.getSerial());
		mActivity.onShowUnit(mPartsItem.getUnit());
		mActivity.onShowPrice(mFormat.format(mPartsItem.getPrice()));
		mActivity.onShowModel(mPartsItem.getModel());
		mActivity.onShowUp("" + mPartsItem.getUp());
		mActivity.onShowDown("" + mPartsItem.getDown());
		mActivity.displayImage(mPartsItem.getSpic());
		// Sorts PartsData's house list with HouseComparator, putting the houses with the most
		// stock of this part first.
		Collections.sort(mPartsData.getHouseList(), new HouseComparator(mPartsItem));
		
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onGotEdit () {
		Intent intent = new Intent(mActivity, PartsEditActivity.class);
		intent.putExtra("parts_item", mPartsItem);
		// Request code 1 marks this edit launch for the result that comes back.
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onPartsDetele () {
		// Sums the part's stock over all its houses, and any positive total blocks deletion with a
		// toast. For example, counts of 0 and 3 give 3, so nothing is sent.
		int count = 0;
		for (int i = 0; i < mPartsItem.getPartsHListSize(); i++) {
			int hid = mPartsItem.getPartsHListItem(i);
			PartsHItem mItem = mPartsItem.getPartsHMap(hid);
			count += mItem.getCount();
		}
		if (count > 0) {
			mToast.showToast("该配件存在库存，不能删除");
		}else {
			onDeleteWarehouseParts();
		}
	}
	
	protected void onDeleteWarehouseParts () {
		mActivity.onShowProgressDialog();
		// The progress dialog is shown before the request goes out and is cancelled in
		// onRevDeleteWarehouseParts.
		byte[] buffer = mPackage.onDeleteWarehouseParts(mPartsItem.getPid());
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	private void onGetWarehousePartsInfo () {
		byte[] buffer = mPackage.onGetWarehousePartsInfo(mPartsItem.getPid());
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	protected void onRevGetWarehousePartsInfo (String json) {
		// Only the second element of the parsed result is checked. It must equal this part's pid
		// before the view is refreshed, so replies for other parts are ignored.
		int[] result = mPackage.onRevGetWarehousePartsInfo(json, mPartsItem);
		if (result[1] == mPartsItem.getPid()) {
			onInitParts();
		}
	}
	
	protected void onRevDeleteWarehouseParts (String json) {
		// Only a reply whose client flag equals this part's pid closes the dialog and is acted on.
		int flag = mPackage.getClient_flag(json);
		if (flag == mPartsItem.getPid()) {
			int result = mPackage.getJsonResult(json);
			mActivity.onCancelProgressDialog();
			// A result below 20000 takes the success path: the part is removed from the local
			// database, returned with result code 12072 and the activity finishes. Any other
			// result shows a failure toast and keeps the screen open.
			if (result < 20000) {
				int tid = mApp.getTeamInfo().getTeam_id();
				int uid = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().deletePartsItem(mApp, tid, uid, mPartsItem);
				
				Intent intent = new Intent();
				intent.putExtra("parts_item", mPartsItem);
				mActivity.setResult(12072, intent);
				mActivity.finish();
			}else {
				mToast.showToast("删除配件失败");
			}
		}
	}
}
