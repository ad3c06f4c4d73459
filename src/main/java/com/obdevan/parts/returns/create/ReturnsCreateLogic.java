/*
 * Holds the state of one parts return form and drives its whole flow. Setup loads houses and
 * approval templates from the local database and copies the steps of the first template of type 10
 * into the form. It then picks the first house and its keeper and sets the default returning user
 * and date. Every picker screen starts with request code 1, and results are told apart by their
 * result code. Submitting checks the parts and approvers, waits for the attachment upload and
 * sends the form over TCP. The reply broadcast, through ReturnsCreateReceiver, then finishes the
 * activity with the created item as its result.
 */
package com.obdevan.parts.returns.create;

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

public class ReturnsCreateLogic {
	
	/**
	 * Formats amounts with two decimals after the currency sign, so 15 becomes "￥15.00".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
	
	private ReturnsCreateActivity mActivity = null;
	private ReturnsCreateReceiver mReceiver = null;
	private TeamApplication mApp = null;
	private PartsPackage mPackage = null;
	private DateLogic mDateLogic = null;
	private PartsAItem mPartsAItem = null;
	private PartsData mPartsData = null;
	private PartsATItem mAtItem = null;
	private TeamToast mToast = null;
	
	private int tid = 0;
	/**
	 * Holds the form date in seconds, which is the unit onSetDate works in.
	 */
	private long time = 0;

	/**
	 * Only the house list is loaded here, because the activity builds its house menu from
	 * getPartsData right after this constructor returns.
	 */
	protected ReturnsCreateLogic(ReturnsCreateActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		mPackage = PartsPackage.getInstance(mApp);
		mDateLogic = new DateLogic(mApp);
		mPartsAItem = new PartsAItem();
		mPartsData = new PartsData();
		mToast = TeamToast.getToast(mActivity);
		int teamId = mApp.getTeamInfo().getTeam_id();
		int userId = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryHouse(mApp, teamId, userId, mPartsData);
	}

	protected PartsAItem getPartsAItem() {
		return mPartsAItem;
	}

	protected PartsData getPartsData() {
		return mPartsData;
	}
	
	protected long getTime(){
		return time;
	}
	
