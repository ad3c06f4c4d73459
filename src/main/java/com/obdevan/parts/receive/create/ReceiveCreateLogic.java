/*
 * Holds one receive request (a PartsAItem) and drives its creation. The constructor loads
 * warehouses from the local database. onInitData picks the approval template, copies its process
 * steps into the request and fills defaults. The pickers started here report back through
 * onActivityResult. Submitting goes in order: onGotCreate checks the input, the activity uploads
 * attachments, then onCreatePartsApproval packs the request and queues it over TCP. The receiver
 * delivers the reply to onRevCreatePartsApproval, which closes the screen on success. Every UI
 * change goes through the activity's protected methods.
 */
package com.obdevan.parts.receive.create;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsATItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsPItem;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.PartsSItem;
import com.obdevan.parts.house.keeper.KeeperSelectActivity;
import com.obdevan.parts.select.PartsSActivity;
import com.obdevan.parts.select.SelectItem;
import com.obdevan.parts.storage.create.StoragePUserActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class ReceiveCreateLogic {

	private PartsAItem mPartsAItem;
	private PartsATItem mAtItem;
	private PartsPackage mPackage;
	private PartsData mPartsData;
	
	private ReceiveCreateActivity mActivity;
	private ReceiveCreateReceiver mReceiver;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	private TeamToast mToast;
	
	/**
	 * Currency with two decimals, for example 12.5 formats as "￥12.50".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
	/**
	 * Id of the chosen approval template; it stays 0 if no template matches.
	 */
	private int tid;
	/**
	 * Held in seconds, since onSetDate multiplies it by 1000 before formatting.
	 */
	private long time;
	
	protected ReceiveCreateLogic(ReceiveCreateActivity activity) {
		mActivity = activity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = PartsPackage.getInstance(mApp);
		mDateLogic = new DateLogic(mApp);
		mPartsAItem = new PartsAItem();
		mPartsData = new PartsData();
		mToast = TeamToast.getToast(mActivity);
		int team_id = mApp.getTeamInfo().getTeam_id();
		int group_id = mApp.getUserInfo().getUser_id();
		// Warehouses are loaded in the constructor because the activity builds its warehouse menu
		// from getPartsData right after this returns, before onInitData runs.
		mApp.getSQLiteHelper().queryHouse(mApp, team_id, group_id, mPartsData);
	}

	protected PartsAItem getPartsAItem() {
		return mPartsAItem;
	}

	protected PartsData getPartsData() {
		return mPartsData;

	}

	protected long getTime() {
		return time;
	}

	protected void onRegisterReceiver() {
		mReceiver = new ReceiveCreateReceiver(this);
		IntentFilter filter = new IntentFilter();
		// The same action string that ReceiveCreateReceiver checks before it dispatches.
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		// Needs onRegisterReceiver to have run first; onInitData is where that happens.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		int team_id = mApp.getTeamInfo().getTeam_id();
		int group_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryPartsAT(mApp, team_id, group_id, mPartsData);
		// approval template of type 20 is used for receive orders
		for(int i = 0; i < mPartsData.getPartsATListSize(); i++){
			// The loop stops at the first template whose type is 20, so when several match, the
			// earliest in the list wins.
			int id = mPartsData.getPartsATListItem(i);
			PartsATItem item = mPartsData.getPartsATMap(id);
			if(item.getType() == 20){
				tid = id;
				break;
			}
		}
		mAtItem = mPartsData.getPartsATMap(tid);
		// Loads the process steps into the chosen template before they are copied below.
		mApp.getSQLiteHelper().queryPartsP(mApp, team_id, group_id, mAtItem);
		// Clearing first keeps a repeated call from adding duplicate sort keys; each step then
		// takes the template's tid and title under the same sort key.
		mPartsAItem.clearProceList();
		for(int i = 0; i < mAtItem.getProceListSize(); i++){
			int sort = mAtItem.getProceListItem(i);
			PartsPItem pitem = mPartsAItem.getProceMap(sort);
			PartsPItem apitem = mAtItem.getProceMap(sort);
			pitem.setTid(apitem.getTid());
			pitem.setTitle(apitem.getTitle());
			mPartsAItem.addProceList(sort);
		}
		// Defaults to the first warehouse, which also assigns the approver of the last step.
		onSetHouse(0);
		mActivity.onNotifyReceiverSetChanged();
		// The borrower defaults to the current user until the borrower picker returns a result
		// (code 130007).
		mPartsAItem.setBuid(group_id);
		mActivity.onShowUname(mApp.getUserInfo().getUname());
		// The value is treated as seconds, since onSetDate multiplies it by 1000.
		onSetDate(mApp.getSystermTime());
	}
	
	protected void onSetHouse(int position){
		// An out-of-range position is ignored, so with no warehouses nothing changes.
		if(position < mPartsData.getHouseListSize()){
			int hid = mPartsData.getHouseListItem(position);
			// Picking a different warehouse discards the selected parts and resets both totals;
			// picking the current one again keeps them.
			if(hid != mPartsAItem.getMid()){
				mPartsAItem.getSelectItem().clearPartsSList();
				mActivity.onShowNum("总计：0");
				mActivity.onShowSum(mFormat.format(0));
				mActivity.onNotifyDataSetChanged();
			}
			
			HouseItem item = mPartsData.getHouseMap(hid);
			mPartsAItem.setMid(hid);
			mActivity.onShowHouse(item.getName());
			// The last step's approver is the current user if they keep this warehouse, otherwise
			// the first keeper; with no keepers the step is left unchanged.
			if(mPartsAItem.getProceListSize()>0){
				int pos = mPartsAItem.getProceListItem(mPartsAItem.getProceListSize() - 1);
				PartsPItem pitem = mPartsAItem.getProceMap(pos);
				if(item.containsKeeperList(mApp.getUserInfo().getUser_id())){
					pitem.setUid(mApp.getUserInfo().getUser_id());
					pitem.setUname(mApp.getUserInfo().getUname());
				}else if(item.getKeeperListSize()>0){
					int uid = item.getKeeperListItem(0);
					pitem.setUid(uid);
					pitem.setUname(mApp.getDepartData().getStaffMap(uid).getUname());
				}
			}
			mActivity.onNotifyReceiverSetChanged();
		}
	}
	
	private void onSetDate(long time){
		this.time = time;
		// For example 86400 seconds becomes 86400000 ms before formatting; the title is this date
		// with a fixed suffix.
		String date = mDateLogic.getDate(time * 1000, "yyyy-MM-dd");
		mPartsAItem.setDate(time);
		mPartsAItem.setTitle(date + "领用单据");
	}
	
	protected void onSetDate(int year, int month, int day){
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based here. The time is set to midnight, but milliseconds are
		// not cleared, and the division by 1000 drops them.
		calendar.set(year, month, day, 0, 0, 0);
		onSetDate(calendar.getTimeInMillis() / 1000);
	}
	
	protected void onGotParts(){
		Intent intent = new Intent(mActivity, PartsSActivity.class);
		intent.putExtra("select_item", mPartsAItem.getSelectItem());
		intent.putExtra("house_id", mPartsAItem.getMid());
		// Every picker uses request code 1, so onActivityResult tells the results apart only by
		// resultCode.
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotUser(){
		ArrayList<Integer> list = new ArrayList<Integer>();
		// A borrower id of 0 means none is set, so the picker gets an empty preselection.
		if(mPartsAItem.getBuid() != 0)
			list.add(mPartsAItem.getBuid());
		Intent intent = new Intent(mActivity, UserBuidActivity.class);
		intent.putIntegerArrayListExtra("SelectList", list);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotCreateUser(PartsPItem pitem, boolean flag){
		// flag true opens the keeper picker for the current warehouse, which returns 130008 and
		// sets the last step. Otherwise the staff picker for this step opens, which returns 12067.
		if(flag){
			HouseItem houseItem = mPartsData.getHouseMap(mPartsAItem.getMid());
			Intent intent = new Intent(mActivity, KeeperSelectActivity.class);
			intent.putExtra("uid", pitem.getUid());
			intent.putExtra("house_item", houseItem);
			mActivity.startActivityForResult(intent, 1);
		}else{
			ArrayList<Integer> list = new ArrayList<Integer>();
			if(pitem.getUid() != 0)
				list.add(pitem.getUid());
			Intent intent = new Intent(mActivity, StoragePUserActivity.class);
			intent.putIntegerArrayListExtra("SelectList", list);
			intent.putExtra("PartsPItem", pitem);
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	protected void onGotCreate(String remark){
		mPartsAItem.setRemark(remark);
		// Parts are checked before approvers, and the upload starts only when both checks pass.
		if(mPartsAItem.getSelectItem().getPartsSListSize() == 0){
			mToast.showToast("请选择配件");
		}else if(!isProce()){
			mToast.showToast("请完成审批人设置");
		}else{
			mActivity.onUploadFile();
		}
		
	}
	
	protected void onCreatePartsApproval(){
		// Type and template id are stamped onto the request only when it is packed.
		mPartsAItem.setType(20);
		mPartsAItem.setTid(tid);
		byte[] data = mPackage.onCreatePartsApproval(mPartsAItem);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	/**
	 * True when every step has a nonzero approver id; an empty step list also gives true.
	 */
	protected boolean isProce(){
		for(int i = 0; i < mPartsAItem.getProceListSize(); i++){
			int sort = mPartsAItem.getProceListItem(i);
			PartsPItem item = mPartsAItem.getProceMap(sort);
			if(item.getUid() == 0){
				return false;
			}
		}
		return true;
	}
	
	protected void onRevCreatePartsApproval(String json){
		// A result below 20000 takes the success branch; anything else only shows a toast.
		int result = mPackage.getJsonResult(json);
		// The upload dialog closes on both outcomes.
		mActivity.onCancelDialog();
		if(result < 20000){
			int aid = mPackage.getAid(json);
			mPartsAItem.setAid(aid);
			Intent intent = new Intent();
			intent.putExtra("PartsAItem", mPartsAItem);
			// The result intent is set and the reply is queued before finish closes the screen.
			mActivity.setResult(12079, intent);
			onCreateLanveLinReply();
			mActivity.finish();
		}else{
			mToast.showToast("创建失败");
		}
	}
	
	/**
	 * Builds a reply that notifies each step's approver except the current user. For example,
	 * steps with uids 5 and 7 while user 7 is logged in put only user 5 into the reply's user
	 * list.
	 */
	private void onCreateLanveLinReply(){
		ReplyItem replyItem = new ReplyItem();
		replyItem.setContent("提交申请成功");
		for(int i = 0; i< mPartsAItem.getProceListSize(); i++){
			int id = mPartsAItem.getProceMap(mPartsAItem.getProceListItem(i)).getUid();
			// Each step's approver is added to the reply's user list unless it is the current user.
			if(mApp.getUserInfo().getUser_id() != id){
				StaffItem item = mApp.getDepartData().getStaffMap(id);
				UserItem user = new UserItem();
				user.setUserId(id);
				user.setUserName(item.getUname());
				replyItem.addUserList(user);
			}
		}
		// Uses the aid returned by the server, so this must run after setAid.
		byte[] data = mPackage.onCreatePartsApprovalReply(mPartsAItem.getAid(), 0, replyItem);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 12073: parts selected, 130007: borrower selected,
		// 130008: keeper selected, 12067: approver selected
		if (resultCode == 12073) {
			if (data != null) {
				SelectItem item = data.getParcelableExtra("select_item");
				if (item != null) {
					mPartsAItem.getSelectItem().clearPartsSList();
					mPartsAItem.getSelectItem().addAllPartsSList(item.getPartsSList());
					mPartsAItem.getSelectItem().putAllPartsSMap(item.getPartsSMap());
					mActivity.onNotifyDataSetChanged();
					
					// For example, counts 2 and 3 at prices 1.5 and 4.0 give num 5 and sum
					// 2×1.5+3×4.0 = 15.0, shown as "￥15.00".
					int num = 0;
					double sum = 0;
					for(int i = 0; i < mPartsAItem.getSelectItem().getPartsSListSize(); i++){
						int pid = mPartsAItem.getSelectItem().getPartsSListItem(i);
						PartsSItem sitem = mPartsAItem.getSelectItem().getPartsSMap(pid);
						num += sitem.getMcount();
						sum += sitem.getMcount() * sitem.getPartsItem().getPrice();
					}
					mActivity.onShowNum("总计：" + num);
					mActivity.onShowSum(mFormat.format(sum));
				}
			}
		}else if(resultCode == 130007){
			// A missing extra yields uid 0.
			int uid = data.getIntExtra("Staff_Id", 0);
			mPartsAItem.setBuid(uid);
			StaffItem item = mApp.getDepartData().getStaffMap(uid);
			mActivity.onShowUname(item.getUname());
		}else if(resultCode == 130008){
			int uid = data.getIntExtra("uid", 0);
			// The keeper result always targets the last step, the same step that onSetHouse fills.
			if(mPartsAItem.getProceListSize()>0){
				int pos = mPartsAItem.getProceListItem(mPartsAItem.getProceListSize() - 1);
				PartsPItem pitem = mPartsAItem.getProceMap(pos);
				pitem.setUid(uid);
				pitem.setUname(mApp.getDepartData().getStaffMap(uid).getUname());
				mActivity.onNotifyReceiverSetChanged();
			}
		}else if(resultCode == 12067){
			if(data != null){
				PartsPItem pitem = data.getParcelableExtra("PartsPItem");
				// The returned step is matched to the local one by its sort key; only the first
				// selected uid is used, and an empty list leaves the approver unchanged.
				PartsPItem pitem_local = mPartsAItem.getProceMap(pitem.getSort());
				ArrayList<Integer> list = data.getIntegerArrayListExtra("SelectList");
				if(list.size()>0){
					int uid = list.get(0);
					pitem_local.setUid(uid);
					pitem_local.setUname(mApp.getDepartData().getStaffMap(uid).getUname());
				}
				mActivity.onNotifyReceiverSetChanged();
			}
		}else{
			// Any other result code is assumed to belong to the attachment upload manager.
			mActivity.onPicResult(requestCode, resultCode, data);
		}
	}
}
