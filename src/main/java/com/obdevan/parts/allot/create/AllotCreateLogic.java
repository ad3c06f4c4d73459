/*
 * Holds the state of the transfer being created and carries it from loading to submission. The
 * constructor loads houses into PartsData. onInitData registers the receiver, copies the steps of
 * the first approval template of type 10 into the PartsAItem, picks the first house as outbound
 * and stamps the date. Picker results return through onActivityResult to fill in parts and
 * approvers. onGotCreate validates and starts the upload, and onCreatePartsApproval sends the
 * packet over TCP once the upload finishes. The server reply reaches onRevCreatePartsApproval
 * through AllotCreateReceiver.
 */
package com.obdevan.parts.allot.create;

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

public class AllotCreateLogic {

	private PartsData mPartsData;
	private PartsAItem mPartsAItem;

	private AllotCreateActivity mActivity;
	private PartsPackage mPackage;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	private TeamToast mToast;
	private AllotCreateReceiver mReceiver;

	/**
	 * Amounts get a currency sign and two decimals, e.g. 12.5 becomes ￥12.50 and 0.3 becomes
	 * ￥0.30.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

	/**
	 * The chosen date in seconds, as set by onSetDate.
	 */
	private long time;
	private PartsATItem mAtItem;
	/**
	 * Id of the approval template chosen in onInitData. It keeps its default 0 if no template has
	 * type 10, and it is sent as the item's tid.
	 */
	private int tid;


	protected AllotCreateLogic(AllotCreateActivity activity) {

		this.mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = PartsPackage.getInstance(mApp);
		mDateLogic = new DateLogic(mApp);
		mPartsAItem = new PartsAItem();
		mPartsData = new PartsData();
		mToast = TeamToast.getToast(mActivity);

		int did = mApp.getTeamInfo().getTeam_id();
		int mid = mApp.getUserInfo().getUser_id();
		// Houses are loaded here rather than in onInitData because the activity builds
		// PartsHouseMenu from this PartsData right after construction.
		mApp.getSQLiteHelper().queryHouse(mApp, did, mid, mPartsData);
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
		mReceiver = new AllotCreateReceiver(this);
		IntentFilter intent = new IntentFilter();
		// Listens for the JSON client's broadcast action; AllotCreateReceiver then filters it by
		// command.
		intent.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, intent);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onRegisterReceiver();

		int did = mApp.getTeamInfo().getTeam_id();
		int mid = mApp.getUserInfo().getUser_id();

		mApp.getSQLiteHelper().queryPartsAT(mApp, did, mid, mPartsData);

		// Scans the templates in list order and stops at the first one whose type is 10.
		for (int i = 0; i < mPartsData.getPartsATListSize(); i++) {
			int id = mPartsData.getPartsATListItem(i);
			PartsATItem item = mPartsData.getPartsATMap(id);
			if (item.getType() == 10) {
				tid = id;
				break;
			}
		}
		mAtItem = mPartsData.getPartsATMap(tid);
		mApp.getSQLiteHelper().queryPartsP(mApp, did, mid, mAtItem);
		// Clearing first means a second run cannot duplicate steps. Each template step's tid and
		// title are copied into the PartsAItem step under the same key, and the keys keep the
		// template's order.
		mPartsAItem.clearProceList();
		for (int i = 0; i < mAtItem.getProceListSize(); i++) {
			int uid = mAtItem.getProceListItem(i);
			PartsPItem proceitem = mPartsAItem.getProceMap(uid);
			PartsPItem item = mAtItem.getProceMap(uid);
			proceitem.setTid(item.getTid());
			proceitem.setTitle(item.getTitle());
			mPartsAItem.addProceList(uid);
		}
		
		mActivity.onNotifyReceiverSetChanged();
		
		// Defaults the outbound house to the first one in the list. onSetOutHouse does nothing
		// when the list is empty.
		onSetOutHouse(0);
		
