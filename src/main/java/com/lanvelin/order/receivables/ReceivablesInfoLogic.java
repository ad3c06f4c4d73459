/*
 * Drives the receipt detail screen: the constructor reads a RecivItem from the launching intent
 * under "Reciv_item", onInitData registers a receiver and paints the screen from that item, and
 * user actions send packets through the app's TCP manager. Replies arrive as broadcasts that
 * ReceivablesInfoReceiver routes to onRevChangeLanveLinReceiptStatus or
 * onRevGetLanveLinReceiptInfo. A status change whose result is below 20000 triggers a detail
 * reload. The reload updates mRecivItem in place, repaints it and sets result 130015 so the list
 * screen can copy the new status. onUnRegisterReceiver relies on onRegisterReceiver having run
 * first, since mReceiver is only created there.
 */
package com.lanvelin.order.receivables;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.quadalix.service.R;
import com.obdevan.role.RoleClient;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class ReceivablesInfoLogic {

	private TextLogic mText;
	private TeamApplication mApp;
	private ReceivablesInfoActivity mActivity;
	private ReceivablesPackage mPackage;
	private ReceivablesInfoReceiver mReceiver;

	/**
	 * The one item shown here; detail replies write into this same instance, and it is the object
	 * sent back in the result intent.
	 */
	private RecivItem mRecivItem;
	/**
	 * Last status for which the seal animation ran; it starts at 0, so an item first shown with
	 * status 0 does not animate while status 1 or 2 does.
	 */
	private int seal_status;

	protected ReceivablesInfoLogic(ReceivablesInfoActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mText = TextLogic.getInstance();
		mPackage = ReceivablesPackage.getInstance(mApp);
		Intent mIntent = mActivity.getIntent();
		this.mRecivItem = mIntent.getParcelableExtra("Reciv_item");
	}
	
	protected RecivItem getRecivItem() {
		return mRecivItem;
	}

	protected void onRegisterReceiver() {
		mReceiver = new ReceivablesInfoReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		// On API 33 and later the receiver is registered as not exported, so broadcasts from other
		// apps cannot reach it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}

	protected void onUnRegisterReceiver() {
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, so this must follow onRegisterReceiver.
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onRegisterReceiver();
		// Paints only from the item passed in by the list screen; no detail request is sent here,
		// only onHeadLoading sends one.
		onSetData();
	}

	protected void onHeadLoading() {
		// Asks for the full detail of this item by log_id; the reply comes back as broadcast type
		// 309 and lands in onRevGetLanveLinReceiptInfo.
		byte[] mData = mPackage.onGetLanveLinReceiptInfo(mRecivItem.getLog_id());
		mApp.getTcpManager().onAddSendData(true, mData);
	}

	protected void onSetData() {
		mActivity.onShowMoney("￥" + mText.getFormatMoney(mRecivItem.getMoney()));
		if (mRecivItem.getFather_log_id() == 0) {
			mActivity.onSetVisibilityFather(View.GONE);
		} else {
			mActivity.onSetVisibilityFather(View.VISIBLE);
		}
		// All three controls are hidden first, the status switch then opens what this viewer may
		// use, and a child receipt hides them all again below.
		mActivity.onShowOk(View.GONE);
		mActivity.onShowCancel(View.GONE);
		mActivity.onShowBottom(View.GONE);
		// Status 0 shows the unconfirmed seal, 1 the confirmed one and 2 the revoked one; any
		// other value leaves the seal as it was and every control hidden.
		switch (mRecivItem.getStatus()){
			case 0:
				mActivity.onShowSeal(R.drawable.reciv_unconfirm_icon);
				// Admins (is_admin 1) or holders of role 19 may confirm and cancel; other users
				// may only cancel a receipt they created, matched by create_uid against their
				// user_id.
				if (mApp.getTeamInfo().getIs_admin() == 1||RoleClient.isRoleManage(mApp, 19)){
					mActivity.onShowOk(View.VISIBLE);
					mActivity.onShowCancel(View.VISIBLE);
					mActivity.onShowBottom(View.VISIBLE);
				} else {
					//普通员工，判断自己是否能撤销
					if (mRecivItem.getCreate_uid()==mApp.getUserInfo().getUser_id()){
						mActivity.onShowCancel(View.VISIBLE);
						mActivity.onShowBottom(View.VISIBLE);
					} else {
						mActivity.onShowBottom(View.GONE);
					}
				}
				break;
			case 1:
				mActivity.onShowSeal(R.drawable.reciv_confirm_icon);
				// Once confirmed, only admins or role 19 keep the cancel button and the bottom
				// bar; OK stays hidden.
				if (mApp.getTeamInfo().getIs_admin() == 1||RoleClient.isRoleManage(mApp, 19)){
					mActivity.onShowBottom(View.VISIBLE);
					mActivity.onShowOk(View.GONE);
					mActivity.onShowCancel(View.VISIBLE);
				} else {
					mActivity.onShowBottom(View.GONE);
				}
				break;
			case 2:
				mActivity.onShowSeal(R.drawable.reciv_revoke_icon);
				mActivity.onShowBottom(View.GONE);
				mActivity.onShowOk(View.GONE);
				mActivity.onShowCancel(View.GONE);
				break;
		}
		// Example: a status 0 receipt with father_log_id 12 seen by an admin first gets OK and
		// cancel shown, then all three hidden here.
		if (mRecivItem.getFather_log_id()>0){
			mActivity.onShowBottom(View.GONE);
			mActivity.onShowOk(View.GONE);
			mActivity.onShowCancel(View.GONE);
		}
		// Repeated detail replies with an unchanged status do not replay the animation.
		if (seal_status!=mRecivItem.getStatus()){
			seal_status = mRecivItem.getStatus();
			mActivity.onStartAnimation();
		}
	}

	protected void onGotCancel() {
		Intent intent = new Intent(mActivity, ReceivablesCancelActivity.class);
		intent.putExtra("Reciv_item", mRecivItem);
		// Passes the current item under the same "Reciv_item" key, with request code 1.
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onSetConfirm() {
		mActivity.onShowProgressDialog();
		// Sends type 1, which the packer documents as confirm, with an empty remark; the progress
		// dialog stays up until the 308 reply reaches onRevChangeLanveLinReceiptStatus.
		byte[] mData = mPackage.onChangeLanveLinReceiptStatus(mRecivItem.getLog_id(), 1, "");
		mApp.getTcpManager().onAddSendData(true, mData);
	}

	protected void onRevGetLanveLinReceiptInfo(String json){
		// The item is overwritten only when every field is present and the reply's result is below
		// 20000, but the repaint and the result run either way, so a failed reply repaints the old
		// values.
		mPackage.onRevGetLanveLinReceiptInfo(json,mRecivItem);
		onSetData();
		mActivity.onNotifyDataSetChanged();
		Intent intent = new Intent();
		intent.putExtra("Reciv_item", mRecivItem);
		// 130015 is the result code ReceivablesLogic.onActivityResult matches to copy the status
		// into its cached list item.
		mActivity.setResult(130015,intent);
	}

	protected void onRevChangeLanveLinReceiptStatus(String json){
		// An unparseable reply makes getJsonResult return 20000, so it counts as failure and no
		// reload is sent; the dialog closes in both cases.
		int result = mPackage.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		// A result below 20000 counts as success.
		if (result<20000){
			onHeadLoading();
		}
	}
}
