/*
 * Changes the users of an order's current process node and follows the server's replies until the
 * activity can close. onClickSave writes the new users into the node and sends a type-4 order
 * update. When UserEditReceiver delivers the update result for this bill, a reply record and an
 * order-list query are sent. When the reply-creation result arrives, the updated order is returned
 * with setResult and the activity finishes. curr_sort, chosen in the constructor, and mReplyItem
 * are shared across these steps.
 */
package com.lanvelin.order.edit;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class UserEditLogic {

	private UserEditActivity mActivity;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private OrderItem mOrderItem;
	private ReplyItem mReplyItem;
	/**
	 * Id of the process node being edited; stays 0 if no node matches in the constructor.
	 */
	private int curr_sort = 0;
	private UserEditReceiver mReceiver;
	private TeamToast mToast;

	public UserEditLogic(UserEditActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");

		// The first node in list order with node_type 2 wins, e.g. ids [3,7,9] with types [1,2,2]
		// give curr_sort 7.
		for (int i = 0; i < mOrderItem.getProceListSize(); i++) {
			int mProceId = mOrderItem.getProceListItem(i);

			if(mOrderItem.getProceMap(mProceId).getNode_type()==2){
				curr_sort = mProceId;
				break;
			}
		}

		mReplyItem = new ReplyItem();
		mToast = TeamToast.getToast(mActivity);
	}

	protected void onRegisterReceiver(){
		mReceiver = new UserEditReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, mFilter);
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onClickSave(ArrayList<Integer> mUserList) {
		// An empty selection does nothing and leaves the activity open; an unchanged selection
		// finishes without sending anything.
		if(mUserList.size()>0){
			if(contains(mUserList)){
				for (int i = 0; i < mUserList.size(); i++) {
					int uid = mUserList.get(i);
					StaffItem mStaffItem = mApp.getDepartData().getStaffMap(uid);
					UserItem mItem = new UserItem();
					mItem.setUserId(mStaffItem.getUid());
					mItem.setUserName(mStaffItem.getUname());
					mReplyItem.addUserList(mItem);
				}
				mReplyItem.setContent("将负责人修改为");
				// The node is changed before the packet is built, so the type-4 update carries the
				// new users.
				onSetProce(mUserList);
				mActivity.onShowProgressDialog();
				byte[] bytes = mPackage.onUpdateLanveLinInfo(mOrderItem,4);
				mApp.getTcpManager().onAddSendData(false,bytes);
			} else {
				mActivity.finish();
			}
		}
	}

	// true when the selected users differ from the current node's users
	protected boolean contains(ArrayList<Integer> mUserList){
		// Sizes are compared first, then membership: node {1,2} with selection [2,3] gives true,
		// with [2,1] false; a different size is true at once, and [1,1] against {1,2} gives false.
		ProceItem mProceItem = mOrderItem.getProceMap(curr_sort);
		if(mProceItem.getUserListSize()==mUserList.size()){
			for (int i = 0; i < mUserList.size(); i++) {
				int uid = mUserList.get(i);
				if(!mProceItem.containsUserList(uid)){
					return true;
				}
			}
			return false;
		}else{
			return true;
		}
	}

	protected void onRevUpdateLanveLinInfo(String json) {
		int type = mPackage.getType(json);
		int bill_id = mPackage.getJsonBill_id(json);

		// Replies for other bills and types other than 4 are ignored, so the dialog keeps showing
		// until a matching reply arrives.
		if(bill_id == mOrderItem.getBill_id()){

			switch (type) {
			case 4:
				int result = mPackage.getJsonResult(json);

				// Results below 20000 count as success here and in onRevCreateLanveLinReply.
				if(result<20000){

					// On success the dialog stays up; it is closed only when
					// onRevCreateLanveLinReply sees this bill.
					byte[] bytes = mPackage.onCreateLanveLinReply(bill_id,0,mReplyItem);
					mApp.getTcpManager().onAddSendData(false,bytes);

					int team_id = mApp.getTeamInfo().getTeam_id();
					int user_id = mApp.getUserInfo().getUser_id();
					int role_type = RoleClient.getOrderType(mApp);
					// The list query starts from the time stored for this team and user, with the
					// role's order type.
					long time = mApp.getSQLiteHelper().queryOrderTime(mApp,team_id, user_id);
					byte[] bytes2 = mPackage.onGetLanveLinInfoList(time,role_type);
					mApp.getTcpManager().onAddSendData(false,bytes2);
				}else{
					mToast.showToast("修改失败");
					mActivity.onCancelProgressDialog();
				}

				break;
			}
		}
	}

	protected void onRevCreateLanveLinReply(String json){
		long[] value = mPackage.onRevCreateLanveLinReply(json);

		// As read here, value holds result, bill id, reply id and create time at indices 0 to 3.
		if (value[1] == mOrderItem.getBill_id()) {

			// Cancelled for any matching reply, whether it succeeded or not.
			mActivity.onCancelProgressDialog();

			if (value[0] < 20000) {

				mReplyItem.setReply_id((int)value[2]);
				mReplyItem.setCreate_time(value[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUser_id());
				mReplyItem.setCreator_name(mApp.getUserInfo().getUname());

				Intent mIntent = new Intent();
				mIntent.putExtra("order_item", mOrderItem);
				// The order goes back under "order_item", the same key the constructor reads.
				mActivity.setResult(12034, mIntent);
				mActivity.finish();
			} else {
				mToast.showToast("修改失败");
			}
		}
	}

	private void onSetProce(ArrayList<Integer> mUserList){
		ProceItem mProceItem = mOrderItem.getProceMap(curr_sort);
		// The node's list is rebuilt from the selection, and each user's entry gets its uid and
		// staff name.
		mProceItem.clearUserList();
		for (int i = 0; i < mUserList.size(); i++) {
			int uid = mUserList.get(i);
			StaffItem mStaffItem = mApp.getDepartData().getStaffMap(uid);
			ProceUserItem mUserItem = mProceItem.getUserMap(uid);
			mUserItem.setUid(uid);
			mUserItem.setUname(mStaffItem.getUname());
			mProceItem.addUserList(uid);
		}
	}

}