	/**
	 * This receiver is registered from onInitData and released from the activity's onDestroy, and
	 * replies to the submitted form arrive through this action.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new ReturnsCreateReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, mFilter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onRegisterReceiver();
		int teamId = mApp.getTeamInfo().getTeam_id();
		int userId = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryPartsAT(mApp, teamId, userId, mPartsData);
		// find the approval template of type 10
		for (int i = 0; i < mPartsData.getPartsATListSize(); i++) {
			int id = mPartsData.getPartsATListItem(i);
			PartsATItem item = mPartsData.getPartsATMap(id);
			if (item.getType() == 10) {
				tid = id;
				break;
			}
		}
		// If no template has type 10, tid stays 0 and the template is looked up under key 0.
		mAtItem = mPartsData.getPartsATMap(tid);
		mApp.getSQLiteHelper().queryPartsP(mApp, teamId, userId, mAtItem);
		mPartsAItem.clearProceList();
		// Each template step is copied by sort key, taking only its tid and title, and approvers
		// are filled in later by the pickers or by onSetHouse. The step list is cleared first so
		// that its entries are not duplicated.
		for (int i = 0; i < mAtItem.getProceListSize(); i++) {
			int sort = mAtItem.getProceListItem(i);
			PartsPItem item = mPartsAItem.getProceMap(sort);
			PartsPItem tem = mAtItem.getProceMap(sort);
			item.setTid(tem.getTid());
			item.setTitle(tem.getTitle());
			mPartsAItem.addProceList(sort);
		}
		mActivity.onNotifyReceiverSetChanged();
		// Selecting house index 0 also fills the last step with a keeper, which needs the steps
		// copied above to be in place.
		onSetHouse(0);
		mPartsAItem.setBuid(userId);
		mActivity.onShowUname(mApp.getUserInfo().getUname());
		// The system time is taken as seconds, because onSetDate multiplies it by 1000 for
		// formatting.
		onSetDate(mApp.getSystermTime());
	}

	protected void onSetHouse(int index) {
		// An index past the end of the house list changes nothing, and that includes any index
		// when no house is loaded.
		if(index < mPartsData.getHouseListSize()){
			int id = mPartsData.getHouseListItem(index);
			// Switching to another house drops the chosen parts and resets the totals to zero,
			// while choosing the same house again keeps them.
			if(id != mPartsAItem.getMid()){
				mPartsAItem.getSelectItem().clearPartsSList();
				mActivity.onShowNum("总计：0");
				mActivity.onShowSum(mFormat.format(0L));
				mActivity.onNotifyDataSetChanged();
			}
			HouseItem item = mPartsData.getHouseMap(id);
			mPartsAItem.setMid(id);
			mActivity.onShowHouse(item.getName());
			// the last step goes to a keeper of the selected house
			if(mPartsAItem.getProceListSize() > 0){
				int sort = mPartsAItem.getProceListItem(mPartsAItem.getProceListSize() - 1);
				PartsPItem pitem = mPartsAItem.getProceMap(sort);
				// The current user is preferred as keeper when they keep this house. Otherwise the
				// first keeper of the house is taken, and when the house has no keepers the step
				// keeps its previous approver.
				if(item.containsKeeperList(mApp.getUserInfo().getUser_id())){
					pitem.setUid(mApp.getUserInfo().getUser_id());
					pitem.setUname(mApp.getUserInfo().getUname());
				}else if(item.getKeeperListSize() > 0){
					id = item.getKeeperListItem(0);
					pitem.setUid(id);
					pitem.setUname(mApp.getDepartData().getStaffMap(id).getUname());
				}
			}
			mActivity.onNotifyReceiverSetChanged();
		}
	}

	private void onSetDate(long time) {
		this.time = time;
		// The title is the date in yyyy-MM-dd format followed by the fixed return-form suffix.
		String date = mDateLogic.getDate(time * 1000, "yyyy-MM-dd");
		mPartsAItem.setDate(time);
		mPartsAItem.setTitle(date + "退还单据");
	}

	protected void onSetDate(int year, int month, int day) {
		Calendar mCalendar = Calendar.getInstance();
		// Calendar months are zero-based, so month 0 is January. set() leaves the current
		// milliseconds in place, and the division by 1000 below drops them.
		mCalendar.set(year, month, day, 0, 0, 0);
		onSetDate(mCalendar.getTimeInMillis() / 1000l);
	}

	protected void onGotUser() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// The current returning user is passed as the preselection only when one is set.
		if(mPartsAItem.getBuid() != 0){
			list.add(mPartsAItem.getBuid());
		}
		Intent intent = new Intent(mActivity, UserReturnsActivity.class);
		intent.putIntegerArrayListExtra("SelectList", list);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotParts() {
		Intent intent = new Intent(mActivity, PartsSActivity.class);
		intent.putExtra("select_item", mPartsAItem.getSelectItem());
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotCreateUser(PartsPItem item, boolean isKeeper) {
		// The keeper step opens a keeper picker for the chosen house, which answers with result
		// 130008. Other steps open a staff picker, which answers with 12067 and carries the step
		// along so that its sort comes back.
		if(isKeeper){
			HouseItem house = mPartsData.getHouseMap(mPartsAItem.getMid());
			Intent intent = new Intent(mActivity, KeeperSelectActivity.class);
			intent.putExtra("uid", item.getUid());
			intent.putExtra("house_item", house);
			mActivity.startActivityForResult(intent, 1);
		}else{
			ArrayList<Integer> list = new ArrayList<Integer>();
			if(item.getUid() != 0){
				list.add(item.getUid());
			}
			Intent intent = new Intent(mActivity, StoragePUserActivity.class);
			intent.putIntegerArrayListExtra("SelectList", list);
			intent.putExtra("PartsPItem", item);
			mActivity.startActivityForResult(intent, 1);
		}
	}

	protected void onGotCreate(String remark){
		// The remark is stored even when validation fails, so a later submit keeps it.
		mPartsAItem.setRemark(remark);
		if(mPartsAItem.getSelectItem().getPartsSListSize() == 0){
			mToast.showToast("请选择配件");
		}else if(!isProce()){
			mToast.showToast("请完成审批人设置");
		}else{
			// The approval is sent from onUploadComplete once the upload finishes, not from here.
			mActivity.onUploadFile();
		}
	}

	protected void onCreatePartsApproval() {
		mPartsAItem.setType(30);
		mPartsAItem.setTid(tid);
		// The form is packed with type 30 and the template id and then passed to the shared TCP
		// manager to send.
		byte[] bytes = mPackage.onCreatePartsApproval(mPartsAItem);
		mApp.getTcpManager().onAddSendData(false, bytes);
	}
	
	/**
	 * Returns true when every step has a non-zero uid, so an empty step list passes.
	 */
	protected boolean isProce(){
		for(int i = 0; i < mPartsAItem.getProceListSize(); i++){
			int sort = mPartsAItem.getProceListItem(i);
			if(mPartsAItem.getProceMap(sort).getUid() == 0){
				return false;
			}
		}
		return true;
	}

