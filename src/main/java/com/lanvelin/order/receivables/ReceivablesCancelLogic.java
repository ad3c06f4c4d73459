/*
 * Sends a revoke request for the receivable passed in through the Reciv_item intent extra, and
 * handles the reply. onSubmit shows progress and queues a status-change packet with status 2 on
 * the TCP manager. The reply comes back through ReceivablesCancelReceiver;
 * onRevChangeLanveLinReceiptStatus then hides the progress dialog and, on success, queues refresh
 * requests and closes the screen.
 */
package com.lanvelin.order.receivables;

import android.content.IntentFilter;

import com.lanvelin.order.OrderPackage;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ReceivablesCancelLogic {
	
	private RecivItem mRecivItem;//回款对象
	
	private ReceivablesCancelReceiver mReceiver;
	
	private ReceivablesCancelActivity mActivity;
	private ReceivablesPackage mPackage;
	private TeamApplication mApp;
	private TeamToast mToast;
	
	public ReceivablesCancelLogic(ReceivablesCancelActivity activity) {
		
		mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = ReceivablesPackage.getInstance(mApp);
		// Read once at construction; every request below takes its log id or bill id from this
		// item.
		mRecivItem = activity.getIntent().getParcelableExtra("Reciv_item");
		mToast = TeamToast.getToast(activity);
	}
	
	protected void onRegisterReceiver() {
		
		mReceiver = new ReceivablesCancelReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * 提交
	 */
	protected void onSubmit(String content) {
		
		mActivity.onShowProgressDialog();
		// 2：撤销
		byte[] buffer = mPackage.onChangeLanveLinReceiptStatus(mRecivItem.getLog_id(), 2, content);
		mApp.getTcpManager().onAddSendData(true, buffer);
	}
	
	/**
	 * 返回修改回款状态结果
	 */
	protected void onRevChangeLanveLinReceiptStatus(String json) {
		
		// Any result below 20000 counts as success; 20000 or more shows the failure toast and
		// leaves the screen open.
		int result = mPackage.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		
		if (result < 20000) {
			
			mToast.showToast("撤销成功");
			
			// On success, requests for the receipt's details and its order's details are queued
			// before finishing; their replies are not handled in this class.
			byte[] buffer = mPackage.onGetLanveLinReceiptInfo(mRecivItem.getLog_id());
			mApp.getTcpManager().onAddSendData(true, buffer);
			
			byte[] buff = OrderPackage.getInstance(mApp).onGetLanveLinInfo(mRecivItem.getBill_id());
			mApp.getTcpManager().onAddSendData(true, buff);
			
			mActivity.finish();
			
		}else{
			mToast.showToast("撤销失败");
		}
	}
	
	
}
