/*
 * Holds the state of one approval step and drives the return flow against the server. It reads the
 * request item and step key from the launching intent, uploads the signature list, then queues a
 * status-2 packet on the TCP manager. CancelReceiver feeds the answers back: any successful status
 * update, whatever the step, leads to a reply naming the users to notify, and a confirmed reply is
 * saved to SQLite, returned through the activity result and followed by a request for the pending
 * list. The signature list holds at most one entry, replaced by each onSignature call.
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

public class CancelLogic {
	
	private final int curr_sort;
	
	private TeamToast mToast;
	private PartsPackage mPackage;
	private TeamApplication mApp;
	
	private PartsAItem mAItem;
	
	private UpFileLogic mUpFileLogic;
	private CancelReceiver mReceiver;
	private CancelActivity mActivity;
	private ReplyItem mReplyItem;
	
	private ArrayList<ImageUrlItem> mSignPicList;
	
	public CancelLogic(CancelActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = PartsPackage.getInstance(mApp);
		this.mAItem = (PartsAItem)mActivity.getIntent().getParcelableExtra("PartsAItem");
		// Step key from the intent extra, 0 if absent; it indexes getProceMap and must equal field
		// 4 of a reply answer.
		this.curr_sort = mActivity.getIntent().getIntExtra("curr_sort", 0);
		this.mReplyItem = new ReplyItem();
		this.mToast = TeamToast.getToast(mActivity);
		this.mUpFileLogic = new UpFileLogic(mApp);
		this.mSignPicList = new ArrayList<ImageUrlItem>();
	}
	
	/**
	 * 注册广播接收者
	 */
	protected void onRegisterReceiver(){
		mReceiver = new CancelReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		// On API 33 and later RECEIVER_NOT_EXPORTED restricts the receiver to broadcasts from this
		// app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}

	/**
	 * 销毁广播接收者
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		// Registration comes first, so answers to later requests are not missed.
		onRegisterReceiver();
		
		mActivity.onShowTitle("退回申请");
		mActivity.onShowContent("申请不予通过。");
	}
	
	protected void onSubmit(String content, OnUpFileListener mListener){
		if(TextUtils.isEmpty(content)){
			mToast.showToast("处理意见不能为空");
		}else{
			// The upload result arrives through the listener; onComplete in the activity leads to
			// onUpdateContractStatus.
			mUpFileLogic.onStartUp(mSignPicList, mListener);
		}
	}
	
	protected void onUpdateContractStatus(String content) {
		String item = "";
		// With no signature chosen the URL stays the empty string.
		if(mSignPicList.size() > 0){
			item = mSignPicList.get(0).getSmall_pic_url();
		}
		mAItem.getProceMap(curr_sort).setSign_pic(item);
		
		// Status 2 marks the request as returned, against 1 in AdoptLogic; the answer comes back
		// as broadcast type 231.
		byte[] temp = mPackage.onUpdatePartsApprovalStatus(mAItem.getAid(), 2, curr_sort, content, item);
		mApp.getTcpManager().onAddSendData(false, temp);
	}
	
	protected void onFailed(){
		mActivity.onCancelProgressDialog();
		mToast.showToast("审核配件审核失败");
	}
	
	protected void onSignature(String item){
		// Clearing first keeps the list at one entry, so only the latest signature is used.
		mSignPicList.clear();
		ImageUrlItem imageItem = new ImageUrlItem();
		imageItem.setSmall_pic_url(item);
		mSignPicList.add(imageItem);
		mActivity.onShowSignature(item);
	}
	
	protected void onCreateContractReply() {
		// The notify list is filled into mReplyItem before the packet is built; the answer arrives
		// as broadcast type 234.
		onInitUser();
		mReplyItem.setContent("单据已退回。");
		byte[] temp = mPackage.onCreatePartsApprovalReply(mAItem.getAid(), curr_sort, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, temp);
	}
	
	protected void onInitUser(){// 通知创建人及各审批人（不含自己）
		ArrayList<Integer> mUserList = new ArrayList<Integer>();
		// Only users known to the department staff data are notified; the creator is listed first
		// and the current user is never added.
		if(mApp.getDepartData().containsDepartStaff(mAItem.getCreator())){
			if(mApp.getUserInfo().getUser_id() != mAItem.getCreator()){
				mUserList.add(mAItem.getCreator());
			}
		}
		
		for (int i = 0; i < mAItem.getProceListSize(); i++) {
			int list_id = mAItem.getProceListItem(i);
			PartsPItem pItem = mAItem.getProceMap(list_id);
			if(mApp.getDepartData().containsDepartStaff(pItem.getUid())){
				// The contains check keeps a user who holds several steps, or is also the creator,
				// from being listed twice.
				if(mApp.getUserInfo().getUser_id() != pItem.getUid() && !mUserList.contains(pItem.getUid())){
					mUserList.add(pItem.getUid());
				}
			}
		}
		onShowUser(mUserList);
	}
	
	protected void onShowUser(ArrayList<Integer> mUserList) {
		// Clearing first keeps repeated calls from adding the same users twice.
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
	
	protected void onRevUpdatePartsApprovalStatus(String json){
		// Answers for other request items reach this receiver too and are ignored here.
		if(mPackage.getClient_flag(json) == mAItem.getAid()){
			int flag = mPackage.getJsonResult(json);
			// Unlike AdoptLogic, a successful update always creates the reply, and every failure
			// code gets the same message.
			if (flag < 20000) {
				onCreateContractReply();
			} else{
				mActivity.onCancelProgressDialog();
				mToast.showToast("审核配件审核失败");
			}
		}
	}
	
	protected void onRevCreatePartsApprovalReply(String json) {
		long[] result = mPackage.onRevCreatePartsApprovalReply(json);
		// As used here, the answer array holds the result code at 0, the request id at 1, the
		// reply id at 2, the creation time at 3 and the step key at 4.
		if (result[1] == mAItem.getAid() && curr_sort == result[4]) {
			// The dialog closes for any matching answer, and a failure code leaves the screen open
			// with no message.
			mActivity.onCancelProgressDialog();
			if (result[0] < 20000L) {
				mReplyItem.setReply_id((int)result[2]);
				mReplyItem.setCreate_time(result[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUser_id());
				mReplyItem.setCreator_name(mApp.getUserInfo().getUname());
				
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				// The confirmed reply is stored locally before it is handed back through the
				// result intent.
				mApp.getSQLiteHelper().insertPartsReply(mApp, team_id, user_id, mAItem.getAid(), mReplyItem);
				
				Intent intent = new Intent();
				intent.putExtra("ReplyItem", mReplyItem);
				mActivity.setResult(12074, intent);
				mActivity.finish();
				
				// The pending list is requested after finish is called; the request is still
				// queued because finish does not end this method.
				byte[] temp = mPackage.onGetPendingPartsApprovalList();
				mApp.getTcpManager().onAddSendData(false, temp);
			}
		}
	}

}
