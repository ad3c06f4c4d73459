/*
 * Loads and refreshes one parts-out approval for OutInfoActivity and runs its actions. At start,
 * onInitData registers a receiver for the JsonClient action, reads lookup data from SQLite and
 * pushes the item's title, applicant and status into the activity. Requests are built by
 * PartsPackage and queued on the TCP manager. The onRev* handlers take JSON replies, drop any
 * whose approval id differs from mAItem's, then update SQLite, the shared lists and the activity's
 * adapters. Approve, retreat and reply open other activities with request code 0x1; their results
 * come back through onActivityResult and trigger a reload.
 */
package com.obdevan.parts.out.info;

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

public class OutInfoLogic {

	/**
	 * Shared with the reply adapter through getReplyList. It is refilled in place, so the
	 * adapter's reference stays valid.
	 */
	private ArrayList<Integer> mReplyList;
	private PartsData mPartsData;
	private PartsAItem mAItem;
	private ProceLogic mProceLogic;
	private PartsPackage mPackage;
	
	private OutInfoActivity mActivity;
	private TeamApplication mApp;
	private ReplyData mReplyData;
	private OutInfoReceiver mReceiver;
	private TeamToast mToast;

	protected OutInfoLogic(OutInfoActivity pActivity){
		this.mActivity = pActivity;
		mApp = (TeamApplication) pActivity.getApplication();
		mProceLogic = ProceLogic.getInstance(mApp);
		mPackage = PartsPackage.getInstance(mApp);
		mPartsData = new PartsData();
		// The approval item passed in by the caller under "PartsAItem". Every request and id check
		// below relies on it.
		mAItem = pActivity.getIntent().getParcelableExtra("PartsAItem");
		mReplyList = new ArrayList<Integer>();
		mReplyData = new ReplyData();
		mToast = TeamToast.getToast(pActivity);
	}
	
	protected PartsData getPartsData(){
		return mPartsData;
	}
	
	protected PartsAItem getPartsAItem(){
		return mAItem;
	}
	
	protected ArrayList<Integer> getReplyList() {
		return mReplyList;
	}
	
