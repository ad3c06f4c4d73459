/*
 * Drives a screen that shows one parts approval item, taken from the launching intent's
 * "PartsAItem" extra, together with its reply thread. Requests go out as byte buffers built by
 * PartsPackage and queued on the TCP manager. Answers come back as broadcasts that
 * ReceiveInfoReceiver passes to the onRev* methods, and each of those acts only when the answer's
 * id matches this item's aid. Local SQLite supplies the house data, the reply list and the reply
 * timestamp. onInitData registers the receiver, so onUnRegisterReceiver is meant to run after it.
 */
package com.obdevan.parts.receive.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.location.MapActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.file.FileItemData;
import com.quadalix.service.R;
import com.lanvelin.order.ProceLogic;
import com.lanvelin.order.info.ReplyData;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.reply.AdoptActivity;
import com.obdevan.parts.reply.CancelActivity;
import com.obdevan.parts.reply.ReplyActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ReceiveInfoLogic {

	private TeamApplication mApp;
	private PartsPackage mPackage;
	private ReceiveInfoActivity mActivity;
	private ReceiveInfoReceiver mReceiver;
	private PartsAItem mAItem;
	private PartsData mPartsData;
	
	private ArrayList<Integer> mReplyList;
	private ReplyData mReplyData;
	private TeamToast mToast;
	/**
	 * Starts at -1, so the first onSetStatus call with a status of 0, 1 or 2 differs from it and
	 * plays the seal animation.
	 */
	private int seal_status = -1;
	private ProceLogic mProceLogic;
	
	/**
	 * mAItem comes only from the intent extra. If the extra is absent it is null, and nearly every
	 * method below dereferences it.
	 */
	protected ReceiveInfoLogic(ReceiveInfoActivity activity){
		this.mActivity = activity;
		mApp = (TeamApplication)activity.getApplication();
		mProceLogic = ProceLogic.getInstance(mApp);
		mPackage = PartsPackage.getInstance(mApp);
		mPartsData = new PartsData();
		Intent intent = activity.getIntent();
		mAItem = intent.getParcelableExtra("PartsAItem");
		
		mReplyList = new ArrayList<Integer>();
		mReplyData = new ReplyData();
		mToast = TeamToast.getToast(activity);
	}
	
	
	protected PartsData getPartsData(){
		return mPartsData;
	}
	
	protected PartsAItem getPartsAItem(){
		return mAItem;
	}
	
	/**
	 * Callers get the same instance that onRevGetPartsApprovalReplyList clears and refills, so
	 * they see its contents change.
	 */
	protected ArrayList<Integer> getReplyList(){
		return mReplyList;
	}
	
	protected ReplyData getReplyData(){
		return mReplyData;
	}
	
	/**
	 * Only the JsonClient action is accepted. On API 33 and above the receiver is registered as
	 * not exported, so broadcasts from other apps are not delivered to it.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new ReceiveInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= 33) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * mReceiver is set only by onRegisterReceiver, so this call pairs with that one.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		// Only an admin flag of exactly 1 shows the delete control; any other value hides it.
		if (mApp.getTeamInfo().getIs_admin() == 1) {
			mActivity.onSetDeleteVisibility(View.VISIBLE);
		} else {
			mActivity.onSetDeleteVisibility(View.GONE);
		}
		int team_id = mApp.getTeamInfo().getTeam_id();
		int service_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryHouse(mApp, team_id, service_id, mPartsData);
		onSetData();
	}
	
	/**
	 * Sends two requests back to back. Their answers arrive later and separately, as broadcast
	 * types 233 and 236.
	 */
	protected void onHeadLoading(){
		byte[] buffer = mPackage.onGetPartsApprovalInfo(mAItem.getAid());
		mApp.getTcpManager().onAddSendData(false, buffer);
		onGetPartsApprovalReplyList();
	}
	
	protected void onGetPartsApprovalReplyList(){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int service_id = mApp.getUserInfo().getUser_id();
		// The request carries the reply time stored locally for this item along with the aid.
		long last_time = mApp.getSQLiteHelper().queryPartsReplyTime(mApp, team_id, service_id, mAItem.getAid());
		byte[] buffer = mPackage.onGetPartsApprovalReplyList(mAItem.getAid(), last_time);
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	protected void onSetData(){
		mActivity.onShowName(mAItem.getTitle());
		mActivity.onShowApplicant(mAItem.getCname());
		onSetStatus();
	}
	
	/**
	 * Status 0 shows the adopt and retreat buttons only when ProceLogic says the current user
	 * handles the current step. Statuses 1 and 2 always hide them. Any other value leaves the seal
	 * and buttons as they were.
	 */
	protected void onSetStatus(){
		switch (mAItem.getStatus()) {
		case 0: // pending
			mActivity.onShowSeal(R.drawable.subject_icon);
			int user_id = mApp.getUserInfo().getUser_id();
			if (mProceLogic.isApprovalProceUser(mAItem, user_id)) {
				mActivity.onSetAdoptVisibility(View.VISIBLE);
				mActivity.onSetRetreatVisibility(View.VISIBLE);
			} else {
				mActivity.onSetAdoptVisibility(View.GONE);
				mActivity.onSetRetreatVisibility(View.GONE);
			}
			break;
		case 1: // passed
			mActivity.onShowSeal(R.drawable.passed_icon);
			mActivity.onSetAdoptVisibility(View.GONE);
			mActivity.onSetRetreatVisibility(View.GONE);
			break;
		case 2: // returned
			mActivity.onShowSeal(R.drawable.returned_icon);
			mActivity.onSetAdoptVisibility(View.GONE);
			mActivity.onSetRetreatVisibility(View.GONE);
			break;
		}
		// The animation replays only when the status changes. For example, an info refresh that
		// keeps status 0 leaves seal_status at 0 and plays nothing.
		if (seal_status != mAItem.getStatus()) {
			seal_status = mAItem.getStatus();
			mActivity.onStartAnimation();
		}
	}
	
	protected void onGotLocation(ReplyItem item){
		// A zero in either coordinate counts as no location, so no map opens.
		if (item.getLatitude() == 0 || item.getLongitude() == 0) {
			return;
		}		
		Intent intent = new Intent(mActivity, MapActivity.class);
		intent.putExtra("latitude", item.getLatitude());
		intent.putExtra("longitude", item.getLongitude());
		intent.putExtra("addressName", item.getDetail_addr());
		mActivity.startActivity(intent);
	}
	
	protected void onGotShowFile(ReplyItem item){
		// One file opens the file viewer directly, several open a picker dialog, and zero does
		// nothing.
		if (item.getFileListSize() == 1) {
			Intent intent = new Intent(mActivity, FileRecvCheck.class);
			FileItemData item_data = item.getFileListItem(0);
			intent.putExtra("File_url", item_data.getFilePath());
			intent.putExtra("File_size", item_data.getFileSize());
			intent.putExtra("File_name", item_data.getFileName());
			mActivity.startActivity(intent);
		} else if (item.getFileListSize() > 1) {
			mActivity.onShowFileListDialog(item.getFileList());
		}
	}
	
	protected void onGotUser(ReplyItem item){
		StaffItem staffItem = mApp.getDepartData().getStaffMap(item.getCreator_id());
		Intent intent = new Intent(mActivity, StaffInfoActivity.class);
		intent.putExtra("staff_item", staffItem);
		mActivity.startActivity(intent);
	}
	
	protected void onGotShowBig(int index, ReplyItem item){
		Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
		PicData picData = new PicData();
		picData.setImageUrls(item.getImageList());
		picData.setIndex(index);
		Bundle bundle = new Bundle();
		bundle.putParcelable("picData", picData);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	/**
	 * Adopt, retreat and reply all use request code 1. onActivityResult ignores the request code
	 * and acts on the result code alone.
	 */
	protected void onGotAdopt(){
		int curr = mProceLogic.getApprovalProceSort(mAItem);
		Intent intent = new Intent(mActivity, AdoptActivity.class);
		intent.putExtra("PartsAItem", mAItem);
		intent.putExtra("curr_sort", curr);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotRetreat(){
		int curr = mProceLogic.getApprovalProceSort(mAItem);
		Intent intent = new Intent(mActivity, CancelActivity.class);
		intent.putExtra("PartsAItem", mAItem);
		intent.putExtra("curr_sort", curr);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotReply(){
		Intent intent = new Intent(mActivity, ReplyActivity.class);
		intent.putExtra("PartsAItem", mAItem);
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * The progress dialog stays up until onRevDeletePartsApproval receives a response flagged with
	 * this aid.
	 */
	protected void onPaDetele() {
		mActivity.onShowProgressDialog();
		byte[] buffer = mPackage.onDeletePartsApproval(mAItem.getAid());
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	protected void onRevDeletePartsApproval(String json){
		int create_flag = mPackage.getClient_flag(json);
		// The client flag must equal this item's aid. Responses for other items are ignored and
		// leave the dialog showing.
		if (mAItem.getAid() == create_flag) {
			int result = mPackage.getJsonResult(json);
			mActivity.onCancelProgressDialog();
			// A result below 20000 deletes the local row, returns the item to the caller with
			// result code 12080 and closes the screen. Any other result only shows a toast.
			if (result < 20000) {
				int team_id = mApp.getTeamInfo().getTeam_id();
				int service_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().deletePartsAItem(mApp, team_id, service_id, mAItem);
				Intent intent = new Intent();
				intent.putExtra("PartsAItem", mAItem);
				mActivity.setResult(12080, intent);
				mActivity.finish();
			} else {
				mToast.showToast("删除配件失败");
			}
		}
	}
	
	protected void onRevGetPartsApprovalInfo(String json){
		// Index 0 holds the result code and index 1 the aid. The parser is also given mAItem, and
		// onSetData then redraws from that object.
		int[] item = mPackage.onRevGetPartsApprovalInfoList(json, mAItem);
		if (item[1] == mAItem.getAid()) {
			if (item[0] < 20000) {
				onSetData();
				mActivity.onNotifyInfoSetChanged();
				mActivity.onNotifyProceSetChanged();
			} else if(item[0] == 20047){
				mToast.showToast("该审批已删除");
				int team_id = mApp.getTeamInfo().getTeam_id();
				int service_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().deletePartsAItem(mApp, team_id, service_id, mAItem);
				Intent intent = new Intent();
				intent.putExtra("PartsAItem", mAItem);
				mActivity.setResult(12080, intent);
				mActivity.finish();
			}
		}
	}
	
	protected void onRevGetPartsApprovalReplyList(String json){
		int[] item = mPackage.onRevGetPartsApprovalReplyList(json);
		// The layout differs from the info reply: here index 0 is the aid and index 1 is a flag
		// that must be 1. The list is reloaded from SQLite, not from the json itself.
		if (item[0] == mAItem.getAid() && item[1] == 1) {
			int team_id = mApp.getTeamInfo().getTeam_id();
			int service_id = mApp.getUserInfo().getUser_id();
			mApp.getSQLiteHelper().queryPartsReplyList(mApp, team_id, service_id, mAItem.getAid(), mReplyData);
			// Clearing and refilling keeps the same list instance that getReplyList handed out.
			mReplyList.clear();
			mReplyList.addAll(mReplyData.getReplyList());
			mActivity.onNotifyReplySetChanged();
			mActivity.onRefreshComplete();
		}
	}
	
	protected void onRevReceivePartsApprovalReply(String json){
		// The pushed reply's content is not used. It only triggers a fresh reply-list request from
		// the stored time.
		int create_flag = mPackage.getAid(json);
		if (create_flag == mAItem.getAid()) {
			onGetPartsApprovalReplyList();
		}
	}
	
	protected void onRevReceivePartsApprovalChange(String json){
		int create_flag = mPackage.getAid(json);
		if (create_flag == mAItem.getAid()) {
			// Re-requests the item info, which onRevGetPartsApprovalInfo then handles.
			byte[] buffer = mPackage.onGetPartsApprovalInfo(mAItem.getAid());
			mApp.getTcpManager().onAddSendData(false, buffer);
		}
	}
	
	/**
	 * 12074 refreshes and forwards the same data as this screen's result. 12075 only refreshes.
	 * Both require non-null data, and any other code is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == 12074 && data != null) {
			onHeadLoading();
			mActivity.setResult(12074, data);
		} else if(resultCode == 12075 && data != null) {
			onHeadLoading();
		}
	}
}
