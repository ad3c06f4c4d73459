/*
 * Drives the detail screen of one parts approval item. It keeps the item from the launching
 * intent, fills the activity's header, seal and buttons from it, and sends requests through the
 * shared TCP manager. Answers come back as broadcasts that ReturnsInfoReceiver passes to the onRev
 * methods, and each of these compares the approval id with the held item before changing any
 * state. onInitData registers the receiver and must be paired with onUnRegisterReceiver. Replies
 * are read back from the local SQLite store into mReplyData and mReplyList.
 */
package com.obdevan.parts.returns.info;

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

public class ReturnsInfoLogic {

	private ReturnsInfoActivity mActivity;
	private ProceLogic mProceLogic;
	private PartsPackage mPackage;
	private PartsData mPartsData;
	private PartsAItem mAItem;
	private ArrayList<Integer> mReplyList;
	private ReplyData mReplyData;
	private ReturnsInfoReceiver mReceiver;
	private TeamApplication mApp;
	private TeamToast mToast;

	/**
	 * Status whose seal was last animated. Starting at -1 makes the first onSetStatus call
	 * animate, unless the status is itself -1.
	 */
	private int seal_status = -1;

	protected ReturnsInfoLogic(ReturnsInfoActivity activity) {
		this.mActivity = activity;
		mApp = (TeamApplication) mActivity.getApplication();
		mProceLogic = ProceLogic.getInstance(mApp);
		mPackage = PartsPackage.getInstance(mApp);
		mPartsData = new PartsData();
		// Read from the launching intent, and most methods below dereference it, so the screen
		// must be started with a PartsAItem extra.
		mAItem = mActivity.getIntent().getParcelableExtra("PartsAItem");
		mReplyList = new ArrayList<Integer>();
		mReplyData = new ReplyData();
		mToast = TeamToast.getToast(mActivity);
	}
	
	protected PartsData getPartsData() {
		return mPartsData;
	}
	
	protected PartsAItem getPartsAItem(){
		return mAItem;
	}

	protected ArrayList<Integer> getReplyList(){
		return mReplyList;
	}
	
