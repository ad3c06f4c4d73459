/*
 * Backs VisitInfoActivity by reading the visit from the launching intent, filling the screen, and
 * exchanging requests and replies with the server through the application's TCP manager.
 * onInitData registers a receiver, shows what is already known, picks detail or edit mode from the
 * visit status, then queues requests for the order and visit details. The onRev methods parse the
 * replies and drop any whose bill id differs from this visit. Matching replies refresh the screen,
 * close it or report a failure. The visit item is changed in place by rating taps, saves and
 * replies.
 */
package com.lanvelin.order.visit.info;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.depart.StaffItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.visit.VisitItem;
import com.lanvelin.order.visit.VisitPackage;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.system.AndroidSystem;

public class VisitInfoLogic {
	
	private VisitInfoActivity mActivity = null;
	private TeamApplication mApp = null;
	private OrderPackage mOrderPackage = null;
	private VisitPackage mPackage = null;
	private VisitInfoReceiver mReceiver = null;
	private DateLogic mDateLogic = null;
	private TeamToast mToast = null;
	
	private OrderItem mItem = null;
	private VisitItem item = null;
	private TempItem mTempItem = null;
	
	public VisitInfoLogic(VisitInfoActivity activity){
		this.mActivity = activity;
		this.mApp = (TeamApplication)activity.getApplication();
		mOrderPackage = OrderPackage.getInstance(mApp);
		mPackage = VisitPackage.getInstance(mApp);
		item = activity.getIntent().getParcelableExtra("visit_item");
		
		// mItem starts with only the bill id copied from the visit; its other fields are filled
		// when the order info reply is parsed into it
		mItem = new OrderItem();
		mItem.setBill_id(item.getBill_id());
		
		mTempItem = mApp.getTempData().getTempMap(item.getTid());
		mDateLogic = new DateLogic(mApp);
		mToast = TeamToast.getToast(activity);
	}
	
	/****************************  广播接收器   ****************************/
	
	protected void onRegisterReceiver(){
		mReceiver = new VisitInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		// the receiver is registered before any request is queued, so it is in place for the
		// replies; a visit status of 0 opens the edit view, any other status the detail view
		onRegisterReceiver();
		onSetOrderData();
		onSetVisitData();
		if(item.getVisit_status() == 0){
			mActivity.onSetInfoVisibility(1);
		}else{
			mActivity.onSetInfoVisibility(2);
		}
		
		mOrderPackage.onGetLanveLinTempItem(mTempItem);
		
		byte[] info_byte = mOrderPackage.onGetLanveLinInfo(item.getBill_id());
		mApp.getTcpManager().onAddSendData(false, info_byte);
		
		byte[] visit_info = mPackage.onGetLanveLinVisitInfo(item.getBill_id());
		mApp.getTcpManager().onAddSendData(false, visit_info);
	}
	
	/**
	 * called once with the bare order item and again after the info reply fills it
	 */
	private void onSetOrderData(){
		mActivity.onShowCttName(mItem.getCtt_name());
		mActivity.onShowCttPhone(mItem.getPhone());
		mActivity.onShowCname(mItem.getCusname());
		mActivity.onShowTitle(mItem.getTitle());
		mActivity.onShowStime(mDateLogic.getDateOrder(mItem.getStime() * 1000L));
		mActivity.onShowFtime(mDateLogic.getDateOrder(item.getFtime() * 1000L));
		String users = "";
		for(int i = 0; i < mItem.getProceListSize(); i++){
			int node_id = mItem.getProceListItem(i);
			ProceItem proceItem = mItem.getProceMap(node_id);
			// each node of type 2 adds its staff names joined with commas, e.g. two users give
			// "A,B"
			if(proceItem.getNode_type() == 2){
				for(int j = 0; j < proceItem.getUserListSize(); j++){
					int user_id = proceItem.getUserListItem(j);
					StaffItem staffItem = mApp.getDepartData().getStaffMap(user_id);
					if(TextUtils.isEmpty(users)){
						users = staffItem.getUname();
					}else{
						users = users + "," + staffItem.getUname();
					}
				}
			}
		}
	}
	
