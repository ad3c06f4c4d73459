/*
 * Holds the state for the time-change screen. The order and the edited field come from the
 * launching intent, and a reply item collects the mentioned users, attachments and text.
 * onInitData fills the screen, picks from the date picker update the order's time, and
 * user-selection results rebuild the mention list. onSubmit sends the order update and the reply
 * over the TCP manager, then returns the edited order to the caller and finishes without waiting
 * for a server answer.
 */
package com.lanvelin.order.reply;

import android.content.Intent;
import android.text.TextUtils;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.info.ReplyItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class StimeLogic {
	
	private StimeActivity mActivity;
	private TeamApplication mApp;
	
	private OrderPackage mPackage;
	private DateLogic mDateLogic;
	private TeamToast mToast;
	
	private OrderItem mOrderItem;
	private ReplyItem mReplyItem;
	private FieldItem mFieldItem;
	
	public StimeLogic(StimeActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mOrderItem = activity.getIntent().getParcelableExtra("order_item");
		this.mFieldItem = activity.getIntent().getParcelableExtra("field_item");
		this.mDateLogic = new DateLogic(mApp);
		this.mReplyItem = new ReplyItem();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mToast = TeamToast.getToast(activity);
	}
	
	protected OrderItem getOrderItem() {
		return mOrderItem;
	}
	
	protected ArrayList<ImageUrlItem> getPicUrls() {
		return mReplyItem.getImageList();
	}
	
	protected ArrayList<FileItemData> getFilePaths() {
		return mReplyItem.getFileList();
	}
	
	protected void onInitData() {
		onInitUser();
		// The order keeps its time in seconds, so the value is scaled to milliseconds for
		// formatting.
		mActivity.onShowStime(mDateLogic.getDateOrder(mOrderItem.getStime() * 1000l));
		mActivity.onShowStimeTitle(mFieldItem.getFname());
		mActivity.onShowTitle("修改" + mFieldItem.getFname());
	}
	
	/**
	 * 获取流程节点内用户：去除自己
	 */
	protected void onInitUser() {
		// Gathers, in process order, the users of each type-2 node who are department staff and
		// not the current user, each user once.
		ArrayList<Integer> mSelectUserList = new ArrayList<Integer>();
		for (int i = 0; i < mOrderItem.getProceListSize(); i++) {
			int node_id = mOrderItem.getProceListItem(i);
			ProceItem mProceItem = mOrderItem.getProceMap(node_id);
			if (mProceItem.getNode_type() == 2) {
				for (int j = 0; j < mProceItem.getUserListSize(); j++) {
					int user_id = mProceItem.getUserListItem(j);
					if (mApp.getDepartData().containsDepartStaff(user_id)
							&& mApp.getUserInfo().getUser_id() != user_id
							&& !mSelectUserList.contains(user_id)) {
						mSelectUserList.add(user_id);
					}
				}
			}
		}
		onShowUser(mSelectUserList);
	}
	
	protected void onShowUser(ArrayList<Integer> mUserList) {
		StringBuffer buffer = new StringBuffer();
		mReplyItem.clearUserList();
		for (int i = 0; i < mUserList.size(); i++) {
			int user_id = mUserList.get(i);
			String user_name = mApp.getDepartData().getStaffMap(user_id).getUname();
			// A blank name falls back to the id, so user 5 with no name shows as "@5". Names are
			// joined with no separator, for example "@A@B".
			if (user_name == null || user_name.trim().length() == 0) {
				user_name = user_id + "";
			}
			buffer.append("@" + user_name);
			
			UserItem userItem = new UserItem();
			userItem.setUserId(user_id);
			userItem.setUserName(user_name);
			mReplyItem.addUserList(userItem);
		}
		mActivity.onShowSelectedUser(buffer.toString());
	}
	
	protected void onDateTime(long mtime) {
		// Picker times arrive in milliseconds and are stored in seconds, truncated: 90500 ms
		// becomes 90.
		mOrderItem.setStime(mtime / 1000);
		mActivity.onShowStime(mDateLogic.getDateOrder(mtime));
	}
	
	protected void onSelectedUser() {
		ArrayList<Integer> mSelectUserList = new ArrayList<Integer>();
		// Passes the currently mentioned ids so the selection screen can preselect them; its
		// answer comes back through onActivityResult with request code 1.
		for (int i = 0; i < mReplyItem.getUserListSize(); i++) {
			mSelectUserList.add(mReplyItem.getUserListItem(i).getUserId());
		}
		Intent intent = new Intent(mActivity, ReplyUserActivity.class);
		intent.putIntegerArrayListExtra("SelectList", mSelectUserList);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onSubmit(String content) {
		String stime = mDateLogic.getDateOrder(mOrderItem.getStime() * 1000l);
		// The reply text joins the field name, the newly chosen time and the reason.
		mReplyItem.setContent("将" + mFieldItem.getFname() + "修改为" + stime + "。修改原因：" + content);
		if (!TextUtils.isEmpty(content)) {
			// Closes the upload manager's dialog, sends the order update before the reply, then
			// returns the edited order with result 12034.
			mActivity.cancelDialog();
			byte[] buffer = mPackage.onUpdateLanveLinInfo(mOrderItem, 1);
			mApp.getTcpManager().onAddSendData(false, buffer);
			byte[] buffer2 = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), 0, mReplyItem);
			mApp.getTcpManager().onAddSendData(false, buffer2);
			Intent intent = new Intent();
			intent.putExtra("order_item", mOrderItem);
			mActivity.setResult(12034, intent);
			mActivity.finish();
		} else {
			mToast.showToast("原因不能为空");
		}
	}
	
	/**
	 * Called before uploading; onSubmit repeats the same test after the upload.
	 */
	protected boolean judgeInput(String content) {
		if (!TextUtils.isEmpty(content)) {
			return true;
		} else {
			mToast.showToast("原因不能为空");
			return false;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10082 marks a user selection: null data clears the mention display, and
		// otherwise the returned ids replace the list. Any other result is passed on as a picture
		// or file pick for the upload manager.
		if (resultCode == 10082) {
			mReplyItem.clearUserList();
			if (data != null) {
				onShowUser(data.getIntegerArrayListExtra("SelectList"));
			} else {
				mActivity.onShowSelectedUser("");
			}
		} else {
			mActivity.onPicSelectedResult(requestCode, resultCode, data);
		}
	}
}
