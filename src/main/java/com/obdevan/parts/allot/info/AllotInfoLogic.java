/*
 * Drives the detail screen for one parts approval item, which is taken from the launching intent's
 * "PartsAItem" extra. It fills the activity's header and action buttons, and it sends info and
 * reply-list requests through the app's TCP manager. JSON replies come back through
 * AllotInfoReceiver into the onRev methods. onInitData must run first, because it registers that
 * receiver and loads the warehouse data into mPartsData that InfoAdapter reads;
 * onUnRegisterReceiver undoes the registration. Replies are matched to this screen by comparing
 * their aid with mAItem.getAid(), and deleting the item (or a server-reported removal) drops the
 * local SQLite row and finishes with result 12080 carrying the item.
 */
package com.obdevan.parts.allot.info;

import android.content.Intent;
import android.content.IntentFilter;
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

public class AllotInfoLogic {

	private TeamApplication mApp = null;
	private PartsPackage mPackage = null;
	private AllotInfoActivity mActivity = null;
	private AllotInfoReceiver mReceiver = null;
	private ProceLogic mProceLogic = null;
	private PartsData mPartsData = null;
	private PartsAItem mAItem = null;
	/**
	 * Reply ids shown in the reply list. onRevGetPartsApprovalReplyList refills this list in
	 * place, so the instance returned by getReplyList stays valid for whoever holds it.
	 */
	private ArrayList<Integer> mReplyList = null;
	private ReplyData mReplyData = null;
	
	private TeamToast mToast = null;
	
	/**
	 * Status that last triggered the seal animation. Starting at -1 makes the first onSetStatus
	 * call animate for any real status.
	 */
	private int seal_status = -1;
	
	protected AllotInfoLogic(AllotInfoActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mProceLogic = ProceLogic.getInstance(mApp);
		this.mPackage = PartsPackage.getInstance(mApp);
		this.mPartsData = new PartsData();
		// Every other method dereferences this item, so the activity must be started with this
		// extra present.
		this.mAItem = mActivity.getIntent().getParcelableExtra("PartsAItem");
		this.mReplyList = new ArrayList<Integer>();
		this.mReplyData = new ReplyData();
		this.mToast = TeamToast.getToast(mActivity);
	}
	
	protected PartsData getPartsData() {
		return mPartsData;
	}
	
	protected PartsAItem getPartsAItem() {
		return mAItem;
	}
	
	protected ArrayList<Integer> getReplyList() {
		return mReplyList;
	}
	
	protected ReplyData getReplyData() {
		return mReplyData;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new AllotInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		onRegisterReceiver();
		// Delete is shown only when is_admin equals 1. The warehouse rows are then loaded into
		// mPartsData before onSetData, so InfoAdapter can resolve house names.
		if(mApp.getTeamInfo().getIs_admin() == 1){
			mActivity.onSetDeleteVisibility(View.VISIBLE);
		}else{
			mActivity.onSetDeleteVisibility(View.GONE);
		}
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryHouse(mApp, team_id, user_id, mPartsData);
		onSetData();
	}
	
	protected void onHeadLoading() {
		// Requests fresh item details and then the reply list; their replies arrive as broadcast
		// types 233 and 236.
		byte[] jobs = mPackage.onGetPartsApprovalInfo(mAItem.getAid());
		mApp.getTcpManager().onAddSendData(false, jobs);
		onGetPartsApprovalReplyList();
	}
	
	protected void onGetPartsApprovalReplyList() {
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		// The reply time stored in SQLite for this aid is sent along with the request.
		long timeStamp = mApp.getSQLiteHelper().queryPartsReplyTime(mApp, team_id, user_id, mAItem.getAid());
		byte[] jobs = mPackage.onGetPartsApprovalReplyList(mAItem.getAid(), timeStamp);
		mApp.getTcpManager().onAddSendData(false, jobs);
	}
	
	protected void onSetData() {
		mActivity.onShowName(mAItem.getTitle());
		mActivity.onShowApplicant(mAItem.getCname());
		onSetStatus();
	}
	
	protected void onSetStatus() {
		
		// Status 0 shows the pending seal, and shows adopt and retreat only when ProceLogic
		// reports the current user as the acting approver. Statuses 2 and 1 hide both buttons. Any
		// other status leaves the seal and the buttons unchanged.
		switch (mAItem.getStatus()) {
		case 0:
			mActivity.onShowSeal(R.drawable.subject_icon);
			boolean state = mProceLogic.isApprovalProceUser(mAItem, mApp.getUserInfo().getUser_id());
			if (state) {
				mActivity.onSetAdoptVisibility(View.VISIBLE);
				mActivity.onSetRetreatVisibility(View.VISIBLE);
			} else {
				mActivity.onSetAdoptVisibility(View.GONE);
				mActivity.onSetRetreatVisibility(View.GONE);
			}
			break;
		case 2:
			mActivity.onShowSeal(R.drawable.returned_icon);
			mActivity.onSetAdoptVisibility(View.GONE);
			mActivity.onSetRetreatVisibility(View.GONE);
			break;

		case 1:
			mActivity.onShowSeal(R.drawable.passed_icon);
			mActivity.onSetAdoptVisibility(View.GONE);
			mActivity.onSetRetreatVisibility(View.GONE);
			break;
		}
		
		// Animates only when the status changes, so repeated refreshes with the same status do not
		// replay the animation.
		if(seal_status != mAItem.getStatus()){
			seal_status = mAItem.getStatus();
			mActivity.onStartAnimation();
		}
	}
	
