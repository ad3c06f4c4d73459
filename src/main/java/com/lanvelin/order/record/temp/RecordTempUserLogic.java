/*
 * Reads the record set, the user, the time range and the template id from the launching intent,
 * then filters the records down to that user's finished bills. Filtering runs on a worker thread,
 * and the result is handed to the main thread through a Handler. When an order screen returns
 * certain result codes, a statistics request for the same range is sent through the TCP manager.
 * The broadcast receiver delivers the reply, and if the reply matches this screen's range the
 * filter runs again.
 */
package com.lanvelin.order.record.temp;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.record.RecordData;
import com.lanvelin.order.record.RecordItem;
import com.lanvelin.order.record.bill.TUserItem;
import com.lanvelin.order.user.OrderUserComparator;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

public class RecordTempUserLogic {
	
	private RecordTempUserActivity mActivity;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private RecordData mRecordData;
	private RecordTempUserReceiver mReceiver;
	private TUserItem mItem;

	/**
	 * Created while the activity's init runs, so posted runnables run on that main thread.
	 */
	private Handler mHandler = new Handler();
	private ArrayList<Integer> mOrderList;
	/**
	 * stime and etime default to 0 if the extras are absent; tid 0 means no template filter.
	 */
	private long stime, etime;
	private int tid;

	public RecordTempUserLogic(RecordTempUserActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mRecordData = mActivity.getIntent().getParcelableExtra("record_data");
		mItem = mActivity.getIntent().getParcelableExtra("user_data");
		stime = mActivity.getIntent().getLongExtra("stime", 0);
		etime = mActivity.getIntent().getLongExtra("etime", 0);
		tid = mActivity.getIntent().getIntExtra("template", 0);
		mOrderList = new ArrayList<Integer>();
	}

	protected RecordData getRecordData(){
		return mRecordData;
	}

	protected ArrayList<Integer> getOrderList(){
		return mOrderList;
	}

	protected void onRegisterReceiver(){
		mReceiver = new RecordTempUserReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, intentFilter);
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData(){
		// The receiver is registered before any request can be sent, so replies are not missed.
		// mItem must be non-null for the title.
		onRegisterReceiver();
		if(tid != 0){
			TempItem item = mApp.getTempData().getTempMap(tid);
			mActivity.onShowTitle(mItem.getUname()+"完成的" + item.getTname());
		}else{
			mActivity.onShowTitle(mItem.getUname()+"完成的任务");
		}

		onSetDataStatistics();
	}
	
	/**
	 * Each call starts a new thread, so refreshes that arrive close together can overlap;
	 * onSetData is synchronized to run them one at a time.
	 */
	protected void onSetDataStatistics(){
		new Thread(){

			@Override
			public void run() {
				onSetData();
			}
			
		}.start();
	}

	protected synchronized void onSetData(){
		// Sorts the shared record list in place, so getRecordListItem reads ids in comparator
		// order.
		Collections.sort(mRecordData.getRecordList(), new OrderUserComparator(mRecordData));
		// The filtered ids are collected on the worker thread and copied into mOrderList on the
		// main thread, where the adapter reads it.
		final ArrayList<Integer> orderList = new ArrayList<Integer>();
		for(int i = 0; i < mRecordData.getRecordListSize(); i++){
			int bill_id = mRecordData.getRecordListItem(i);
			RecordItem item = mRecordData.getRecordMap(bill_id);
			// With tid 0 every template passes; with tid 7 only items whose getTid() is 7 pass.
			// The user and status checks then apply.
			if(tid == 0 || item.getTid() == tid){
				// status 5: finished order
				if(item.containsUserList(mItem.getUid()) && item.getStatus() == 5){
					orderList.add(bill_id);
				}
			}
		}
		// Only the finished local copy crosses threads, so the adapter never sees a half-built
		// list.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mOrderList.clear();
				mOrderList.addAll(orderList);
				mActivity.onNotifyDataSetChanged();
			}
		});
	}

	protected void onItemClick(int position){
		// Out-of-range positions are ignored. Only the bill id is copied into the new OrderItem,
		// which opens with request code 1.
		if(position >= 0 && position < mOrderList.size()){
			int bill_id = mOrderList.get(position);
			RecordItem item = mRecordData.getRecordMap(bill_id);
			OrderItem order = new OrderItem();
			order.setBill_id(item.getBill_id());
			Intent intent = new Intent(mActivity, OrderInfoActivity.class);
			intent.putExtra("order_item", order);
			mActivity.startActivityForResult(intent, 1);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		// Only the result code is checked; both 12038 and 12041 trigger a fresh statistics
		// request, whatever the request code.
		switch (resultCode) {
			case 12038:
				onHeadLoading();
				break;

			case 12041:
				onHeadLoading();
				break;
		}

	}
	
	/**
	 * Replies whose echoed range differs from this screen's stime and etime, or whose flag is not
	 * 1, do not re-run the filter.
	 */
	protected void onRevGetLanveLinDataStatistics(String result) {
		long[] state = mPackage.onRevGetLanveLinDataStatistics(result, stime, etime, mRecordData);
		// state: [0] result flag, [1] start time, [2] end time
		if(state[0] == 1L
				&& state[1] == stime && state[2] == etime){
			onSetDataStatistics();
		}
	}

	private void onHeadLoading(){
		byte[] data = mPackage.onGetLanveLinDataStatistics(stime, etime);
		// Builds a request for this screen's range and queues it on the TCP manager.
		mApp.getTcpManager().onAddSendData(false, data);
	}

}