	protected ReplyData getReplyData(){
		return mReplyData;
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new OutInfoReceiver(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		onRegisterReceiver();
		// Only team admins (is_admin == 1) see the menu that offers deletion.
		if (mApp.getTeamInfo().getIs_admin() == 1) {
			mActivity.onSetDeleteVisibility(View.VISIBLE);
		} else {
			mActivity.onSetDeleteVisibility(View.GONE);
		}
		int team_id = mApp.getTeamInfo().getTeam_id();
		int uid = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryHouse(mApp, team_id, uid, mPartsData);
		mApp.getSQLiteHelper().queryPartsOutClass(mApp, team_id, uid, mPartsData);
		onSetData();
	}
	
	/**
	 * Sends the info request first, then the reply-list request. Both replies come back
	 * asynchronously through the onRev* handlers.
	 */
	protected void onHeadLoading(){
		byte[] buffer = mPackage.onGetPartsApprovalInfo(mAItem.getAid());
		mApp.getTcpManager().onAddSendData(false, buffer);
		onGetPartsApprovalReplyList();
	}
	
	protected void onGetPartsApprovalReplyList(){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int uid = mApp.getUserInfo().getUser_id();
		// Passes the reply time stored locally for this approval along with the request.
		long reply_time = mApp.getSQLiteHelper().queryPartsReplyTime(mApp, team_id, uid, mAItem.getAid());
		byte[] buffer = mPackage.onGetPartsApprovalReplyList(mAItem.getAid(), reply_time);
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	protected void onSetData() {
		mActivity.onShowName(mAItem.getTitle());
		mActivity.onShowApplicant(mAItem.getCname());
		onSetStatus();
	}
	
	/**
	 * Starts at -1, which matches no status, so the first onSetStatus always plays the seal
	 * animation. After that it plays only when the status changes.
	 */
	private int seal_status = -1;
	protected void onSetStatus() {
		// Status 2 and 1 are finished: each shows its own seal and hides both buttons. Status 0
		// shows the pending seal and offers approve/retreat only to a user the process logic
		// accepts for this item. Any other status leaves the seal and buttons as they were.
		switch (mAItem.getStatus()) {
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
		case 0:
			mActivity.onShowSeal(R.drawable.subject_icon);
			if (mProceLogic.isApprovalProceUser(mAItem, mApp.getUserInfo().getUser_id())) {
				mActivity.onSetAdoptVisibility(View.VISIBLE);
				mActivity.onSetRetreatVisibility(View.VISIBLE);
			} else {
				mActivity.onSetAdoptVisibility(View.GONE);
				mActivity.onSetRetreatVisibility(View.GONE);
			}
			break;
		}
		if (seal_status != mAItem.getStatus()) {
			seal_status = mAItem.getStatus();
			mActivity.onStartAnimation();
		}
	}
	
	protected void onGotLocation(ReplyItem item){
		// A reply with either coordinate at 0 is treated as having no location, and nothing opens.
		if (item.getLatitude() != 0 && item.getLongitude() != 0) {
			Intent intent = new Intent(mActivity,MapActivity.class);
			intent.putExtra("latitude", item.getLatitude());
			intent.putExtra("longitude", item.getLongitude());
			intent.putExtra("addressName", item.getDetail_addr());
			mActivity.startActivity(intent);
		}
	}
	
	protected void onGotShowFile(ReplyItem item){
		// A single file opens straight in the file viewer, several files open the list dialog, and
		// zero files do nothing.
		if (item.getFileListSize() == 1) {
			Intent intent = new Intent(mActivity,FileRecvCheck.class);
			FileItemData file_data = item.getFileListItem(0);
			intent.putExtra("File_url", file_data.getFilePath());
			intent.putExtra("File_size", file_data.getFileSize());
			intent.putExtra("File_name", file_data.getFileName());
			mActivity.startActivity(intent);
		} else if(item.getFileListSize() > 1) {
			mActivity.onShowFileListDialog(item.getFileList());
		}
	}
	
	protected void onGotUser(ReplyItem item) {
		StaffItem user = mApp.getDepartData().getStaffMap(item.getCreator_id());
		Intent intent = new Intent(mActivity,StaffInfoActivity.class);
		intent.putExtra("staff_item", user);
		mActivity.startActivity(intent);
	}
	
	/**
	 * Opens the gallery on the tapped image: position is the index into the reply's image list.
	 */
	protected void onGotShowBig(int position, ReplyItem item){
		Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
		PicData data = new PicData();
		data.setImageUrls(item.getImageList());
		data.setIndex(position);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		mActivity.startActivity(intent);
	}
	
	protected void onGotAdopt(){
		// The current process step is passed along, so the next screen knows which step is being
		// approved. Retreat below does the same.
		int curr_sort = mProceLogic.getApprovalProceSort(mAItem);
		Intent intent = new Intent(mActivity,AdoptActivity.class);
		intent.putExtra("PartsAItem", mAItem);
		intent.putExtra("curr_sort", curr_sort);
		mActivity.startActivityForResult(intent, 0x1);
	}
	
	protected void onGotRetreat(){
		int curr_sort = mProceLogic.getApprovalProceSort(mAItem);
		Intent intent = new Intent(mActivity,CancelActivity.class);
		intent.putExtra("PartsAItem", mAItem);
		intent.putExtra("curr_sort", curr_sort);
		mActivity.startActivityForResult(intent, 0x1);
	}
	
	protected void onGotReply(){
		Intent intent = new Intent(mActivity,ReplyActivity.class);
		intent.putExtra("PartsAItem", mAItem);
		mActivity.startActivityForResult(intent, 0x1);
	}
	
	protected void onPaDetele(){
		mActivity.onShowProgressDialog();
		// The progress dialog is shown before sending. onRevDeletePartsApproval closes it when the
		// matching response arrives.
		byte[] buffer = mPackage.onDeletePartsApproval(mAItem.getAid());
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	protected void onRevDeletePartsApproval(String json_data){
		int client_flag = mPackage.getClient_flag(json_data);
		// The client flag echoes the approval id, so responses for other approvals are ignored.
		// Codes below 20000 mean success: the local row is deleted, and the activity finishes with
		// result 12080 carrying the item.
		if (mAItem.getAid() == client_flag) {
			int result = mPackage.getJsonResult(json_data);
			mActivity.onCancelProgressDialog();
			if (result < 20000) {
				int team_id = mApp.getTeamInfo().getTeam_id();
				int uid = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().deletePartsAItem(mApp, team_id, uid, mAItem);
				Intent intent = new Intent();
				intent.putExtra("PartsAItem", mAItem);
				mActivity.setResult(12080, intent);
				mActivity.finish();
			} else {
				mToast.showToast("删除配件失败");
			}
		}
	}
	
	protected void onRevGetPartsApprovalInfo(String json_data){
		// params[0] is the result code and params[1] the approval id. On success the info and
		// process adapters are refreshed. Code 20047 shows a toast and then takes the same
		// local-delete-and-finish path as a delete. Other error codes are ignored.
		int[] params = mPackage.onRevGetPartsApprovalInfoList(json_data, mAItem);
		if (params[1] == mAItem.getAid()) {
			if (params[0] < 20000) {
				onSetData();
				mActivity.onNotifyInfoSetChanged();
				mActivity.onNotifyProceSetChanged();
			} else {
				if (params[0] == 20047) {
					mToast.showToast("该审批已删除");
					int team_id = mApp.getTeamInfo().getTeam_id();
					int uid = mApp.getUserInfo().getUser_id();
					mApp.getSQLiteHelper().deletePartsAItem(mApp, team_id, uid, mAItem);
					Intent intent = new Intent();
					intent.putExtra("PartsAItem", mAItem);
					mActivity.setResult(12080, intent);
					mActivity.finish();
				}
			}
		}
	}
	
	protected void onRevGetPartsApprovalReplyList(String json_data){
		int[] params = mPackage.onRevGetPartsApprovalReplyList(json_data);
		// Reloads only when the response is for this approval and its flag is 1. Replies are read
		// back from SQLite rather than from the JSON, then copied into mReplyList for the adapter.
		if (params[0] == mAItem.getAid() && params[1] == 1) {
			int team_id = mApp.getTeamInfo().getTeam_id();
			int uid = mApp.getUserInfo().getUser_id();
			mApp.getSQLiteHelper().queryPartsReplyList(mApp, team_id, uid, mAItem.getAid(), mReplyData);
			mReplyList.clear();
			mReplyList.addAll(mReplyData.getReplyList());
			mActivity.onNotifyReplySetChanged();
			mActivity.onRefreshComplete();
		}
	}
	
	/**
	 * A push about a new reply on this approval triggers a fresh reply-list request.
	 */
	protected void onRevReceivePartsApprovalReply(String json_data){
		int flag = mPackage.getAid(json_data);
		if (flag == mAItem.getAid()) {
			onGetPartsApprovalReplyList();
		}
	}
	
	/**
	 * A push about a change to this approval re-requests its info, which refreshes status and
	 * buttons through onRevGetPartsApprovalInfo.
	 */
	protected void onRevReceivePartsApprovalChange(String json_data){
		int flag = mPackage.getAid(json_data);
		if (flag == mAItem.getAid()) {
			byte[] buffer = mPackage.onGetPartsApprovalInfo(mAItem.getAid());
			mApp.getTcpManager().onAddSendData(false, buffer);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked. Result 12074 with data reloads and passes the same
		// result on to this activity's caller. Result 12075 with data only reloads, and any other
		// result is ignored.
		if (resultCode == 12074 && null != data) {
			onHeadLoading();
			mActivity.setResult(12074, data);
		} else if(resultCode == 12075 && data!=null) {
			onHeadLoading();
		}
	}
	
}
