/*
 * Builds and sends a follow-up reply for the order passed in the intent. The ReplyItem collects
 * note, location, copied users, images and files; location and users come from LocalActivity and
 * ReplyUserActivity, both started with request code 1 and told apart by result code in
 * onActivityResult. judgeInput refuses a reply only when every part is empty. onSubmit queues the
 * create packet; the answer arrives through ReplyReceiver at onRevCreateLanveLinReply, which on
 * success completes the item, stores it in SQLite and returns it with result 12032.
 */
package com.lanvelin.order.reply;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.location.LocationItem;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.local.LocalActivity;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ReplyLogic {

	private ReplyActivity mActivity;
	private TeamApplication mApp;
	private TeamToast mToast;
	
	private OrderItem mOrderItem;
	private ReplyItem mReplyItem;
	private OrderPackage mPackage;
	
	private ReplyReceiver mReceiver;
	
	public ReplyLogic(ReplyActivity activity) {
		mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mToast = TeamToast.getToast(activity);
		mPackage = OrderPackage.getInstance(mApp);
		
		Intent intent = activity.getIntent();
		mOrderItem = (OrderItem) intent.getParcelableExtra("order_item");
		
		mReplyItem = new ReplyItem();
	}
	
	protected ArrayList<ImageUrlItem> getPicUrls() {
		return mReplyItem.getImageList();
	}
	
	protected ArrayList<FileItemData> getFilePaths() {
		return mReplyItem.getFileList();
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new ReplyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Looks only at the first step whose node type is 2 and returns whether the current user is in
	 * its user list; false when no such step exists.
	 */
	protected boolean isHander() {
		for (int i = 0; i < mOrderItem.getProceListSize(); i++) {
			int sort = mOrderItem.getProceListItem(i);
			ProceItem proceItem = mOrderItem.getProceMap(sort);
			if (proceItem.getNode_type() == 2) {
				return proceItem.containsUserList(mApp.getUserInfo().getUser_id());
			}
		}
		return false;
	}
	
	protected void onSelectedLocation() {
		Intent intent = new Intent(mActivity, LocalActivity.class);
		// Request code 1 is shared with the user picker; the result code tells them apart.
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onSelectedUser() {
		// The current selection is sent under SelectList, the same key the picker returns.
		ArrayList<Integer> user_list = new ArrayList<Integer>();
		for (int i = 0; i < mReplyItem.getUserListSize(); i++) {
			UserItem item = mReplyItem.getUserListItem(i);
			user_list.add(item.getUserId());
		}
		
		Intent intent = new Intent(mActivity, ReplyUserActivity.class);
		intent.putIntegerArrayListExtra("SelectList", user_list);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onShowUser(Intent intent) {
		StringBuffer buffer = new StringBuffer();
		mReplyItem.clearUserList();
		if (intent != null) {
			ArrayList<Integer> user_list = intent.getIntegerArrayListExtra("SelectList");
			if (user_list != null) {
				for (int i = 0; i < user_list.size(); i++) {
					int user_id = user_list.get(i);
					String user_name = mApp.getDepartData().getStaffMap(user_id).getUname();
					if (user_name == null || user_name.trim().length() == 0) {
						user_name = "" + user_id;
					}
					buffer.append("@" + user_name);
					UserItem item = new UserItem();
					item.setUserId(user_id);
					item.setUserName(user_name);
					mReplyItem.addUserList(item);
				}
			}
		}
		mActivity.onShowSelectedUser(buffer.toString());
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10082 is the code ReplyUserLogic sets on save.
		if (resultCode == 10082) {
			onShowUser(data);
		} else if (resultCode == IntentKey.result_code_select_location) {
			LocationItem item = data.getParcelableExtra("location_item");
			mReplyItem.setLongitude(item.getLongitude());
			mReplyItem.setLatitude(item.getLatitude());
			mReplyItem.setDetail_addr(item.getAddress());
			mActivity.onShowSelectedLocation(item.getAddress());
		} else {
			// Any other result code is taken as a picture or file result.
			mActivity.onPicSelectedResult(requestCode, resultCode, data);
		}
	}
	
	protected boolean judgeInput(String content) {
		// Location counts as missing when either coordinate is 0. For example, an empty note,
		// latitude set but longitude 0, and no images, files or users gives the toast and false.
		if (TextUtils.isEmpty(content)
				&& (mReplyItem.getLongitude() == 0 || mReplyItem.getLatitude() == 0)
				&& mReplyItem.getImageListSize() <= 0 && mReplyItem.getFileListSize() <= 0
				&& mReplyItem.getUserListSize() <= 0) {
			mToast.showToast("至少有一项不能为空");
			return false;
		}
		return true;
	}
	
	protected void onSubmit(String content) {
		mReplyItem.setContent(content);
		byte[] send_byte = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), 0, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, send_byte);
	}
	
	protected void onRevCreateLanveLinReply(String json) {
		// As used here, result holds the status code, bill id, new reply id and creation time, in
		// that order.
		long[] result = mPackage.onRevCreateLanveLinReply(json);
		// Replies for other bills are ignored, since every reply of this type is delivered here.
		if (result[1] == mOrderItem.getBill_id()) {
			mActivity.cancelDialog();
			// Codes below 20000 are success; 20047 gets its own toast and any other code the
			// generic one.
			if (result[0] < 20000) {
				// The reply id arrives as a long and is narrowed to int.
				mReplyItem.setReply_id((int) result[2]);
				mReplyItem.setCreate_time(result[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUser_id());
				mReplyItem.setCreator_name(mApp.getUserInfo().getUname());
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().insertOrderReply(mApp, team_id, user_id, mOrderItem.getBill_id(), mReplyItem);
				Intent intent = new Intent();
				intent.putExtra("ReplyItem", mReplyItem);
				// The completed item goes back to the caller under ReplyItem with result 12032.
				mActivity.setResult(12032, intent);
				mActivity.finish();
			} else {
				if (result[0] == 20047) {
					mToast.showToast("该任务已被删除");
				} else {
					mToast.showToast("创建跟进失败");
				}
			}
		}
	}
	
}
