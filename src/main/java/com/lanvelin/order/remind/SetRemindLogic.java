/*
 * Loads the reminder of the bill named by the launching intent, proposes a time, sends the chosen
 * time over TCP and handles the reply that SetRemindReceiver forwards. The selected time is kept
 * in seconds and shown through the activity.
 */
package com.lanvelin.order.remind;

import android.content.IntentFilter;

import com.quadalix.cn.team.TeamInstance;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class SetRemindLogic {

	private SetRemindActivity mActivity;
	private TeamToast mToast;
	private RemindData mRemindData;
	private RemindPackage mPackage;
	
	private SetRemindReceiver mReceiver;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	
	/**
	 * Selected reminder time in seconds, sent as it is by the submit request.
	 */
	private long time;
	private final int bill_id;
	
	public SetRemindLogic(SetRemindActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = RemindPackage.getInstance(mApp);
		this.mDateLogic = DateLogic.getInstance();
		this.mToast = TeamToast.getToast(mActivity);
		// A missing extra leaves the id at 0.
		this.bill_id = mActivity.getIntent().getIntExtra("bill_id", 0);
		this.mRemindData = new RemindData();
	}

	protected void onRegisterReceiver() {
		mReceiver = new SetRemindReceiver(SetRemindLogic.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		// Registered first, so the receiver is in place before any submit can send a request.
		onRegisterReceiver();
		int tid = mApp.getTeamInfo().getTeam_id();
		int uid = mApp.getUserInfo().getUser_id();
		String outlet = TeamInstance.getInstance(mApp).getOrderOutletIds();
		mApp.getSQLiteHelper().queryRemind(mApp, tid, uid, outlet, mRemindData);
		RemindItem item = mRemindData.getRemindMap(bill_id);
		// Three cases pick the title: a closed reminder and one with a set time both start from
		// the stored time; otherwise the current system time is proposed.
		if(item.getCntime() > 0){
			mActivity.onShowTitle("重新提醒");
			onSetTime(item.getNtime());
		}else if(item.getNtime() > 0){
			mActivity.onShowTitle("修改提醒时间");
			onSetTime(item.getNtime());
		}else{
			mActivity.onShowTitle("下次任务提醒");
			onSetTime(mApp.getSystermTime());
		}
	}
	
	protected void onSetTime(long time){
		this.time = time;
		String t = mDateLogic.getDateOrder(time*1000);
		mActivity.onShowTime(t);
	}
	
	protected void onHandleLanveLinNotice() {
		mActivity.onShowProgressDialog();
		byte[] buffer = mPackage.onHandleLanveLinNotice(bill_id, 1, time);
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	protected void onRevHandleLanveLinNotice(String json) {
		int bid = mPackage.getJsonClient_flag(json);
		// Replies for other bills are ignored and leave the dialog open.
		if(bid != bill_id)
			return;
		mActivity.onCancelProgressDialog();
		int result = mPackage.getJsonResult(json);
		// A result below 20000 counts as success: the notice list is requested again and the
		// activity returns code 130005 before finishing.
		if(result < 20000){
			mToast.showToast("提交成功");
			byte[] buffer = mPackage.onGetNoticeLanveLinIdList();
			mApp.getTcpManager().onAddSendData(false, buffer);
			mActivity.setResult(130005);
			mActivity.finish();
		}else{
			// On failure the screen stays open with the same time, so it can be submitted again.
			mToast.showToast("提交失败");
		}
	}
}