	protected void onGotLocation(ReplyItem item) {
		// Either coordinate being exactly 0.0 counts as no location, and no map opens.
		if (item.getLatitude() == 0.0 || item.getLongitude() == 0.0) {
			return;
		}
		Intent map = new Intent(mActivity, MapActivity.class);
		map.putExtra("latitude", item.getLatitude());
		map.putExtra("longitude", item.getLongitude());
		map.putExtra("addressName", item.getDetail_addr());
		mActivity.startActivity(map);
	}
	
	protected void onGotShowFile(ReplyItem item) {
		
		// One file opens the viewer directly; several files show a picker dialog; an empty list
		// does nothing.
		if(item.getFileListSize() == 1){
			Intent intent = new Intent(mActivity, FileRecvCheck.class);
			FileItemData file = item.getFileListItem(0);
			intent.putExtra("File_url", file.getFilePath());
			intent.putExtra("File_size", file.getFileSize());
			intent.putExtra("File_name", file.getFileName());
			mActivity.startActivity(intent);
		}else if(item.getFileListSize() > 1){
			mActivity.onShowFileListDialog(item.getFileList());
		}
	}
	
	protected void onGotUser(ReplyItem item) {
		
		StaffItem staffItem = mApp.getDepartData().getStaffMap(item.getCreator_id());
		Intent intent = new Intent(mActivity, StaffInfoActivity.class);
		intent.putExtra("staff_item", staffItem);
		mActivity.startActivity(intent);
	}
	
	protected void onGotShowBig(int index, ReplyItem item) {
		Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
		PicData picData = new PicData();
		picData.setImageUrls(item.getImageList());
		// index is the tapped position within item.getImageList(), so the gallery opens on that
		// image.
		picData.setIndex(index);
		Bundle bundle = new Bundle();
		bundle.putParcelable("picData", picData);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}
	
	protected void onGotAdopt() {
		int curr_sort = mProceLogic.getApprovalProceSort(mAItem);
		Intent adopt = new Intent(mActivity, AdoptActivity.class);
		adopt.putExtra("PartsAItem", mAItem);
		adopt.putExtra("curr_sort", curr_sort);
		// Adopt, retreat and reply all use request code 1, so onActivityResult tells them apart
		// only by result code.
		mActivity.startActivityForResult(adopt, 1);
	}
	
	protected void onGotRetreat() {
		int curr_sort = mProceLogic.getApprovalProceSort(mAItem);
		Intent cancel = new Intent(mActivity, CancelActivity.class);
		cancel.putExtra("PartsAItem", mAItem);
		cancel.putExtra("curr_sort", curr_sort);
		mActivity.startActivityForResult(cancel, 1);
	}
	
	protected void onGotReply() {
		Intent reply = new Intent(mActivity, ReplyActivity.class);
		reply.putExtra("PartsAItem", mAItem);
		mActivity.startActivityForResult(reply, 1);
	}
	
	protected void onPaDetele(){
		// The progress dialog is cancelled by onRevDeletePartsApproval once a reply carrying this
		// aid arrives.
		mActivity.onShowProgressDialog();
		byte[] buffer = mPackage.onDeletePartsApproval(mAItem.getAid());
		mApp.getTcpManager().onAddSendData(false, buffer);
	}

	protected void onRevDeletePartsApproval(String json){

		int client_flag =  mPackage.getClient_flag(json);
		// The client flag is compared with this aid, so delete replies for other items leave the
		// dialog open.
		if(mAItem.getAid() == client_flag){
			int result = mPackage.getJsonResult(json);
			mActivity.onCancelProgressDialog();
			// A result below 20000 removes the local row and returns the item to the caller with
			// result 12080; any other result only shows a toast.
			if(result < 20000){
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
	
	protected void onRevGetPartsApprovalInfo(String json) {
		
		// result[0] is the server result and result[1] the aid. mAItem is handed to the parser,
		// and onSetData redraws the header from it afterwards.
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
	
	protected void onRevGetPartsApprovalReplyList(String json) {
		
		int[] result = mPackage.onRevGetPartsApprovalReplyList(json);
		// Acts only when result[0] is this aid and result[1] is 1. In that case replies are
		// reloaded from SQLite rather than read from the JSON.
		if(result[0] == mAItem.getAid() && result[1] == 1){
			int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();
			mApp.getSQLiteHelper().queryPartsReplyList(mApp, team_id, user_id, mAItem.getAid(), mReplyData);
			// Clearing first keeps ids that are already shown from being duplicated.
			mReplyList.clear();
			mReplyList.addAll(mReplyData.getReplyList());
			mActivity.onNotifyReplySetChanged();
			mActivity.onRefreshComplete();
		}
	}
	
	protected void onRevReceivePartsApprovalReply(String json) {
		
		int aid = mPackage.getAid(json);
		// A new reply for this item re-requests the whole list instead of applying the broadcast
		// directly.
		if(aid == mAItem.getAid()){
			onGetPartsApprovalReplyList();
		}
	}
	
	protected void onRevReceivePartsApprovalChange(String json) {
		
		int aid = mPackage.getAid(json);
		// A change notice for this item re-requests the details only; the reply list is not
		// refreshed here.
		if(aid == mAItem.getAid()){
			byte[] jobs = mPackage.onGetPartsApprovalInfo(mAItem.getAid());
			mApp.getTcpManager().onAddSendData(false, jobs);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 12074 reloads and forwards the same result and data to this activity's caller; 12075
		// only reloads. A result with null data is ignored, and requestCode is not checked.
		if(resultCode == 12074 && data != null){
			onHeadLoading();
			mActivity.setResult(12074, data);
		}else if(resultCode == 12075 && data != null){
			onHeadLoading();
		}
	}
}
