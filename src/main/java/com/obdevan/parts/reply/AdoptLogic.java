/*
 * Holds the state of one approval step and drives the approve flow against the server. The
 * constructor reads the request item and its step key from the launching intent. onSubmit uploads
 * the signature list, onUpdateContractStatus then queues a status-1 packet on the TCP manager, and
 * AdoptReceiver feeds the server's answers back into the onRev methods. When the current step is
 * the last one in the request's process list, a reply naming the users to notify is created and
 * sent as well, and the screen closes only after that reply is confirmed; otherwise it closes as
 * soon as the status update succeeds.
 */
package com.obdevan.parts.reply;

import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.file.OnUpFileListener;
import com.quadalix.file.UpFileLogic;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsPItem;
import com.obdevan.parts.PartsPackage;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class AdoptLogic {

	/**
	 * Step key from the intent extra, 0 if absent; it indexes getProceMap and must match field 4
	 * of a reply response.
	 */
	private final int curr_sort;

	private TeamToast mToast;
	private PartsPackage mPackage;
	private TeamApplication mApp;

	private PartsAItem mAItem;

	private UpFileLogic mUpFileLogic;
	private AdoptReceiver mReceiver;
	private AdoptActivity mActivity;
	private ReplyItem mReplyItem;

	/**
	 * Holds at most one signature entry, since onSignature clears it before adding; it stays empty
	 * until a signature is chosen or deleted.
	 */
	private ArrayList<ImageUrlItem> mSignPicList;

	public AdoptLogic(AdoptActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = PartsPackage.getInstance(mApp);
		// Later methods call mAItem without null checks, so the launching intent must carry this
		// extra.
		this.mAItem = (PartsAItem) mActivity.getIntent().getParcelableExtra("PartsAItem");
		this.curr_sort = mActivity.getIntent().getIntExtra("curr_sort", 0);
		this.mReplyItem = new ReplyItem();
		this.mToast = TeamToast.getToast(mActivity);
		this.mUpFileLogic = new UpFileLogic(mApp);
		this.mSignPicList = new ArrayList<>();
	}

	/**
	 * 注册广播接收者
	 */
	protected void onRegisterReceiver() {
		mReceiver = new AdoptReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		// On API 33 and later the flag form of registerReceiver is used, and RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}

	/**
	 * 销毁广播接收者
	 */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		// The receiver is registered before anything can be sent, so no server answer arrives
		// unheard.
		onRegisterReceiver();
		mActivity.onShowTitle("签批通过");
		mActivity.onShowContent("同意申请");
	}

	protected void onSubmit(String content, OnUpFileListener mListener) {
		if (TextUtils.isEmpty(content)) {
			mToast.showToast("处理意见不能为空");
		} else {
			// The upload listener's onStarted, onComplete or onFailed callbacks continue the flow;
			// onComplete leads to onUpdateContractStatus.
			mUpFileLogic.onStartUp(mSignPicList, mListener);
		}
	}

	protected void onUpdateContractStatus(String content) {
		String item = "";
		// With no signature chosen the URL is the empty string; after a deletion it is also empty,
		// because the list then holds one entry with an empty URL.
		if (mSignPicList.size() > 0) {
			item = mSignPicList.get(0).getSmall_pic_url();
		}
		// The local step record gets the same signature URL that is sent to the server.
		mAItem.getProceMap(curr_sort).setSign_pic(item);

		// Approval sends status 1, while CancelLogic sends 2 for the same call; the answer comes
		// back as broadcast type 231.
		byte[] temp = mPackage.onUpdatePartsApprovalStatus(mAItem.getAid(),
				1, curr_sort, content, item);
		mApp.getTcpManager().onAddSendData(false, temp);
	}

	protected void onFailed(){
		mActivity.onCancelProgressDialog();
		mToast.showToast("审核配件审核失败");
	}

	/**
	 * Replaces any earlier signature with a single entry holding this URL, and refreshes the
	 * preview to match.
	 */
	protected void onSignature(String item) {
		mSignPicList.clear();
		ImageUrlItem imageItem = new ImageUrlItem();
		imageItem.setSmall_pic_url(item);
		mSignPicList.add(imageItem);
		mActivity.onShowSignature(item);
	}

	/**
	 * The notify list must be filled before the packet is built, since mReplyItem carries it; the
	 * answer arrives as broadcast type 234.
	 */
	protected void onCreateContractReply() {
		onInitUser();
		mReplyItem.setContent("单据已审批通过");
		byte[] temp = mPackage.onCreatePartsApprovalReply(mAItem.getAid(),
				curr_sort, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, temp);
	}

	/**
	 * Only ids found in the department staff data are added; the creator comes first, then step
	 * users in process-list order, skipping duplicates. Example: creator 5, step users 5 and 7,
	 * current user 7 gives the list [5].
	 */
	protected void onInitUser() {// 通知创建人及各审批人（不含自己）
		ArrayList<Integer> mUserList = new ArrayList<>();
		if (mApp.getDepartData().containsDepartStaff(mAItem.getCreator())) {
			if (mApp.getUserInfo().getUser_id() != mAItem.getCreator()) {
				mUserList.add(mAItem.getCreator());
			}
		}

		for (int i = 0; i < mAItem.getProceListSize(); i++) {
			int list_id = mAItem.getProceListItem(i);
			PartsPItem pItem = mAItem.getProceMap(list_id);
			if (mApp.getDepartData().containsDepartStaff(pItem.getUid())) {
				if (mApp.getUserInfo().getUser_id() != pItem.getUid()
						&& !mUserList.contains(pItem.getUid())) {
					mUserList.add(pItem.getUid());
				}
			}
		}
		onShowUser(mUserList);
	}

	protected void onShowUser(ArrayList<Integer> mUserList) {
		// Clearing first keeps a repeated call from adding the same users twice.
		mReplyItem.clearUserList();
		for (int i = 0; i < mUserList.size(); i++) {
			int user_id = mUserList.get(i);
			String user_name = mApp.getDepartData().getStaffMap(user_id).getUname();
			UserItem item = new UserItem();
			item.setUserId(user_id);
			item.setUserName(user_name);
			mReplyItem.addUserList(item);
		}
	}

	protected void onRevUpdatePartsApprovalStatus(String json) {
		// Each answer of this type reaches every registered receiver, so answers for other request
		// items are ignored here.
		if(mPackage.getClient_flag(json) == mAItem.getAid()){
			int flag = mPackage.getJsonResult(json);
			if (flag < 20000) {
				// The current step is the last one when it equals the final process-list entry.
				// Example: list [3, 5, 8] with curr_sort 8 creates the closing reply; with 5 the
				// screen closes at once.
				if(curr_sort == mAItem.getProceListItem(mAItem.getProceListSize() - 1)){
					onCreateContractReply();
				}else{
					Intent intent = new Intent();
					// This result carries no ReplyItem extra, unlike the one set after a reply is
					// created.
					mActivity.setResult(12074, intent);
					mActivity.finish();

					// The pending list is requested after finish is called; the request is still
					// queued because finish does not stop this method.
					byte[] temp = mPackage.onGetPendingPartsApprovalList();
					mApp.getTcpManager().onAddSendData(false, temp);
				}
			}else if(flag == 28002 || flag == 28001){
				mActivity.onCancelProgressDialog();
				mToast.showToast("仓库或配件已删除，无法通过审批");
			}else if(flag == 28003){
				mActivity.onCancelProgressDialog();
				mToast.showToast("仓库配件库存不足，无法通过审批");
			}else{
				mActivity.onCancelProgressDialog();
				mToast.showToast("审核配件审核失败");
			}
		}
	}

	protected void onRevCreatePartsApprovalReply(String json) {
		// As used here, the array holds the result code at 0, the request id at 1, the reply id at
		// 2, the creation time at 3 and the step key at 4.
		long[] result = mPackage.onRevCreatePartsApprovalReply(json);
		if (result[1] == mAItem.getAid() && curr_sort == result[4]) {
			// The dialog closes for any matching answer; on a failure code nothing further is
			// shown and the screen stays open.
			mActivity.onCancelProgressDialog();
			if (result[0] < 20000L) {
				mReplyItem.setReply_id((int) result[2]);
				mReplyItem.setCreate_time(result[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUser_id());
				mReplyItem.setCreator_name(mApp.getUserInfo().getUname());

				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				// The reply is stored locally before it is returned to the caller through the
				// result intent.
				mApp.getSQLiteHelper().insertPartsReply(mApp, team_id, user_id, mAItem.getAid(), mReplyItem);

				Intent intent = new Intent();
				intent.putExtra("ReplyItem", mReplyItem);
				mActivity.setResult(12074, intent);
				mActivity.finish();

				byte[] temp = mPackage.onGetPendingPartsApprovalList();
				mApp.getTcpManager().onAddSendData(false, temp);
			}
		}
	}

}
