/*
 * Runs a details screen for one parts approval, which arrives as the "PartsAItem" intent extra.
 * onInitData registers StorageInfoReceiver, loads house and parts data from SQLite into
 * mPartsData, and draws the title, applicant and status seal. Requests go out through the TCP
 * manager. Their JSON answers come back as broadcasts, and the receiver routes them into the onRev
 * methods, which act only when the aid matches mAItem. The activity reads the shared mAItem,
 * mReplyData and mReplyList through the getters.
 */
package com.obdevan.parts.storage.info;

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

public class StorageInfoLogic {

	private StorageInfoActivity mActivity = null;
	private TeamToast mToast;
	private StorageInfoReceiver mReceiver;

	private PartsData mPartsData;
	private PartsAItem mAItem;
	private ReplyData mReplyData;

	private ArrayList<Integer> mReplyList;
	private PartsPackage mPackage;
	private ProceLogic mProceLogic;

	private TeamApplication mApp;

	/**
	 * Starts at -1, so the first onSetStatus call with a different item status plays the seal
	 * animation.
	 */
	private int seal_status = -1;

	protected StorageInfoLogic(StorageInfoActivity activity) {

		this.mActivity = activity;
		mApp = (TeamApplication) mActivity.getApplication();
		mProceLogic = ProceLogic.getInstance(mApp);
		mPackage = PartsPackage.getInstance(mApp);
		mPartsData = new PartsData();

		Intent mIntent = activity.getIntent();
		// The aid of this item is sent with every request and used to filter every response.
		mAItem = (PartsAItem) mIntent.getParcelableExtra("PartsAItem");

		// Handed out by getReplyList and refilled in place, so a holder of this list sees each
		// reload.
		mReplyList = new ArrayList<Integer>();
		mReplyData = new ReplyData();
		mToast = TeamToast.getToast(mActivity);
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

		mReceiver = new StorageInfoReceiver(this);

		IntentFilter ift = new IntentFilter();
		ift.addAction("com.quadalix.service.data.JsonClient.Action");
		// The flag overload exists from Android 13; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out of this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, ift, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, ift);
		}
	}

	protected void onUnRegisterReceiver() {
		// Must follow onRegisterReceiver; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {

		// Registered before any request is sent, so no response broadcast is missed.
		onRegisterReceiver();

		// Only is_admin equal to 1 shows the delete control; any other value hides it.
		if (mApp.getTeamInfo().getIs_admin() == 1) {
			mActivity.onSetDeleteVisibility(View.VISIBLE);
		} else {
			mActivity.onSetDeleteVisibility(View.GONE);
		}

		int mTeamId = mApp.getTeamInfo().getTeam_id();
		int mUserId = mApp.getUserInfo().getUser_id();

		mApp.getSQLiteHelper().queryHouse(mApp, mTeamId, mUserId, mPartsData);
		mApp.getSQLiteHelper().queryPartsInClass(mApp, mTeamId, mUserId, mPartsData);

		onSetData();
	}

	/**
	 * Two requests go out back to back; their answers come back later as broadcast types 233 and
	 * 236.
	 */
	protected void onHeadLoading() {
		byte[] mData = mPackage.onGetPartsApprovalInfo(mAItem.getAid());
		mApp.getTcpManager().onAddSendData(false, mData);
		onGetPartsApprovalReplyList();
	}

	protected void onGetPartsApprovalReplyList() {

		int mTeamId = mApp.getTeamInfo().getTeam_id();
		int mUserId = mApp.getUserInfo().getUser_id();

		// The stored reply time for this aid goes into the request.
		long old_time = mApp.getSQLiteHelper().queryPartsReplyTime(mApp, mTeamId, mUserId, mAItem.getAid());

		byte[] mData = mPackage.onGetPartsApprovalReplyList(mAItem.getAid(), old_time);
		mApp.getTcpManager().onAddSendData(false, mData);
	}

	protected void onSetData() {
		mActivity.onShowName(mAItem.getTitle());
		mActivity.onShowApplicant(mAItem.getCname());
		onSetStatus();
	}

	protected void onSetStatus() {
		switch (mAItem.getStatus()) {
		case 0:// 待审核
			mActivity.onShowSeal(R.drawable.subject_icon);
			// While pending, adopt and retreat are shown only if ProceLogic accepts the current
			// user id. A status outside 0 to 2 changes neither the seal nor the buttons.
			if (mProceLogic.isApprovalProceUser(mAItem, mApp.getUserInfo().getUser_id())) {
				mActivity.onSetAdoptVisibility(View.VISIBLE);
				mActivity.onSetRetreatVisibility(View.VISIBLE);
			} else {
				mActivity.onSetAdoptVisibility(View.GONE);
				mActivity.onSetRetreatVisibility(View.GONE);
			}
			break;
		case 1:// 已通过
			mActivity.onShowSeal(R.drawable.passed_icon);
			mActivity.onSetAdoptVisibility(View.GONE);
			mActivity.onSetRetreatVisibility(View.GONE);
			break;
		case 2:// 已退回
			mActivity.onShowSeal(R.drawable.returned_icon);
			mActivity.onSetAdoptVisibility(View.GONE);
			mActivity.onSetRetreatVisibility(View.GONE);
			break;
		}

		// Animates only on change: status 0 then 0 animates once, and a later 1 animates again.
		if (seal_status != mAItem.getStatus()) {
			seal_status = mAItem.getStatus();
			mActivity.onStartAnimation();
		}
	}

	protected void onGotLocation(ReplyItem item) {
		// A zero in either coordinate counts as no location, so nothing opens.
		if (item.getLatitude() == 0 || item.getLongitude() == 0) {
			return;
		}
		Intent mIntent = new Intent(mActivity, MapActivity.class);
		mIntent.putExtra("latitude", item.getLatitude());
		mIntent.putExtra("longitude", item.getLongitude());
		mIntent.putExtra("addressName", item.getDetail_addr());
		mActivity.startActivity(mIntent);
	}

	protected void onGotShowFile(ReplyItem item) {
		// One file opens directly, several go to a picker dialog, and zero does nothing.
		if (item.getFileListSize() == 1) {
			Intent mIntent = new Intent(mActivity, FileRecvCheck.class);
			FileItemData fileItem = item.getFileListItem(0);
			mIntent.putExtra("File_url", fileItem.getFilePath());
			mIntent.putExtra("File_size", fileItem.getFileSize());
			mIntent.putExtra("File_name", fileItem.getFileName());
			mActivity.startActivity(mIntent);
		} else if (item.getFileListSize() > 1) {
			mActivity.onShowFileListDialog(item.getFileList());
		}
	}

	protected void onGotUser(ReplyItem item) {
		StaffItem mItem = mApp.getDepartData().getStaffMap(item.getCreator_id());
		Intent it = new Intent(mActivity, StaffInfoActivity.class);
		it.putExtra("staff_item", mItem);
		mActivity.startActivity(it);
	}

	protected void onGotShowBig(int position, ReplyItem item) {
		Intent mIntent = new Intent(mActivity, ShowBigGalleryActivity.class);
		Bundle bundle = new Bundle();
		PicData picData = new PicData();
		picData.setImageUrls(item.getImageList());
		// The tapped position becomes the first image shown.
		picData.setIndex(position);

		bundle.putParcelable("picData", picData);
		mIntent.putExtras(bundle);
		mActivity.startActivity(mIntent);
	}

	protected void onGotAdopt() {

		// The current step sort is passed along. All three screens use request code 1, and
		// onActivityResult ignores that code.
		int sort = mProceLogic.getApprovalProceSort(mAItem);

		Intent mIntent = new Intent(mActivity, AdoptActivity.class);
		mIntent.putExtra("PartsAItem", mAItem);
		mIntent.putExtra("curr_sort", sort);
		mActivity.startActivityForResult(mIntent, 1);
	}

	protected void onGotRetreat() {

		int sort = mProceLogic.getApprovalProceSort(mAItem);

		Intent mIntent = new Intent(mActivity, CancelActivity.class);
		mIntent.putExtra("PartsAItem", mAItem);
		mIntent.putExtra("curr_sort", sort);
		mActivity.startActivityForResult(mIntent, 1);
	}

	protected void onGotReply() {
		Intent mIntent = new Intent(mActivity, ReplyActivity.class);
		mIntent.putExtra("PartsAItem", mAItem);
		mActivity.startActivityForResult(mIntent, 1);
	}

	protected void onPaDetele() {

		// The dialog stays open until a type 242 response whose client_flag equals this aid
		// arrives.
		mActivity.onShowProgressDialog();

		byte[] mData = mPackage.onDeletePartsApproval(mAItem.getAid());
		mApp.getTcpManager().onAddSendData(false, mData);
	}

	protected void onRevDeletePartsApproval(String json) {

		int client_flag = mPackage.getClient_flag(json);

		// Responses for other approvals are ignored and leave the dialog untouched.
		if (mAItem.getAid() == client_flag) {

			int result = mPackage.getJsonResult(json);

			mActivity.onCancelProgressDialog();

			// Below 20000, the local row is deleted and the item is returned to the caller with
			// code 12080. Any other result only shows a toast.
			if (result < 20000) {
				int teamId = mApp.getTeamInfo().getTeam_id();
				int userId = mApp.getUserInfo().getUser_id();

				mApp.getSQLiteHelper().deletePartsAItem(mApp, teamId, userId, mAItem);

				Intent mIntent2 = new Intent();
				mIntent2.putExtra("PartsAItem", mAItem);
				mActivity.setResult(12080, mIntent2);
				mActivity.finish();
			} else {
				mToast.showToast("删除配件审批失败");
			}
		}
	}

	protected void onRevGetPartsApprovalInfo(String json) {
		// The result comes back as {result, id}, the reverse of the reply list's {id, result}.
		// onSetData then redraws from mAItem.
		int[] vp = mPackage.onRevGetPartsApprovalInfoList(json, mAItem);
		int result = vp[0];
		int id = vp[1];
		if (id == mAItem.getAid()) {
			if (result < 20000) {
				onSetData();
				mActivity.onNotifyInfoSetChanged();
				mActivity.onNotifyProceSetChanged();
			} else if (result == 20047) {
				mToast.showToast("该审批已删除");
				int teamId = mApp.getTeamInfo().getTeam_id();
				int userId = mApp.getUserInfo().getUser_id();

				mApp.getSQLiteHelper().deletePartsAItem(mApp, teamId, userId, mAItem);

				Intent mIntent2 = new Intent();
				mIntent2.putExtra("PartsAItem", mAItem);
				mActivity.setResult(12080, mIntent2);
				mActivity.finish();
			}
		}
	}

	protected void onRevGetPartsApprovalReplyList(String json) {

		int[] vp = mPackage.onRevGetPartsApprovalReplyList(json);
		int id = vp[0];
		int result = vp[1];
		// Only result 1 reloads the replies from the local database, and onRefreshComplete is
		// called only on this path.
		if (id == mAItem.getAid() && result == 1) {

			int mTeamId = mApp.getTeamInfo().getTeam_id();
			int mUserId = mApp.getUserInfo().getUser_id();

			mApp.getSQLiteHelper().queryPartsReplyList(mApp, mTeamId, mUserId, mAItem.getAid(), mReplyData);

			// Cleared and refilled rather than replaced, so the list reference given out by
			// getReplyList stays valid.
			mReplyList.clear();
			mReplyList.addAll(mReplyData.getReplyList());
			mActivity.onNotifyReplySetChanged();
			mActivity.onRefreshComplete();
		}
	}

	protected void onRevReceivePartsApprovalReply(String json) {
		int id = mPackage.getAid(json);
		if (id == mAItem.getAid()) {
			// A reply notice is not parsed itself; it triggers a new reply list request.
			onGetPartsApprovalReplyList();
		}
	}

	protected void onRevReceivePartsApprovalChange(String json) {
		int id = mPackage.getAid(json);
		if (id == mAItem.getAid()) {
			byte[] dat = mPackage.onGetPartsApprovalInfo(mAItem.getAid());
			// The answer arrives as type 233 and goes through onRevGetPartsApprovalInfo.
			mApp.getTcpManager().onAddSendData(false, dat);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 12074 reloads and also passes the same data on as this screen's result; 12075 only
		// reloads. Both need non-null data, and any other code does nothing.
		if (resultCode == 12074 && data != null) {
			onHeadLoading();
			mActivity.setResult(12074, data);
		} else if (resultCode == 12075 && data != null) {
			onHeadLoading();
		}
	}
}
