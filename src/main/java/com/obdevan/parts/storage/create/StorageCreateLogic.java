/*
 * Drives the stock-in approval form: it builds a PartsAItem from local data, fills it from the
 * user's picks, sends it to the server, and handles the reply. The constructor loads the house
 * list into mPartsData. onInitData registers the receiver, loads classes and approval templates,
 * and copies the process steps of the first type-10 template into the form. It then selects house
 * 0 and stamps the current date. Picker activities report back through onActivityResult by result
 * code. onCreatePartsApproval packages the form and queues it on the TCP manager, and the server
 * reply arrives through StorageCreateReceiver in onRevCreatePartsApproval.
 */
package com.obdevan.parts.storage.create;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsATItem;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsPItem;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.PartsSItem;
import com.obdevan.parts.house.keeper.KeeperSelectActivity;
import com.obdevan.parts.select.PartsSActivity;
import com.obdevan.parts.select.SelectItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class StorageCreateLogic {

	private TeamApplication mApp = null;
	private TeamToast mToast = null;
	private StorageCreateActivity mActivity = null;
	private StorageCreateReceiver mReceiver = null;

	private PartsAItem mPartsAItem = null;
	private PartsData mPartsData = null;
	private PartsPackage mPackage = null;
	private DateLogic mDateLogic = null;
	private PartsATItem mAtItem = null;

	/**
	 * Prints a yuan sign, at least one integer digit and exactly two decimals, so 3.5 becomes
	 * "￥3.50" and 0.456 becomes "￥0.46".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

	/**
	 * Holds the form date in seconds, not milliseconds. onSetDate multiplies it by 1000 only when
	 * formatting it.
	 */
	private long time = 0;
	/**
	 * Holds the id of the chosen type-10 approval template, not the team id. It stays 0 if no
	 * template matches, and onCreatePartsApproval sends it as the form's tid.
	 */
	private int tid = 0;

	protected PartsAItem getPartsAItem(){
		return mPartsAItem;
	}

	protected PartsData getPartsData(){
		return mPartsData;
	}

	protected long getTime(){
		return time;
	}

	protected StorageCreateLogic(StorageCreateActivity context) {
		this.mActivity = context;
		mApp = (TeamApplication)context.getApplication();
		mPackage = PartsPackage.getInstance(mApp);
		mDateLogic = new DateLogic(mApp);


		mPartsAItem = new PartsAItem();
		mPartsData = new PartsData();
		mToast = TeamToast.getToast(context);

		// This local tid shadows the field and holds the team id. It fills the house list that
		// onSetHouse later indexes.
		int tid = mApp.getTeamInfo().getTeam_id();
		int uid = mApp.getUserInfo().getUser_id();

		mApp.getSQLiteHelper().queryHouse(mApp, tid, uid, mPartsData);
	}

	/**
	 * Each call creates a new receiver and overwrites mReceiver, so it pairs with one
	 * onUnRegisterReceiver call for the same instance.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new StorageCreateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}


	protected void onInitData(){
		onRegisterReceiver();

		int tid = mApp.getTeamInfo().getTeam_id();
		int uid = mApp.getUserInfo().getUser_id();

		mApp.getSQLiteHelper().queryPartsInClass(mApp, tid, uid, mPartsData);
		mApp.getSQLiteHelper().queryPartsAT(mApp, tid, uid, mPartsData);

		// Only the first template whose type is 10 is taken, and the loop stops there.
		for (int i = 0; i < mPartsData.getPartsATListSize(); i++) {
			int id = mPartsData.getPartsATListItem(i);
			PartsATItem item = mPartsData.getPartsATMap(id);
			if(item.getType() == 10){
				this.tid = id;
				break;
			}
		}
		mAtItem = mPartsData.getPartsATMap(this.tid);

		// Loads the template's process steps into mAtItem, which the loop below reads.
		mApp.getSQLiteHelper().queryPartsP(mApp, tid, uid, mAtItem);
		// The list is cleared first, so running onInitData again does not add the step ids twice.
		// Each step keeps the template's id, tid and title, while its assigned user is set later.
		mPartsAItem.clearProceList();
		for (int i = 0; i < mAtItem.getProceListSize(); i++) {
			int id = mAtItem.getProceListItem(i);
			PartsPItem pItem = mPartsAItem.getProceMap(id);
			PartsPItem pItem1 = mAtItem.getProceMap(id);
			pItem.setTid(pItem1.getTid());
			pItem.setTitle(pItem1.getTitle());
			mPartsAItem.addProceList(id);
		}

		// Selecting house 0 also pre-assigns the last process step to a keeper of that house.
		onSetHouse(0);

		mActivity.onNotifyReceiverSetChanged();

		onSetDate(mApp.getSystermTime());
	}

	/**
	 * An index outside the house list, including any index when the list is empty, returns without
	 * changing the form. For the last step, the current user wins if they keep this house;
	 * otherwise the first keeper is used. With no keepers, the step keeps its previous user.
	 */
	protected void onSetHouse(int position){
		if(position < 0 || position >= mPartsData.getHouseListSize())
			return;

		int hid = mPartsData.getHouseListItem(position);
		HouseItem item = mPartsData.getHouseMap(hid);

		mPartsAItem.setMid(hid);

		mActivity.onShowHouse(item.getName());

		if(mPartsAItem.getProceListSize() > 0){
			int id = mPartsAItem.getProceListItem(mPartsAItem.getProceListSize() - 1);
			PartsPItem pItem = mPartsAItem.getProceMap(id);
			if(item.containsKeeperList(mApp.getUserInfo().getUser_id())){
				pItem.setUid(mApp.getUserInfo().getUser_id());
				pItem.setUname(mApp.getUserInfo().getUname());
			}else if (item.getKeeperListSize() > 0){
				int uid = item.getKeeperListItem(0);
				StaffItem sItem  = mApp.getDepartData().getStaffMap(uid);

				pItem.setUid(uid);
				pItem.setUname(sItem.getUname());
			}
		}

		mActivity.onNotifyReceiverSetChanged();
	}

	/**
	 * An index out of range is ignored. Otherwise the class id is stored as the form's acid and
	 * its name is shown.
	 */
	protected void onSetClass(int position){
		if(position < 0 || position >= mPartsData.getPartsInCListSize())
			return;

		int cid = mPartsData.getPartsInCListItem(position);
		mPartsAItem.setAcid(cid);

		PartsCItem item = mPartsData.getPartsInCMap(cid);
		mActivity.onShowType(item.getClass_name());
	}

	/**
	 * Expects seconds. The title is the yyyy-MM-dd date followed by the stock-in suffix.
	 */
	private void onSetDate(long time){
		this.time = time;
		String date = mDateLogic.getDate(time * 1000, "yyyy-MM-dd");
		mPartsAItem.setDate(time);
		mPartsAItem.setTitle(date + "入库单据");
	}

	/**
	 * Month is zero-based as in Calendar. set() leaves the current milliseconds in place, but
	 * dividing by 1000 drops them, so the stored time is midnight local time in whole seconds.
	 */
	protected void onSetDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day, 0, 0, 0);
		onSetDate(calendar.getTimeInMillis() / 1000);
	}

	/**
	 * Passes the current selection so the picker can show it. The picker's answer comes back with
	 * result code 12073.
	 */
	protected void onGotParts(){
		Intent intent = new Intent(mActivity, PartsSActivity.class);
		intent.putExtra("select_item", mPartsAItem.getSelectItem());
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * Keepers pick from the current house and come back as code 130008, which updates the last
	 * step. Other steps use StoragePUserActivity, preselected with the current uid if nonzero, and
	 * come back as 12067 with the step echoed.
	 */
	protected void onGotCreateUser(PartsPItem pItem, boolean isKeeper){
		if(isKeeper){
			HouseItem item = mPartsData.getHouseMap(mPartsAItem.getMid());
			Intent intent = new Intent(mActivity, KeeperSelectActivity.class);
			intent.putExtra("uid", pItem.getUid());
			intent.putExtra("house_item", item);
			mActivity.startActivityForResult(intent, 1);
		}else{
			ArrayList<Integer> list = new ArrayList<Integer>();
			if(pItem.getUid() != 0)
				list.add(pItem.getUid());
			Intent intent = new Intent(mActivity, StoragePUserActivity.class);
			intent.putIntegerArrayListExtra("SelectList", list);
			intent.putExtra("PartsPItem", pItem);
			mActivity.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Checks run in order: an empty parts list is reported before any unassigned step.
	 */
	protected void onGotCreate(String remark){
		mPartsAItem.setRemark(remark);
		if(mPartsAItem.getSelectItem().getPartsSListSize() == 0)
			mToast.showToast("请选择配件");
		else if(!isProce())
			mToast.showToast("请完成审批人设置");
		else
			mActivity.onUploadFile();
	}

	protected void onCreatePartsApproval(){
		mPartsAItem.setType(10);
		mPartsAItem.setTid(tid);

		byte[] sendbt = mPackage.onCreatePartsApproval(mPartsAItem);
		mApp.getTcpManager().onAddSendData(false, sendbt);
	}

	/**
	 * A step counts as unassigned when its uid is 0. An empty step list passes.
	 */
	protected boolean isProce(){
		for (int i = 0; i < mPartsAItem.getProceListSize(); i++) {
			int id = mPartsAItem.getProceListItem(i);
			PartsPItem proce = mPartsAItem.getProceMap(id);
			if(proce.getUid() == 0){
				return false;
			}
		}

		return true;
	}

	/**
	 * Any result below 20000 is success. The server's aid is stored before the result intent is
	 * built and before the reply is sent, because both use it.
	 */
	protected void onRevCreatePartsApproval(String json){
		int result = mPackage.getJsonResult(json);


		mActivity.onCancelDialog();

		if(result < 20000){
			int aid = mPackage.getAid(json);
			mPartsAItem.setAid(aid);

			Intent intent = new Intent();
			intent.putExtra("PartsAItem", mPartsAItem);
			mActivity.setResult(12079, intent);

			onCreateLanveLinReply();

			mActivity.finish();
		}else{
			mToast.showToast("创建失败");
		}
	}

	/**
	 * Sends a follow-up reply on the new approval, using the aid stored in
	 * onRevCreatePartsApproval.
	 */
	private void onCreateLanveLinReply(){
		ReplyItem item = new ReplyItem();
		item.setContent("提交申请成功");

		// Each step's assigned user is added to the reply's user list, unless it is the current user.
		for (int i = 0; i < mPartsAItem.getProceListSize(); i++) {
			int uid = mPartsAItem.getProceMap(mPartsAItem.getProceListItem(i)).getUid();
			if(mApp.getUserInfo().getUser_id() != uid){
				StaffItem sItem = mApp.getDepartData().getStaffMap(uid);
				UserItem uItem = new UserItem();
				uItem.setUserId(uid);
				uItem.setUserName(sItem.getUname());
				item.addUserList(uItem);
			}
		}

		byte[] sendbt = mPackage.onCreatePartsApprovalReply(mPartsAItem.getAid(), 0, item);
		mApp.getTcpManager().onAddSendData(false, sendbt);
	}

	/**
	 * Dispatches on resultCode alone: 12073 comes from the parts picker, 130008 from the keeper
	 * picker, and 12067 from the approver picker. All other codes go to picture handling.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 12073) {
			if (data != null) {
				SelectItem sItem = data.getParcelableExtra("select_item");
				if (sItem != null) {
					// Replaces the whole selection rather than merging into it, so parts removed
					// in the picker disappear from the form.
					mPartsAItem.getSelectItem().clearPartsSList();
					mPartsAItem.getSelectItem().addAllPartsSList(sItem.getPartsSList());
					mPartsAItem.getSelectItem().putAllPartsSMap(sItem.getPartsSMap());

					mActivity.onNotifyDataSetChanged();

					// num adds both counts, while sum prices only Mcount. For example, Mcount 2,
					// Scount 3 and price 1.5 give num 5 and sum "￥3.00".
					double sum = 0;
					int num = 0;
					for (int i = 0; i < mPartsAItem.getSelectItem().getPartsSListSize(); i++) {
						int id = mPartsAItem.getSelectItem().getPartsSListItem(i);
						PartsSItem item = mPartsAItem.getSelectItem().getPartsSMap(id);
						num = num + item.getMcount() + item.getScount();
						sum = sum + item.getMcount() * item.getPartsItem().getPrice();
					}

					mActivity.onShowNum(num + "");
					mActivity.onShowSum(mFormat.format(sum));
				}
			}
		}else if (resultCode == 130008){
			// Always applies to the last process step, the one a keeper fills.
			int uid = data.getIntExtra("uid", 0);
			if(mPartsAItem.getProceListSize() > 0){
				int id = mPartsAItem.getProceListItem(mPartsAItem.getProceListSize() - 1);
				PartsPItem pItem = mPartsAItem.getProceMap(id);

				pItem.setUid(uid);
				pItem.setUname(mApp.getDepartData().getStaffMap(uid).getUname());

				mActivity.onNotifyReceiverSetChanged();
			}
		}else if (resultCode == 12067){
			if(data != null){
				PartsPItem pItem = data.getParcelableExtra("PartsPItem");
				// The echoed item is used only for its sort value. The step is looked up in the
				// form's own map under that key, so the form's object is updated.
				pItem = mPartsAItem.getProceMap(pItem.getSort());

				ArrayList<Integer> list = data.getIntegerArrayListExtra("SelectList");
				// An empty selection leaves the step's user unchanged. Otherwise only the first id
				// is used.
				if(list.size() > 0){
					int uid = list.get(0);
					pItem.setUid(uid);
					pItem.setUname(mApp.getDepartData().getStaffMap(uid).getUname());
				}

				mActivity.onNotifyReceiverSetChanged();
			}
		}else{
			mActivity.onPicResult(requestCode, resultCode, data);
		}
	}

}