	protected ReplyData getReplyData(){
		return mReplyData;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new ReturnsInfoReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		// On API 33 and later the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}

	protected void onUnRegisterReceiver() {
		// Call this only after onRegisterReceiver, because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		// The delete control is shown only when is_admin equals 1.
		if(mApp.getTeamInfo().getIs_admin() == 1){
			mActivity.onSetDeleteVisibility(View.VISIBLE);
		}else{
			mActivity.onSetDeleteVisibility(View.GONE);
		}
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		// Fills mPartsData from the local store for the current team and user before the header is
		// drawn.
		mApp.getSQLiteHelper().queryHouse(mApp, team_id, user_id, mPartsData);
		onSetData();
	}
	
	protected void onHeadLoading() {
		// Asks for fresh item details and then for the reply list. The receiver delivers the
		// answers as types 233 and 236.
		byte[] data = mPackage.onGetPartsApprovalInfo(mAItem.getAid());
		mApp.getTcpManager().onAddSendData(false, data);
		onGetPartsApprovalReplyList();
	}

	protected void onGetPartsApprovalReplyList() {
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		// The latest reply time stored locally for this item is sent together with the aid.
		long update_time = mApp.getSQLiteHelper().queryPartsReplyTime(mApp, team_id, user_id, mAItem.getAid());
		byte[] data = mPackage.onGetPartsApprovalReplyList(mAItem.getAid(), update_time);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onSetData(){
		mActivity.onShowName(mAItem.getTitle());
		mActivity.onShowApplicant(mAItem.getCname());
		onSetStatus();
	}
	
	protected void onSetStatus(){
		// For status 0, adopt and retreat are shown only if ProceLogic says the current user is an
		// approver on this item. Statuses 1 and 2 hide both buttons. Any other value leaves the
		// seal and buttons as they were.
		switch (mAItem.getStatus()) {
		case 0: // 审批中
			mActivity.onShowSeal(R.drawable.subject_icon);
			if(mProceLogic.isApprovalProceUser(mAItem, mApp.getUserInfo().getUser_id())){
				mActivity.onSetAdoptVisibility(View.VISIBLE);
				mActivity.onSetRetreatVisibility(View.VISIBLE);
			}else{
				mActivity.onSetAdoptVisibility(View.GONE);
				mActivity.onSetRetreatVisibility(View.GONE);
			}
			break;
		case 1: // 已采纳
			mActivity.onShowSeal(R.drawable.passed_icon);
			mActivity.onSetAdoptVisibility(View.GONE);
			mActivity.onSetRetreatVisibility(View.GONE);
			break;
		case 2: // 已退回
			mActivity.onShowSeal(R.drawable.returned_icon);
			mActivity.onSetAdoptVisibility(View.GONE);
			mActivity.onSetRetreatVisibility(View.GONE);
			break;
		}
		// For example, a change from 0 to 1 after an adopt plays the animation once, and later
		// refreshes that stay at 1 do not play it again.
		if (seal_status != mAItem.getStatus()) {
			seal_status = mAItem.getStatus();
			mActivity.onStartAnimation();
		}
	}
	
	protected void onGotLocation(ReplyItem item){
		// A zero latitude or a zero longitude counts as having no location, so no map opens.
		if(item.getLatitude() == 0 || item.getLongitude() == 0){
			return;
		}
		Intent intent = new Intent(mActivity, MapActivity.class);
		intent.putExtra("latitude", item.getLatitude());
		intent.putExtra("longitude", item.getLongitude());
		intent.putExtra("addressName", item.getDetail_addr());
		mActivity.startActivity(intent);
	}
	
	protected void onGotShowFile(ReplyItem item){
		// One file opens straight in FileRecvCheck, more than one opens a chooser dialog, and an
		// empty list does nothing.
		if(item.getFileListSize() == 1){
			Intent intent = new Intent(mActivity, FileRecvCheck.class);
			FileItemData fileItem = item.getFileListItem(0);
			intent.putExtra("File_url", fileItem.getFilePath());
			intent.putExtra("File_size", fileItem.getFileSize());
			intent.putExtra("File_name", fileItem.getFileName());
			mActivity.startActivity(intent);
		}else if(item.getFileListSize() > 1){
			mActivity.onShowFileListDialog(item.getFileList());
		}
	}
	
	protected void onGotUser(ReplyItem item){
		// This local shadows the mAItem field. It holds the reply creator's entry from the
		// department data.
		StaffItem mAItem = mApp.getDepartData().getStaffMap(item.getCreator_id());
		Intent intent = new Intent(mActivity, StaffInfoActivity.class);
		intent.putExtra("staff_item", mAItem);
		mActivity.startActivity(intent);
	}
	
	protected void onGotShowBig(int position, ReplyItem item){
		Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
		PicData picData = new PicData();
		picData.setImageUrls(item.getImageList());
		// position picks the image among this reply's images that the gallery opens on.
		picData.setIndex(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("picData", picData);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}
	
	protected void onGotAdopt(){
		// The current step from ProceLogic is passed as curr_sort. onActivityResult ignores the
		// request code and checks only the result code.
		int curr_sort = mProceLogic.getApprovalProceSort(mAItem);
		Intent intent = new Intent(mActivity, AdoptActivity.class);
		intent.putExtra("PartsAItem", mAItem);
		intent.putExtra("curr_sort", curr_sort);
		mActivity.startActivityForResult(intent, 1);
		
	}
	
	protected void onGotRetreat(){
		int curr_sort = mProceLogic.getApprovalProceSort(mAItem);
		Intent intent = new Intent(mActivity, CancelActivity.class);
		intent.putExtra("PartsAItem", mAItem);
		intent.putExtra("curr_sort", curr_sort);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotReply(){
		Intent intent = new Intent(mActivity, ReplyActivity.class);
		intent.putExtra("PartsAItem", mAItem);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onPaDetele(){
		// The progress dialog stays up until a type 242 answer for this aid reaches
		// onRevDeletePartsApproval.
		mActivity.onShowProgressDialog();
		byte[] data = mPackage.onDeletePartsApproval(mAItem.getAid());
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onRevDeletePartsApproval(String json){
		// The client flag in the answer is compared with the aid, so answers for other items are
		// ignored. After that, flag is reused to hold the result code.
		int flag = mPackage.getClient_flag(json);
		if(mAItem.getAid() == flag){
			flag = mPackage.getJsonResult(json);
			mActivity.onCancelProgressDialog();
			// A result under 20000 removes the item locally and finishes with result code 12080,
			// carrying the item. Any other result keeps the screen open and shows a toast.
			if(flag < 20000){
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().deletePartsAItem(mApp, team_id, user_id, mAItem);
				Intent intent = new Intent();
				intent.putExtra("PartsAItem", mAItem);
				mActivity.setResult(12080, intent);
				mActivity.finish();
			}else{
				mToast.showToast("删除配件失败");
			}
		}
	}
	
	protected void onRevGetPartsApprovalInfo(String json){
		// Index 0 holds the result code and index 1 an aid. Only answers whose aid matches this
		// item are handled.
		int[] result = mPackage.onRevGetPartsApprovalInfoList(json, mAItem);
		if(result[1] == mAItem.getAid()){
			if(result[0] < 20000){
				onSetData();
				mActivity.onNotifyInfoSetChanged();
				mActivity.onNotifyProceSetChanged();
			}else if(result[0] == 20047){
				mToast.showToast("该审批已删除");
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().deletePartsAItem(mApp, team_id, user_id, mAItem);
				Intent intent = new Intent();
				intent.putExtra("PartsAItem", mAItem);
				mActivity.setResult(12080, intent);
				mActivity.finish();
			}
		}
	}
	
	protected void onRevGetPartsApprovalReplyList(String json){
		int[] result = mPackage.onRevGetPartsApprovalReplyList(json);
		// Index 0 is the aid and index 1 a flag. Replies are reloaded from SQLite only when the
		// flag is 1.
		if(result[0] == mAItem.getAid() && result[1] == 1){
			int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();
			mApp.getSQLiteHelper().queryPartsReplyList(mApp, team_id, user_id, mAItem.getAid(), mReplyData);
			// The list is cleared first so that it is rebuilt and not appended to, which keeps
			// repeated loads from duplicating replies.
			mReplyList.clear();
			mReplyList.addAll(mReplyData.getReplyList());
			mActivity.onNotifyReplySetChanged();
			mActivity.onRefreshComplete();
		}
	}
	
	protected void onRevReceivePartsApprovalReply(String json){
		if(mPackage.getAid(json) == mAItem.getAid()){
			// A pushed reply for this item triggers a fresh list request and is not parsed here.
			onGetPartsApprovalReplyList();
		}
	}
	
	protected void onRevReceivePartsApprovalChange(String json){
		if(mPackage.getAid(json) == mAItem.getAid()){
			// A status change for this item asks for the details again. Unlike onHeadLoading, it
			// does not also fetch the reply list.
			byte[] bytes = mPackage.onGetPartsApprovalInfo(mAItem.getAid());
			mApp.getTcpManager().onAddSendData(false, bytes);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 12074 reloads the data and hands the same intent back as this screen's result. 12075
		// only reloads. A null data intent skips both.
		if (resultCode == 12074 && data != null ) {
			onHeadLoading();
			mActivity.setResult(12074, data);
		} else if (resultCode == 12075 && data != null) {
			onHeadLoading();
		}
	}
	
}