	private void onSetVisitData(){
		// opinions 1 and 2 each have their own text; every other value, including 0, gets the
		// third
		if(item.getOpinion() == 1){
			mActivity.onShowOpinion("满意");
		}else if(item.getOpinion() == 2){
			mActivity.onShowOpinion("一般满意");
		}else{
			mActivity.onShowOpinion("不满意");
		}
		mActivity.onSetDegree(item.getOpinion());
		mActivity.onShowFeedback(item.getFeedback());
		mActivity.onShowUname(item.getUname());
		mActivity.onShowTime(mDateLogic.getDateOrder(item.getTime() * 1000L));
	}
	
	protected void onSetDegree(int receipts){
		item.setOpinion(receipts);
	}
	
	protected void onSave(String info){
		// an opinion of 0 means no rating was picked, so nothing is sent and only a toast is shown
		if(item.getOpinion() == 0){
			mToast.showToast("客户满意度不能为空");
		}else{
			item.setFeedback(info);
			onUpdateLanveLinVisitInfo();
		}
	}
	
	private void onUpdateLanveLinVisitInfo(){
		// the progress dialog stays up until onRevUpdateLanveLinVisitInfo closes it
		mActivity.onShowProgressDialog();
		byte[] data = mPackage.onUpdateLanveLinVisitInfo(item);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onAgain(){
		mActivity.onSetInfoVisibility(3);
	}
	
	protected void onGotBill(){
		Intent intent = new Intent(mActivity, OrderInfoActivity.class);
		intent.putExtra("order_item", mItem);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onCallPhone(){
		AndroidSystem.getInstance().onCallPhone(mActivity, mItem.getPhone());
	}
	
	/****************************  广播接收器   ****************************/
	
	protected void onRevGetLanveLinInfo(String result){
		// the parser fills mItem and returns the result code in data[0] and the bill id in
		// data[1]; below 20000 the order fields are redrawn, 20047 removes the visit from local
		// storage, returns 12041 to the caller and closes, and other codes change nothing
		int[] data = mOrderPackage.onRevGetLanveLinInfo(result, mItem);
		if(data[1] == mItem.getBill_id()){
			if(data[0] < 20000){
				onSetOrderData();
			}else if(data[0] == 20047){
				mToast.showToast("该任务已被删除");
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().deleteVisit(mApp, team_id, user_id, data[1]);
				mActivity.setResult(12041);
				mActivity.finish();
			}
		}
	}
	
	protected void onRevGetLanveLinVisitInfo(String result){
		int[] data = mPackage.onRevGetLanveLinVisitInfo(result, item);
		if(data[1] == mItem.getBill_id()){
			if(data[0] < 20000){
				onSetVisitData();
			}
		}
	}
	
	protected void onRevUpdateLanveLinVisitInfo(String result){
		// the client flag is compared as the bill id; on a result below 20000 the item is stamped
		// with the current time and user, redrawn and shown in detail mode, then a list request is
		// queued from the visit time stored locally, while any other result closes the dialog and
		// shows a failure toast
		int bill_id = mPackage.getClient_flag(result);
		if(bill_id == item.getBill_id()){
			if(mPackage.getJsonResult(result) < 20000){
				mActivity.onCancelProgressDialog();
				item.setVisit_status(item.getOpinion());
				item.setTime(mApp.getSystermTime());
				item.setUname(mApp.getUserInfo().getUname());
				onSetVisitData();
				mActivity.onSetInfoVisibility(2);
				
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				long time = mApp.getSQLiteHelper().queryVisitTime(mApp, team_id, user_id);
				byte[] comp_list = mPackage.onCreateCompleteLanveLinList(time);
				mApp.getTcpManager().onAddSendData(false, comp_list);
			}else{
				mActivity.onCancelProgressDialog();
				mToast.showToast("提交失败");
			}
		}
	}
	
}
