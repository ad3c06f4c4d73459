/*
 * Runs the cancel flow for CancelActivity in two server round trips, with no upload step. onSubmit
 * rejects empty text, then onUpdateLanveLinStatus shows the dialog and sends the status change
 * with status value 2 and an empty signature. CancelReceiver delivers the answer to
 * onRevUpdateLanveLinStatus, which on success refreshes the role's order list and sends a reply
 * record. onRevCreateLanveLinReply then closes the dialog and finishes the screen with result
 * 12044. The order and the step index come from the launching intent.
 */
package com.lanvelin.order.reply;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CancelLogic {

	private CancelActivity mActivity;

	private TeamApplication mApp;

	private TeamToast mToast;

	private CancelReceiver mReceiver;

	private OrderPackage mPackage;

	private OrderItem mOrderItem;
	private ReplyItem mReplyItem;

	/**
	 * Step index from the intent, 0 by default; it picks the step and filters reply broadcasts.
	 */
	private final int curr_sort;

	public CancelLogic(CancelActivity activity){

		this.mActivity = activity;

		mApp = (TeamApplication) mActivity.getApplication();

		mPackage = OrderPackage.getInstance(mApp);

		mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");

		curr_sort = mActivity.getIntent().getIntExtra("curr_sort", 0);

		mReplyItem = new ReplyItem();

		mToast = TeamToast.getToast(activity);

	}

	protected void onRegisterReceiver(){
		mReceiver = new CancelReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * The receiver is registered before anything can be sent, so no reply arrives unheard.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		mActivity.onShowTitle("取消任务");
		mActivity.onShowContent("取消任务");
	}

	protected void onSubmit(String content){
		if(TextUtils.isEmpty(content)){
			mToast.showToast("意见不能为空");
		}else{
			onUpdateLanveLinStatus(content);
		}
	}

	protected void onUpdateLanveLinStatus(String content){
		mActivity.onShowProgressDialog();
		ProceItem mProceItem = mOrderItem.getProceMap(curr_sort);
		// The signature is always empty and the status is 2, unlike AdoptLogic's 1.
		byte[] data = mPackage.onUpdateLanveLinStatus(mOrderItem.getBill_id(), 2, curr_sort, content, mProceItem.getProce_str(), "");
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onCreateContractReply(){
		// The reply carries this fixed text, not the opinion the user typed; that opinion went
		// with the status update.
		mReplyItem.setContent("取消任务");
		byte[] data = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), curr_sort, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onInitUser(){
		ArrayList<Integer> mUserList = new ArrayList<Integer>();
		for(int i=0; i<mOrderItem.getProceListSize(); i++){
			int sort = mOrderItem.getProceListItem(i);
			ProceItem mTemp = mOrderItem.getProceMap(sort);
			// Same selection as AdoptLogic.onInitUser: users of type-2 nodes who are in the
			// department data, excluding the current user, without duplicates.
			if(mTemp.getNode_type() == 2){
				for(int j=0; j<mTemp.getUserListSize(); j++){
					int user_item = mTemp.getUserListItem(j);
					if(mApp.getDepartData().containsDepartStaff(user_item) && mApp.getUserInfo().getUser_id() != user_item && !mUserList.contains(user_item)){
						mUserList.add(user_item);
					}
				}
			}
		}
		onShowUser(mUserList);
	}

	protected void onShowUser(ArrayList<Integer> mUserList){
		mReplyItem.clearUserList();
		for(int i=0; i<mUserList.size(); i++){
			int user_id = mUserList.get(i);
			String user_name = mApp.getDepartData().getStaffMap(user_id).getUname();
			UserItem mItem = new UserItem();
			mItem.setUserId(user_id);
			mItem.setUserName(user_name);
			mReplyItem.addUserList(mItem);
		}
	}

	protected void onRevUpdateLanveLinStatus(String json){
		long[] info = mPackage.onRevUpdateLanveLinStatus(json);
		// Replies for other orders are ignored and leave the dialog showing.
		if(info[1] == mOrderItem.getBill_id()){
			// Below 20000 is success; only one info list is requested, then the reply is created
			// while the dialog stays open until its answer.
			if(info[0] < 20000L){
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				int type = RoleClient.getOrderType(mApp);
				long neq_time = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
				byte[] data = mPackage.onGetLanveLinInfoList(neq_time, type);
				mApp.getTcpManager().onAddSendData(false, data);

				onCreateContractReply();
			}else if(info[0] == 20058L){
				mActivity.onCancelProgressDialog();
				mToast.showToast("任务已关闭");
			}else if(info[0] == 20047L){
				mActivity.onCancelProgressDialog();
				mToast.showToast("该任务已被删除");
			}else{
				mActivity.onCancelProgressDialog();
				mToast.showToast("修改失败");
			}
		}
	}

	protected void onRevCreateLanveLinReply(String json){
		long[] info = mPackage.onRevCreateLanveLinReply(json);
		// Both the step and the order must match; a failure code closes the dialog but keeps the
		// screen open.
		if(info[4] == curr_sort){
			if(info[1] == mOrderItem.getBill_id()){
				mActivity.onCancelProgressDialog();
				if(info[0] < 20000L){
					mReplyItem.setReply_id((int)info[2]);
					mReplyItem.setCreate_time(info[3]);
					mReplyItem.setCreator_id(mApp.getUserInfo().getUser_id());
					mReplyItem.setCreator_name(mApp.getUserInfo().getUname());
					mActivity.setResult(12044);
					mActivity.finish();
				}
			}
		}
	}

}