	protected void onRevCreatePartsApproval(String json) {
		int eid = mPackage.getJsonResult(json);
		// The progress dialog is closed on both success and failure.
		mActivity.onCancelDialog();
		// Results below 20000 count as success. On success the server's aid is stored, the form
		// goes back to the caller with result 12079, and the notice is sent before the activity
		// finishes.
		if (eid < 20000) {
			int aid = mPackage.getAid(json);
			mPartsAItem.setAid(aid);
			Intent mIntent = new Intent();
			mIntent.putExtra("PartsAItem", mPartsAItem);
			mActivity.setResult(12079, mIntent);
			onCreateLanveLinReply();
			mActivity.finish();
		} else {
			mToast.showToast("创建失败");
		}
	}

	private void onCreateLanveLinReply(){
		ReplyItem item = new ReplyItem();
		item.setContent("提交申请成功");
		for(int i = 0; i < mPartsAItem.getProceListSize(); i++){
			int sort = mPartsAItem.getProceListItem(i);
			int uid = mPartsAItem.getProceMap(sort).getUid();
			// Every step approver except the current user is listed, and a user who holds several
			// steps is listed once for each step.
			if(mApp.getUserInfo().getUser_id() != uid){
				StaffItem staff = mApp.getDepartData().getStaffMap(uid);
				UserItem uitem = new UserItem();
				uitem.setUserId(uid);
				uitem.setUserName(staff.getUname());
				item.addUserList(uitem);
			}
		}
		byte[] bytes = mPackage.onCreatePartsApprovalReply(mPartsAItem.getAid(), 0, item);
		mApp.getTcpManager().onAddSendData(false, bytes);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branches follow the result code, because every picker here was started with request
		// code 1.
		if (resultCode == 12073) {
			// parts selected
			if(data != null){
				SelectItem item = data.getParcelableExtra("select_item");
				if(item != null){
					// The previous selection, both list and map, is replaced completely rather
					// than merged.
					mPartsAItem.getSelectItem().clearPartsSList();
					mPartsAItem.getSelectItem().addAllPartsSList(item.getPartsSList());
					mPartsAItem.getSelectItem().putAllPartsSMap(item.getPartsSMap());
					mActivity.onNotifyDataSetChanged();
					double sum = 0;
					int num = 0;
					// Totals are summed over all chosen parts, so counts 2 and 3 at prices 1.5 and
					// 4 give "总计：5" and 2*1.5 + 3*4 = "￥15.00".
					for(int i = 0; i < mPartsAItem.getSelectItem().getPartsSListSize(); i++){
						int pid = mPartsAItem.getSelectItem().getPartsSListItem(i);
						PartsSItem partsSItem = mPartsAItem.getSelectItem().getPartsSMap(pid);
						num += partsSItem.getMcount();
						sum += (double) partsSItem.getMcount() * partsSItem.getPartsItem().getPrice();
					}
					mActivity.onShowNum("总计：" + num);
					mActivity.onShowSum(mFormat.format(sum));
				}
			}
		} else if (resultCode == 130007) {
			// returning user selected
			int userId = data.getIntExtra("Staff_Id", 0);
			mPartsAItem.setBuid(userId);
			StaffItem staffItem = mApp.getDepartData().getStaffMap(userId);
			mActivity.onShowUname(staffItem.getUname());
		} else if (resultCode == 130008){
			// keeper selected for the last step
			int uid = data.getIntExtra("uid", 0);
			if(mPartsAItem.getProceListSize() > 0){
				// The keeper always belongs to the last step in the list.
				int sort = mPartsAItem.getProceListItem(mPartsAItem.getProceListSize() - 1);
				PartsPItem item = mPartsAItem.getProceMap(sort);
				item.setUid(uid);
				item.setUname(mApp.getDepartData().getStaffMap(uid).getUname());
				mActivity.onNotifyReceiverSetChanged();
			}
		} else if (resultCode == 12067) {
			// approver selected for a step
			if(data != null){
				PartsPItem pitem = data.getParcelableExtra("PartsPItem");
				// The returned step is matched by its sort to the form's own step object, and that
				// object is the one updated.
				PartsPItem item = mPartsAItem.getProceMap(pitem.getSort());
				ArrayList<Integer> list  = data.getIntegerArrayListExtra("SelectList");
				// Only the first selected user becomes the approver. An empty selection leaves the
				// step unchanged but still redraws the grid.
				if(list.size() > 0){
					int uid = list.get(0);
					item.setUid(uid);
					item.setUname(mApp.getDepartData().getStaffMap(uid).getUname());
				}
				mActivity.onNotifyReceiverSetChanged();
			}
		} else {
			// Any other result code is passed to the attachment manager through the activity.
			mActivity.onPicResult(requestCode, resultCode, data);
		}
	}

}
