/*
 * Filters the records passed in by the launch intent, totals their money and feeds the result to
 * the activity. A filter mode (all, current user, one staff member or one department) and a time
 * range are kept as fields. Changing either reruns onSetData on a worker thread, which builds a
 * new list and total and then posts them to the main thread for display. Pull-to-refresh sends a
 * statistics request through the app's TCP manager, and the reply arrives as a broadcast through
 * RecordBalanceReceiver. onInitData must run first, since it registers the receiver that
 * onUnRegisterReceiver later removes.
 */
package com.lanvelin.order.record.balance;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.record.DidReportActivity;
import com.lanvelin.order.record.RecordData;
import com.lanvelin.order.record.RecordItem;
import com.lanvelin.order.record.UserReportActivity;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class RecordBalanceLogic {

	/**
	 * Negative markers for filters chosen in the staff and department pickers, kept apart from the
	 * menu indexes 0 and 1.
	 */
	private final int staff_type = -1,did_type = -2; 
	
	/**
	 * title_type holds 0, 1, staff_type or did_type, and that value selects the branch in
	 * containsUserList.
	 */
	private int title_type = 0,plus,type;
	private long stime,etime;
	/**
	 * did and user_id are set by the pickers; after any pick at most one is non-zero, because each
	 * branch clears the other.
	 */
	private int did,user_id;
	
	private OrderPackage mPackage;
	private TeamApplication mApp;
	private RecordData mRecordData;
	private RecordBalanceActivity mActivity;
	private RecordBalanceReceiver mReceiver;

	private ArrayList<Integer> mBillList,mUserList;
	
	/**
	 * Created during the activity's onCreate, so it posts onto the main thread.
	 */
	private Handler mHandler = new Handler();
	private double balance_size;

	public RecordBalanceLogic(RecordBalanceActivity mActivity){
		this.mActivity = mActivity;
		
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		// The record set comes from the launch intent, and both onSetData and the adapter read
		// this one object.
		mRecordData = (RecordData) mActivity.getIntent().getParcelableExtra("record_data");
		
		
		type = mActivity.getIntent().getIntExtra("type", 0);
		plus = mActivity.getIntent().getIntExtra("plus", 0);
		stime = mActivity.getIntent().getLongExtra("stime", 0);
		etime = mActivity.getIntent().getLongExtra("etime", 0);

		mBillList = new ArrayList<Integer>();
		mUserList = new ArrayList<Integer>();
	}

	protected double getBalance_size(){
		return balance_size;
	}
	
	protected RecordData getRecordData(){
		return mRecordData;
	}
	
	protected ArrayList<Integer> getBillList(){
		return mBillList;
	}
	
	protected int getScreenType(){
		if (title_type == staff_type) {
			return 3;
		}else if (title_type == did_type) {
			return 2;
		}else {
			return title_type;
		}
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new RecordBalanceReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		
		// From API 33 the flagged overload is used and the receiver is marked not exported, so
		// broadcasts from other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= 33) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		// onRegisterReceiver must have run first so that mReceiver is set.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		
		if (RoleClient.isRoleRecord(mApp)) {
			mActivity.onSetVisibility(View.VISIBLE);
		}else {
			mActivity.onSetVisibility(View.GONE);
		}
		
		mActivity.onReportDate(type, plus, stime, etime);
		onSetDataStatistics();
	}
	
	protected void onHeadLoading(){
		// The request covers the current stime..etime range, and the answer comes back
		// asynchronously through the receiver.
		byte[] data = mPackage.onGetLanveLinDataStatistics(stime, etime);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onRevGetLanveLinDataStatistics(String json){
		long[] data = mPackage.onRevGetLanveLinDataStatistics(json, stime, etime, mRecordData); 
		
		// Recomputes only when the first value is 1 and the returned range still equals the
		// current one, so a reply for a range the user has since left is dropped.
		if (data[0] == 1 && data[1] == stime && data[2] == etime) {
			onSetDataStatistics();
		}
	}
	
	protected void onRecordDate(String date, long stime, long etime){
		mActivity.onShowDate(date);
		// Only a real change of range shows the refresh header; choosing the same range again just
		// updates the text.
		if(this.stime != stime || this.etime != etime ){
			this.stime = stime;
			this.etime = etime;
			
			mActivity.onRefreshHeadView();
		}
	}
	
	protected void onSiftTitle(int index) {
		// Picking the mode already in effect does nothing, which avoids a needless recompute.
		if (title_type != index) {
			title_type = index;
			if (index == 0) {
				mActivity.onShowTitle("全部任务");
			} else if (index == 1) {
				mActivity.onShowTitle("我执行的");
			}
			onSetDataStatistics();
		}
	}
	
	protected void onSiftTitleSearch(int index){
		// Both pickers return their chosen id through onActivityResult; the current id is passed
		// along in the intent.
		if (index == 1) {
			Intent mIntent = new Intent(mActivity,UserReportActivity.class);
			mIntent.putExtra("Staff_Id", user_id);
			mActivity.startActivityForResult(mIntent, 1);
		}else if (index == 0) {
			Intent mIntent = new Intent(mActivity,DidReportActivity.class);
			mIntent.putExtra("Did", did);
			mActivity.startActivityForResult(mIntent, 1);
		}
	}
	
	protected void onSetDataStatistics(){
		// The scan runs off the main thread, and only the list swap and view updates are posted
		// back.
		new Thread(){

			@Override
			public void run() {
				onSetData();
			}
			
		}.start();
	}
	
	protected void onSetData(){
		
		final ArrayList<Integer> mBList = new ArrayList<Integer>();

		double money = 0;
		
		// Keeps a bill only if it is not cancelled, passes the current filter and has a positive
		// amount; for example, amounts of 50, 0 and 30 give a total of 80 from two bills.
		for (int i = 0; i < mRecordData.getRecordListSize(); i++) {
			
			int bill_id = mRecordData.getRecordListItem(i);
			
			RecordItem data = mRecordData.getRecordMap(bill_id);
			
			// status 6 means cancelled
			if (data.getStatus() != 6 && containsUserList(data) && data.getReal_money() > 0) {
				money += data.getReal_money();
				
				mBList.add(bill_id);
			}
		}
		
		// balance_size is set on the worker thread before the post, so the adapter reads the new
		// total when the posted notify runs.
		balance_size = money;
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Replacing the contents in place on the main thread keeps the list reference that
				// the adapter reads valid.
				mBillList.clear();
				mBillList.addAll(mBList);

				mActivity.onNotifyDataSetChanged();
				mActivity.onRefreshComplete();
			}
		});
	}
	
	private boolean containsUserList(RecordItem data){
		if (title_type == 0) {
			return true;
		}else if (title_type == 1) {
			return data.containsUserList(mApp.getUserInfo().getUser_id());
		}else if (title_type == staff_type) {
			return data.containsUserList(user_id);
		}else if (title_type == did_type) {
			// In department mode a record matches when any staff member under the department
			// appears on it.
			for (int i = 0; i < mUserList.size(); i++) {
				
				if (data.containsUserList(mUserList.get(i))) {
					return true;
				}
			}
		}
		// Reached for an unknown mode or when no staff member of the department matches.
		return false;
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == 10106 && data != null) {
			did = data.getIntExtra("Did", 0);
			
			// A non-positive id leaves the filter unchanged.
			if (did > 0) {
				
				user_id = 0;
				title_type = did_type;
				
				mUserList.clear();
				// Fills mUserList with the department's staff for use in containsUserList.
				mApp.getDepartData().getUnderStaffList(mUserList, did);
				
				String strDepart = mApp.getDepartData().getDepartMap(did).getDname();
				// Names longer than four characters are cut to four plus an ellipsis, so "ABCDEFG"
				// becomes "ABCD...".
				if (strDepart.length() > 4) {
					strDepart = strDepart.substring(0, 4) + "...";
				}
				
				mActivity.onShowTitle(strDepart);
				
				onSetDataStatistics();
			}
		}else if (resultCode == 10082 && data != null) {
			user_id = data.getIntExtra("Staff_Id", 0);
			
			if (user_id > 0) {

				did = 0;
				title_type = staff_type;
				
				String mName = mApp.getDepartData().getStaffMap(user_id).getUname();
				if (mName.length() > 4) {
					mName = mName.substring(0, 4) + "...";
				}
				
				mActivity.onShowTitle(mName);
				onSetDataStatistics();
			}
		}else if (resultCode == 12038) {
			onHeadLoading();
		} else if (resultCode == 12041) {
			onHeadLoading();
		}
	}
	
	protected void onItemClick(int position){
		// Rejects negative positions from taps on the header rows, and any position past the end
		// of the list.
		if (position < 0 || position >= mBillList.size()) {
			return;
		}
		
		int bill_id = mBillList.get(position);
		
		RecordItem data = mRecordData.getRecordMap(bill_id);
		
		// Only these fields are copied into the item passed to the detail screen.
		OrderItem mItem = new OrderItem();
		mItem.setBill_id(bill_id);
		mItem.setTitle(data.getTitle());
		mItem.setSerial_no(data.getSerial_no());
		mItem.setStatus(data.getStatus());
		mItem.setStime(data.getStime());
		
		Intent mIntent = new Intent(mActivity, OrderInfoActivity.class);
		mIntent.putExtra("order_item", mItem);
		mActivity.startActivityForResult(mIntent, 1);
	}
}
