/*
 * Holds the state and network flow behind the grab-order detail screen. The constructor reads the
 * parcelled order_item from the launching intent and looks up its template. onInitData registers a
 * GrabInfoReceiver, fills the header and counts the user's pending orders into need_size. Requests
 * leave as byte packets through the app's TCP manager. Replies come back as broadcasts that
 * GrabInfoReceiver routes to the onRev methods, which refresh the screen or finish it with a
 * result code. onUnRegisterReceiver must only follow onInitData.
 */
package com.lanvelin.order.grab;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.quadalix.cn.team.TeamInstance;
import com.quadalix.dialog.ListDialogData;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceLogic;
import com.lanvelin.order.TempItem;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.info.CusInfoActivity;
import com.obdevan.local.LocalNavigeActivity;
import com.obdevan.role.RoleClient;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class GrabInfoLogic {

	private GrabInfoActivity mActivity;
	private GrabInfoReceiver mReceiver;
	private OrderPackage mPackage;
	private TempItem mTempItem;
	private OrderItem mOrderItem;
	private TeamToast mToast;
	private ClipboardManager cmb;
	private TeamApplication mApp;
	private ProceLogic mProceLogic;
	private OrderData mOrderData;
	/**
	 * Number of locally stored orders in status 3 or 4 that the current user processes. onSetGrab
	 * compares it with the team's max_handling.
	 */
	private int need_size;
	
	public GrabInfoLogic(GrabInfoActivity mActivity){
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		// The launching intent must carry order_item; if it is absent this is null and the next
		// line fails.
		mOrderItem = (OrderItem) mActivity.getIntent().getParcelableExtra("order_item");
		mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		mPackage = OrderPackage.getInstance(mApp);
		mToast = TeamToast.getToast(mActivity);
		cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		mProceLogic = ProceLogic.getInstance(mApp);
		mOrderData = new OrderData();
	}
	
	protected OrderItem getOrderItem(){
		return mOrderItem;
	}
	
	protected TempItem getTempItem(){
		return mTempItem;
	}
	
	/**
	 * Listens for the JSON client broadcast action. Every registration here must be matched by
	 * onUnRegisterReceiver before the activity is destroyed.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new GrabInfoReceiver(this);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, myIntentFilter);
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		onSetData();
		onChangeOrder();
	}
	
	protected void onSetData(){
		// The template is looked up again here because onGetLanveLinTempItem may fill it in, and a
		// refreshed order may carry a different tid.
		mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		mPackage.onGetLanveLinTempItem(mTempItem);
		mActivity.onShowTitle(mTempItem.getTname());
		mActivity.onShowName(mOrderItem.getTitle());
		mActivity.onShowSerial(mOrderItem.getSerial_no());
	}
	
	/**
	 * Reloads the user's orders into mOrderData and recounts need_size. For example, three orders
	 * with statuses 3, 4 and 1, all processed by the user, give need_size 2.
	 */
	private void onChangeOrder(){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		String outlet_ids = TeamInstance.getInstance(mApp).getOrderOutletIds();
		mApp.getSQLiteHelper().queryOrder(mApp, team_id, user_id, outlet_ids, mOrderData);
		// The count is reset because list replies call this method again; without the reset the
		// counts would add up across calls.
		need_size = 0;
		for (int i = 0; i < mOrderData.getOrderListSize(); i++) {
			int bill_id = mOrderData.getOrderListItem(i);
			OrderItem orderItem = mOrderData.getOrderMap(bill_id);
			if ((orderItem.getStatus() == 3 || orderItem.getStatus() == 4) && mProceLogic.isProceUser(orderItem, user_id)) {
				need_size ++;
			}
		}
	}
	
	protected void onHeadLoading(){
		// The reply arrives as broadcast type 193 and is handled by onRevGetLanveLinInfo.
		byte[] sendbuf =  mPackage.onGetLanveLinInfo(mOrderItem.getBill_id());
		mApp.getTcpManager().onAddSendData(false, sendbuf);
	}
	
	protected void onSetGrab(){
		// Grabbing is refused once the pending count reaches the limit. With max_handling 5,
		// need_size 4 proceeds and need_size 5 shows the toast.
		if (need_size < mApp.getTeamInfo().getMax_handling()) {
			for (int i = 0; i < mOrderItem.getProceListSize(); i++) {
				int node_id =  mOrderItem.getProceListItem(i);
				ProceItem proceItem = mOrderItem.getProceMap(node_id);
				// The current user is added locally to every node of type 2 before mOrderItem is
				// handed to onAssignLanveLinHandler.
				if (proceItem.getNode_type() == 2) {
					proceItem.addUserList(mApp.getUserInfo().getUser_id());
				}
			}
			// The dialog stays open until onRevAssignLanveLinHandler receives a reply for this
			// bill.
			mActivity.onShowProgressDialog();
			byte[] sendbuf =  mPackage.onAssignLanveLinHandler(mOrderItem,2);
			mApp.getTcpManager().onAddSendData(false, sendbuf);
		}else {
			mToast.showToast("您已达到最大待办数量，不能抢单");
		}
	}
	
	protected void onGotAddr(){
		// Nothing happens for an empty address. Areas is sent as provinceName and the address as
		// CityName.
		if (!TextUtils.isEmpty(mOrderItem.getAddr())) {
			Intent intent = new Intent(mActivity,
					LocalNavigeActivity.class);
			intent.putExtra("provinceName", mOrderItem.getAreas());
			intent.putExtra("CityName",
					mOrderItem.getAddr());
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	protected void onGotCusDetail(){
		CusItem cusItem = new CusItem();
		cusItem.setCid(mOrderItem.getCusid());
		cusItem.setCname(mOrderItem.getCname());

		Intent intent = new Intent(mActivity,
				CusInfoActivity.class);
		intent.putExtra("cus_item", cusItem);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onClickPhone(){
		// Offers three actions, ids 5, 6 and 7, which GrabInfoListener maps to dial, SMS and copy.
		// The phone number is used as the dialog title.
		if (!TextUtils.isEmpty(mOrderItem.getPhone())) {
			ListDialogData mData = new ListDialogData();
			mData.setTitle(mOrderItem.getPhone());
			mData.addNameList(5);
			mData.addNameList(6);
			mData.addNameList(7);
			mActivity.onShowPhoneDialog(0,mData);
		}
	}
	
	protected void onGotPhone(String phone){
		if (!TextUtils.isEmpty(phone)) {
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+phone));  
			mActivity.startActivity(intent);
		}
	}
	
	protected void onGotSMS(String content){
		if (!TextUtils.isEmpty(content)) {
			Intent mIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + content));
			mActivity.startActivity(mIntent);
		}
	}
	
	protected void onCopyPhone(String phone){
		if (!TextUtils.isEmpty(phone)) {
			cmb.setText(phone);
		}
	}
	
	protected void onRevGetLanveLinInfoList(String json){
		int action = mPackage.getType(json);
		// Only list replies of type 1 or 2 trigger a recount of need_size; other types are
		// ignored.
		if (action == 1 || action == 2) {
			onChangeOrder();
		}
	}
	
	protected void onRevGetLanveLinInfo(String json){
		int[] lanvelin  = mPackage.onRevGetLanveLinInfo(json, mOrderItem);
		// Only a reply for this bill with a result below 20000 counts; lanvelin[0] is the result
		// and lanvelin[1] is the bill id.
		if (lanvelin[1] == mOrderItem.getBill_id() && lanvelin[0] < 20000 ) {
			onSetData();
			// Each field is prepared by its template's ftype before the adapter redraws. Field ids
			// are read from the order, and their types from mTempItem, which onSetData has just
			// refreshed.
			for (int i = 0; i < mOrderItem.getFieldListSize(); i++) {
				int field_id = mOrderItem.getFieldListItem(i);
				OrderFieldItem orderFieldItem = mOrderItem.getFieldMap(field_id);
				FieldItem fieldItem = mTempItem.getFieldData().getFieldMap(field_id);
				if (fieldItem.getFtype() == 5) {
					orderFieldItem.onShowImageList();
				}else if (fieldItem.getFtype() == 6) {
					orderFieldItem.onShowFileList();
				}else if (fieldItem.getFtype() == 12) {
					orderFieldItem.onGetCusList();
				}else if (fieldItem.getFtype() == 17) {
					orderFieldItem.onUnPackageFac();
				}
			}
			mActivity.onNotifyDataSetChanged();
			mActivity.onRefreshComplete();
		}
	}
	
	protected void onRevAssignLanveLinHandler(String json){
		int result = mPackage.getJsonResult(json);
		int bill_id  = mPackage.getJsonClient_flag(json);
		// Replies for other bills are ignored, so the progress dialog stays open.
		if (bill_id == mOrderItem.getBill_id()) {
			mActivity.onCancelProgressDialog();
			if (result < 20000) {
				// On success the order is marked status 3. The order list is requested again from
				// the last locally stored time, along with the unread reply count. The screen then
				// finishes with 120998; on failure it finishes with 120999.
				mOrderItem.setStatus(3);
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				int type = RoleClient.getOrderType(mApp);
				long stime = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
				byte[] sendbuf = mPackage.onGetLanveLinInfoList(stime, type);
				mApp.getTcpManager().onAddSendData(false, sendbuf);
				byte[] sendbuf2 = mPackage.onGetUnreadLanveLinReplyCount();
				mApp.getTcpManager().onAddSendData(false, sendbuf2);
				mToast.showToast("抢单成功");
				mActivity.setResult(120998);
				mActivity.finish();
			}else {
				mToast.showToast("抢单失败");
				mActivity.setResult(120999);
				mActivity.finish();
			}
		}
	}
}