		// onSetDate expects seconds; it multiplies by 1000 for formatting.
		onSetDate(mApp.getSystermTime());
		
	}

	protected void onSetOutHouse(int position) {
		// A position at or past the list size changes nothing.
		if (position < mPartsData.getHouseListSize()) {
			int id = mPartsData.getHouseListItem(position);
			HouseItem item = mPartsData.getHouseMap(id);
			mPartsAItem.setMid(id);
			mActivity.onShowOutHouse(item.getName());
		}
	}

	protected void onSetInHouse(int position) {
		if (position < mPartsData.getHouseListSize()) {
			int id = mPartsData.getHouseListItem(position);
			HouseItem item = mPartsData.getHouseMap(id);
			mPartsAItem.setSid(id);
			mActivity.onShowInHouse(item.getName());
			
			// The last approval step goes to a keeper of the inbound house. That is the current
			// user if they are a keeper, otherwise the house's first keeper. With no keepers, the
			// step keeps its earlier approver.
			if (mPartsAItem.getProceListSize() > 0){
				int puid = mPartsAItem.getProceListItem(mPartsAItem.getProceListSize()-1);
				PartsPItem pitem = mPartsAItem.getProceMap(puid);
				
				if (item.containsKeeperList(mApp.getUserInfo().getUser_id())){
					pitem.setUid(mApp.getUserInfo().getUser_id());
					pitem.setUname(mApp.getUserInfo().getUname());
				}else if(item.getKeeperListSize() > 0){
					int uid = item.getKeeperListItem(0);
					pitem.setUid(uid);
					pitem.setUname(mApp.getDepartData().getStaffMap(uid).getUname());
				}
				
			}
			
			mActivity.onNotifyReceiverSetChanged();
		}
	}

	private void onSetDate(long time) {
		this.time = time;
		// Multiplies by 1000 to turn seconds into milliseconds. The title is the yyyy-MM-dd date
		// followed by a fixed suffix.
		String date = mDateLogic.getDate(time * 1000l, "yyyy-MM-dd");
		mPartsAItem.setDate(time);
		mPartsAItem.setTitle(date + "调拨单据");
	}

	protected void onSetDate(int year, int month, int day) {
		Calendar select = Calendar.getInstance();
		select.set(year, month, day, 0, 0, 0);
		// Month is zero-based, as Calendar.set expects. Dividing by 1000 gives midnight in seconds
		// and drops the milliseconds that set() leaves untouched.
		long time = select.getTimeInMillis() / 1000l;
		onSetDate(time);
	}

	/**
	 * Sends the current selection so the picker starts from it. All pickers use request code 1, so
	 * onActivityResult branches on the result code.
	 */
	protected void onGotParts() {
		Intent parts = new Intent(mActivity, PartsSActivity.class);
		parts.putExtra("select_item", mPartsAItem.getSelectItem());
		mActivity.startActivityForResult(parts, 1);
	}

	/**
	 * For the keeper step an inbound house must be chosen first, and the picker gets the step's
	 * current uid and that house. Otherwise a uid of 0 means no approver yet, so the preselection
	 * list stays empty.
	 */
	protected void onGotCreateUser(PartsPItem item, boolean isKeeper) {
		if (isKeeper) {
			if (mPartsAItem.getSid() > 0) {
				HouseItem house = mPartsData.getHouseMap(mPartsAItem.getSid());
				Intent selects = new Intent(mActivity,
						KeeperSelectActivity.class);
				selects.putExtra("uid", item.getUid());
				selects.putExtra("house_item", house);
				mActivity
						.startActivityForResult(selects, 1);
			} else {
				mToast.showToast("请先选择调入仓库");
			}
		} else {
			ArrayList<Integer> user_list = new ArrayList<Integer>();
			if (item.getUid() != 0) {
				user_list.add(item.getUid());
			}
			Intent select = new Intent(mActivity, StoragePUserActivity.class);
			select.putIntegerArrayListExtra("SelectList", user_list);
			select.putExtra("PartsPItem", item);
			mActivity.startActivityForResult(select, 1);
		}
	}

	/**
	 * Checks run in order: parts chosen, every approver set, inbound house set, inbound different
	 * from outbound. Only the first failing check shows a toast, and only when all pass does the
	 * upload start.
	 */
	protected void onGotCreate(String remark) {
		mPartsAItem.setRemark(remark);
		if (mPartsAItem.getSelectItem().getPartsSListSize() == 0) {
			mToast.showToast("请选择配件");
		} else if (!isProce()) {
			mToast.showToast("请完成审批人设置");
		} else if (mPartsAItem.getSid() == 0) {
			mToast.showToast("请选择调入仓库");
		} else if (mPartsAItem.getSid() == mPartsAItem.getMid()) {
			mToast.showToast("调入仓库不能和调出仓库相同");
		}else {
			mActivity.onUploadFile();
		}
	}

	protected void onCreatePartsApproval() {
		// Type 40 and the template id are set just before packing, so they never change during
		// editing.
		mPartsAItem.setType(40);
		mPartsAItem.setTid(tid);
		byte[] send = mPackage.onCreatePartsApproval(mPartsAItem);
		mApp.getTcpManager().onAddSendData(false, send);
	}

	/**
	 * Any step with uid 0 fails the check. An empty step list passes.
	 */
	protected boolean isProce() {
		for (int i = 0; i < mPartsAItem.getProceListSize(); i++) {
			int uid = mPartsAItem.getProceListItem(i);
			PartsPItem item = mPartsAItem.getProceMap(uid);
			if (item.getUid() == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The dialog is cancelled on every reply. States below 20000 count as success.
	 */
	protected void onRevCreatePartsApproval(String result) {
		int state = mPackage.getJsonResult(result);
		mActivity.onCancelDialog();
		if (state < 20000) {
			int aid = mPackage.getAid(result);
			mPartsAItem.setAid(aid);
			Intent back = new Intent();
			back.putExtra("PartsAItem", mPartsAItem);
			// The result is set before finish so the calling screen receives the item with its new
			// aid. The reply notice needs that aid, so it goes after setAid.
			mActivity.setResult(12079, back);
			onCreateLanveLinReply();
			mActivity.finish();
		} else {
			mToast.showToast("创建失败");
		}
	}

	private void onCreateLanveLinReply() {
		ReplyItem item = new ReplyItem();
		item.setContent("提交申请成功");
		
		// Each approval step's approver is added to the reply unless it is the current user.
		for (int i = 0; i < mPartsAItem.getProceListSize(); i++) {
			int uid = mPartsAItem.getProceMap(mPartsAItem.getProceListItem(i)).getUid();
			if (mApp.getUserInfo().getUser_id() != uid) {
				StaffItem staff = mApp.getDepartData().getStaffMap(uid);
				UserItem user = new UserItem();
				user.setUserId(uid);
				user.setUserName(staff.getUname());
				item.addUserList(user);
			}
		}
		byte[] send = mPackage.onCreatePartsApprovalReply(mPartsAItem.getAid(),
				0, item);
		mApp.getTcpManager().onAddSendData(false, send);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The 12073 branch replaces the whole selection and then recomputes the totals. For
		// example, 2 parts at 3.5 plus 1 at 10 gives num 3 and sum 17.0, shown as ￥17.00.
		if (resultCode == 12073) {
			if (data != null) {
				SelectItem select = data.getParcelableExtra("select_item");
				if (select != null) {
					mPartsAItem.getSelectItem().clearPartsSList();
					mPartsAItem.getSelectItem().addAllPartsSList(select.getPartsSList());
					mPartsAItem.getSelectItem().putAllPartsSMap(select.getPartsSMap());
					mActivity.onNotifyDataSetChanged();
					int num = 0;
					double sum = 0;
					for (int i = 0; i < mPartsAItem.getSelectItem().getPartsSListSize(); i++) {
						int id = mPartsAItem.getSelectItem().getPartsSListItem(i);
						PartsSItem item = mPartsAItem.getSelectItem().getPartsSMap(id);
						num += item.getMcount();
						sum +=  item.getMcount() * item.getPartsItem().getPrice();
					}
					mActivity.onShowNum(num + "");
					mActivity.onShowSum(mFormat.format(sum));
				}
			}
			
		} else if (resultCode == 130008) {
			// Assigns the last approval step, which is the same step onSetInHouse fills from the
			// inbound house's keepers.
			int uid = data.getIntExtra("uid", 0);
			
			if (mPartsAItem.getProceListSize() > 0){
				int puid = mPartsAItem.getProceListItem(mPartsAItem.getProceListSize()-1);
				PartsPItem pitem = mPartsAItem.getProceMap(puid);
				pitem.setUid(uid);
				pitem.setUname(mApp.getDepartData().getStaffMap(uid).getUname());
			
				mActivity.onNotifyReceiverSetChanged();
			}
			
		} else if (resultCode == 12067) {
			if (data != null) {
				PartsPItem item = data
						.getParcelableExtra("PartsPItem");
				// The returned step's sort value is the key of the step to update. Only the first
				// selected uid is used; an empty selection leaves the approver as it was, but the
				// list is still refreshed.
				PartsPItem pitem = mPartsAItem.getProceMap(item.getSort());
				ArrayList<Integer> suid = data
						.getIntegerArrayListExtra("SelectList");
				if (suid.size() > 0) {
					int uid = suid.get(0);
					pitem.setUid(uid);
					pitem.setUname(mApp.getDepartData().getStaffMap(uid).getUname());
				}
				mActivity.onNotifyReceiverSetChanged();
			}
		} else {
			// Every other result code goes to the upload manager for picture and file picks.
			mActivity.onPicResult(requestCode, resultCode, data);
		}
	}
}
