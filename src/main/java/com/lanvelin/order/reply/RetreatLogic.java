/*
 * Drives the send-back flow for one order. The order and its current node index come from the
 * launching intent. onInitData registers a receiver and fills the screen, and onSubmit starts a
 * two-step exchange with the server over the app's TCP manager. The status update goes out first.
 * When RetreatReceiver delivers a successful answer, the logic refreshes the order list and
 * creates the reply, and the answer to that reply closes the screen with a result. Both answer
 * handlers skip messages for other bills, so the progress dialog stays up until a matching one
 * arrives.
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

public class RetreatLogic {
	
	private RetreatActivity mActivity;
	private TeamApplication mApp;
	private TeamToast mToast;
	private RetreatReceiver mReceiver;
	
	private OrderPackage mPackage;
	
	private OrderItem mOrderItem;
	private ReplyItem mReplyItem;
	
	/**
	 * Index of the current process node, read from the intent with 0 when absent. It is used both
	 * to find the previous node and to match answers to the reply.
	 */
	private final int curr_sort;
	
	public RetreatLogic(RetreatActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mOrderItem = activity.getIntent().getParcelableExtra("order_item");
		this.curr_sort = activity.getIntent().getIntExtra("curr_sort", 0);
		this.mReplyItem = new ReplyItem();
		this.mToast = TeamToast.getToast(activity);
	}
	
	protected void onRegisterReceiver () {
		mReceiver = new RetreatReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		onRegisterReceiver();
		mActivity.onShowTitle("退回一上级");
		String content;
		// Looks at the node one before the current one: with curr_sort 3 it reads the node keyed
		// 2. Node type 2 picks the re-execute wording, and any other type picks the re-review
		// wording.
		if (mOrderItem.getProceMap(curr_sort - 1).getNode_type() == 2) {
			content = new StringBuilder().append("将任务退回").append("重新执行").toString();
		} else {
			content = new StringBuilder().append("将任务退回").append("重新审核").toString();
		}
		mActivity.onShowContent(content);
		mActivity.onShowSubmit("确认退回");
	}
	
	/**
	 * 提交：退回上级
	 */
	protected void onSubmit(String content) {
		// Empty input only shows a toast and sends nothing.
		if (TextUtils.isEmpty(content)) {
			mToast.showToast("意见不能为空");
		} else {
			mReplyItem.setContent(content);
			onUpdateLanveLinStatus();
		}
	}
	
	protected void onUpdateLanveLinStatus() {
		// The dialog opened here is closed by one of the answer handlers below.
		mActivity.onShowProgressDialog();
		// Status code 4 is sent together with the current node. The reply is not sent here; it
		// waits for the server answer in onRevUpdateLanveLinStatus.
		byte[] buffer = mPackage.onUpdateLanveLinStatus(mOrderItem.getBill_id(), 4, curr_sort, "", "", "");
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	protected void onCreateContractReply() {
		// Sent only after a successful status update, carrying the opinion stored by onSubmit.
		byte[] buffer = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), curr_sort, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	/**
	 * 获取流程节点内用户
	 */
	protected String onInitUser(ProceItem mProceItem) {
		// Keeps only users found in the department staff, each once, in node order.
		ArrayList<Integer> mSelectUserList = new ArrayList<Integer>();
		for (int j = 0; j < mProceItem.getUserListSize(); j++) {
			int user_id = mProceItem.getUserListItem(j);
			if (mApp.getDepartData().containsDepartStaff(user_id)
					&& !mSelectUserList.contains(user_id)) {
				mSelectUserList.add(user_id);
			}
		}
		return onShowUser(mSelectUserList);
	}
	
	/**
	 * Builds a comma-separated name list: users 5 and 7 named A and B give "A,B". If the first
	 * name is empty, the next name is added with no leading comma. The current user is named in
	 * the string but left out of the reply's user list, which is cleared and rebuilt on each call.
	 */
	protected String onShowUser(ArrayList<Integer> mUserList) {
		String user_names = "";
		mReplyItem.clearUserList();
		for (int i = 0; i < mUserList.size(); i++) {
			int user_id = mUserList.get(i);
			String user_name = mApp.getDepartData().getStaffMap(user_id).getUname();
			if (TextUtils.isEmpty(user_names)) {
				user_names += user_name;
			} else {
				user_names += "," + user_name;
			}
			if (mApp.getUserInfo().getUser_id() != user_id) {
				UserItem userItem = new UserItem();
				userItem.setUserId(user_id);
				userItem.setUserName(user_name);
				mReplyItem.addUserList(userItem);
			}
		}
		return user_names;
	}
	
	protected void onRevUpdateLanveLinStatus(String json) {
		// data[0] is the result code and data[1] the bill id; answers for any other bill are
		// skipped.
		long[] data = mPackage.onRevUpdateLanveLinStatus(json);
		if (data[1] == mOrderItem.getBill_id()) {
			// Codes below 20000 count as success. The order list is requested again from the
			// stored order time, and the reply is created next, so the dialog stays open until
			// that answer arrives.
			if (data[0] < 20000) {
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				int order_mode = RoleClient.getOrderType(mApp);
				long time = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
				byte[] buffer = mPackage.onGetLanveLinInfoList(time, order_mode);
				mApp.getTcpManager().onAddSendData(false, buffer);
				mOrderItem.getProceListItem(mOrderItem.getProceListSize() - 1);
				onCreateContractReply();
			} else if (data[0] == 20058) {
				mActivity.onCancelProgressDialog();
				mToast.showToast("任务已取消");
			} else if (data[0] == 20047) {
				mActivity.onCancelProgressDialog();
				mToast.showToast("该任务已被删除");
			} else {
				mActivity.onCancelProgressDialog();
				mToast.showToast("修改失败");
			}
		}
	}
	
	protected void onRevCreateLanveLinReply(String json) {
		long[] data = mPackage.onRevCreateLanveLinReply(json);
		// Matches on both the node (data[4]) and the bill (data[1]), so an answer for another node
		// of the same order is ignored.
		if (data[4] == curr_sort && data[1] == mOrderItem.getBill_id()) {
			mActivity.onCancelProgressDialog();
			// On failure the dialog is already closed and no message is shown. On success the
			// reply takes its id and time from the answer and its creator from the logged-in user,
			// and the screen finishes with result 12044.
			if (data[0] < 20000) {
				mReplyItem.setReply_id((int) data[2]);
				mReplyItem.setCreate_time(data[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUser_id());
				mReplyItem.setCreator_name(mApp.getUserInfo().getUname());
				mActivity.setResult(12044);
				mActivity.finish();
			}
		}
	}
	
}
