/*
 * Drives a record summary screen for one day. It registers a receiver for JSON client broadcasts,
 * sends a statistics request for the range over TCP, and counts local orders on an io thread. When
 * a statistics reply for the current range arrives, it rebuilds the per-template list of stat
 * fields and then totals the records into it on the main thread. The range fields, the counters,
 * mRecordData and mRTempData are shared by the counting, the rebuild and the screens opened from
 * here. onInitData must run first: it registers the receiver, which onUnRegisterReceiver later
 * removes.
 */
package com.lanvelin.order.record;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.quadalix.cn.team.TeamInstance;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.record.bill.RecordBillActivity;
import com.lanvelin.order.record.create.RecordAddActivity;
import com.lanvelin.order.record.revenue.RecordRevenueActivity;
import com.lanvelin.order.record.temp.RecordTempActivity;
import com.lanvelin.order.record.unfinished.UnfinishedActivity;
import com.lanvelin.order.record.visit.RecordVisitActivity;
import com.obdevan.explain.ExplainActivity;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RecordLogic {

	private RecordActivity mActivity;
	private TeamApplication mApp;
	private RecordReceiver mReceiver;
	private OrderPackage mPackage;
	
	private RecordData mRecordData;
	private RTempData mRTempData;
	
	/**
	 * Both bounds are inclusive. They are sent with the request, checked against each reply, and
	 * forwarded to the visit and template screens.
	 */
	private long stime, etime;
	/**
	 * complete_size, revenue_size and assess_size are set by onSetData from mRecordData;
	 * today_size and add_size are set by onChangeOrder from the local order query.
	 */
	private int complete_size = 0;
	private double revenue_size = 0;
	private int assess_size = 0;
	private int today_size = 0, add_size = 0;
	
	/**
	 * When true, onShowTempData returns at once, so the template list is built once per
	 * onInitData.
	 */
	private boolean isInitTemp;
	/**
	 * Forwarded with the range to the visit and template screens.
	 */
	private int type, plus;
	
	/**
	 * new Handler() binds to the looper of the constructing thread, so the posts below run there;
	 * construction needs a thread with a Looper.
	 */
	private Handler mHandler = new Handler();
	
	public RecordLogic(RecordActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		
		mRecordData = new RecordData();
		mRTempData = new RTempData();
	}
	
	protected RTempData getRTempData(){
		return mRTempData;
	}
	
	public int getComplete_size() {
		return complete_size;
	}

	public double getRevenue_size() {
		return revenue_size;
	}

	public int getAssess_size() {
		return assess_size;
	}

	public int getToday_size() {
		return today_size;
	}

	public int getAdd_size() {
		return add_size;
	}

	/**
	 * Broadcasts with the JSON client action go to RecordReceiver, which calls back into this
	 * object by packet type.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new RecordReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, mFilter);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * call this only after onRegisterReceiver.
	 */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onRegisterReceiver();
		// Range covers the current day, in seconds: RecordDateMenu's type 1 (today), plus stays 0
		type = 1;
		Calendar mCalendar = Calendar.getInstance();
		// getSystermTime() is multiplied by 1000, so it is taken as seconds; dividing by 1000
		// below drops the milliseconds that set() leaves untouched.
		mCalendar.setTimeInMillis(mApp.getSystermTime() * 1000L);
		mCalendar.set(mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE), 0,
				0, 0);
		stime = mCalendar.getTimeInMillis() / 1000;
		// The last second of the day: a stime of 1000 gives an etime of 87399.
		etime = stime + 86400L - 1;
		// Cleared so that the next matching statistics reply rebuilds the template list.
		isInitTemp = false;
		// Local counting runs in the background, while the statistics reply comes back later as
		// broadcast type 255.
		onChangeOrder();
		onHeadLoading();
	}
	
	protected void onHeadLoading(){
		byte[] to_buf = mPackage.onGetLanveLinDataStatistics(stime, etime);
		mApp.getTcpManager().onAddSendData(false, to_buf);
	}
	
	/**
	 * The counts are written into the fields on the io thread; the emitted array is not read, and
	 * the main-thread subscriber only asks the activity to redraw.
	 */
	private void onChangeOrder() {

		final Observable<int[]> obDep = Observable
				.create(new Observable.OnSubscribe<int[]>() {
					@Override
					public void call(Subscriber<? super int[]> mSub) {
						int team_id = mApp.getTeamInfo().getTeam_id();
						int user_id = mApp.getUserInfo().getUser_id();
						OrderData mData = new OrderData();
						String outletIds = TeamInstance.getInstance(mApp)
								.getOrderOutletIds();
						mApp.getSQLiteHelper().queryOrder(mApp, team_id, user_id, outletIds, mData);
						// Reset before counting so that repeated calls do not add to earlier
						// totals.
						today_size = 0;
						add_size = 0;
						for (int i = 0; i < mData.getOrderListSize(); i++) {
							int id = mData.getOrderListItem(i);
							OrderItem item = mData.getOrderMap(id);
							if(item.getStatus() == 6)
								continue;
							// today_size counts every order the query returns that is not status
							// 6. add_size counts only those created strictly inside the range, so
							// a ctime equal to stime or etime is left out.
							today_size++;
							if (item.getCtime() > stime
									&& item.getCtime() < etime)
								add_size++;
						}
						mSub.onNext(new int[] { today_size, add_size });
						mSub.onCompleted();
					}
				});

		obDep.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<int[]>() {
					@Override
					public void call(int[] size) {
						mActivity.onNotifyDataSetChanged();
					}
				});
	}

	protected void onGotOrder() {
		Intent mIntent = new Intent(mActivity,UnfinishedActivity.class);
		mIntent.putExtra("is_today", true);
		mActivity.startActivity(mIntent);
	}
	
	/**
	 * mRecordData is filled before the check. The rebuild runs only when element 0 is 1 and
	 * elements 1 and 2 equal the current stime and etime, so a reply for another range changes no
	 * totals.
	 */
	protected void onRevGetLanveLinDataStatistics(String result){
		long[] dataSta = mPackage.onRevGetLanveLinDataStatistics(result, stime, etime , mRecordData);
		if(dataSta[0] == 1 && dataSta[1] == stime && dataSta[2] == etime){
			onSetDataStatistics();
		}
	}
	
	protected void onRevGetLanveLinInfoList(String result,boolean isUpdata) {
		int finish = mPackage.getIs_finish_pkt(result);
		// Local orders are recounted only when the packet's finish flag is 1 and the broadcast
		// carried the update flag.
		if (finish == 1 && isUpdata) {
			onChangeOrder();
		}
	}
	
	protected void onSetDataStatistics() {
		// Rebuilding and totalling run on the main thread through mHandler, the same thread that
		// reads the lists for the UI.
		mHandler.post(new Runnable() {
			public void run() {
				onShowTempData();
				onSetData();
			};
		});
	}

	/**
	 * Keeps each app template that getTempDep accepts for the user's department, together with its
	 * info fields and then its fee fields whose is_stat is 1.
	 */
	protected void onShowTempData(){
		if(isInitTemp)
			return ;
		// Cleared first so that templates which no longer match do not stay in the list.
		mRTempData.clearTempList();
		for(int i = 0; i < mApp.getTempData().getTempListSize(); i++){
			int tid = mApp.getTempData().getTempListItem(i);
			TempItem temp = mApp.getTempData().getTempMap(tid);
			if(mPackage.getTempDep(temp, mApp.getTeamInfo().getDep_id())){
				mPackage.onGetLanveLinTempItem(temp);
				mRTempData.addTempList(tid);
				RTempItem rTemp = mRTempData.getTempMap(tid);
				rTemp.clearFieldList();
				for(int j = 0; j < temp.getFieldData().getInfoFieldListSize(); j++){
					int key = temp.getFieldData().getInfoFieldListItem(j);
					FieldItem item = temp.getFieldData().getFieldMap(key);
					if(item.getIs_stat() == 1){
						rTemp.addFieldList(key);
						RFieldItem rField  = rTemp.getFieldMap(key);
						rField.setFtype(item.getFtype());
						// Types 23 and 20 get the "-金额" suffix and type 21 gets "-实收"; onSetData
						// fills these from the record's money totals, not from per-field values.
						if(item.getFtype() == 23){
							rField.setFname(item.getFname() + "-金额");
						}else if(item.getFtype() == 21){
							rField.setFname(item.getFname() + "-实收");
						}else if(item.getFtype() == 20){//零件费
							rField.setFname(item.getFname() + "-金额");
						}else{
							rField.setFname(item.getFname());
						}
					}
				}
				// Fee fields are appended after the info fields, so they follow them in the field
				// list.
				for(int j = 0; j < temp.getFieldData().getFeekFieldListSize(); j++){
					int key = temp.getFieldData().getFeekFieldListItem(j);
					FieldItem item = temp.getFieldData().getFieldMap(key);
					if(item.getIs_stat() == 1){
						rTemp.addFieldList(key);
						RFieldItem rField  = rTemp.getFieldMap(key);
						rField.setFtype(item.getFtype());
						if(item.getFtype() == 23){
							rField.setFname(item.getFname() + "-金额");
						}else if(item.getFtype() == 21){
							rField.setFname(item.getFname() + "-实收");
						}else if(item.getFtype() == 20){//零件费
							rField.setFname(item.getFname() + "-金额");
						}else{
							rField.setFname(item.getFname());
						}
					}
				}
			}
		}
		isInitTemp = true;
		// Runs after this handler pass, behind the refresh that onSetData queues in the same pass.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mActivity.onNotifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Values are accumulated with additions, so every template size and field value is first set
	 * back to zero; without that, each new reply would add onto the last one.
	 */
	protected void onSetData() {
		for(int i = 0 ; i <  mRTempData.getTempListSize(); i++){
			int key = mRTempData.getTempListItem(i);
			RTempItem temp = mRTempData.getTempMap(key);
			temp.setSize(0);
			for(int j = 0; j < temp.getFieldListSize(); j++){
				RFieldItem field = temp.getFieldMap(temp.getFieldListItem(j));
				field.setValue(0.00);
			}
		}
		complete_size = 0;
		revenue_size = 0;
		assess_size = 0;
		for (int i = 0; i < mRecordData.getRecordListSize(); i++) {
			int rid = mRecordData.getRecordListItem(i);
			RecordItem item = mRecordData.getRecordMap(rid);
			// Only status 5 counts as complete and adds real money: records of status 5 with 10,
			// 20.5 and 0 give complete_size 3 and revenue_size 30.5. A record counts as assessed
			// when its visit status or customer remark is nonzero.
			if(item.getStatus() == 5){
				complete_size++;
				revenue_size = revenue_size + item.getReal_money();
				if(item.getVisit_status() != 0 || item.getCus_remark() != 0)
					assess_size++;
			}
			// Status 6 records add to no template total.
			if(item.getStatus() == 6)
				continue;
			
			// Each remaining record is counted against its template by tid, looked up in the
			// filtered list that onShowTempData built.
			RTempItem temp = mRTempData.getTempMap(item.getTid());
			temp.setSize(temp.getSize() + 1);
			for(int j = 0; j < temp.getFieldListSize(); j++){
				int key = temp.getFieldListItem(j);
				RFieldItem field = temp.getFieldMap(key);
				RFItem IField = item.getRFMap(key);
				// Types 23, 21, 20 and 27 sum the record's pro, real, parts and product money; any
				// other type sums the record's own value for that field key. Pro money of 50 and
				// 30 gives 80.
				if(field.getFtype() == 23){
					field.setValue(field.getValue() + item.getPro_money());
				}else if(field.getFtype() == 21){
					field.setValue(field.getValue() + item.getReal_money());
				}else if(field.getFtype() == 20){//零件费
					field.setValue(field.getValue() + item.getParts_money());
				}else if(field.getFtype() == 27){
					field.setValue(field.getValue() + item.getPdtmoney());
				}else{
					field.setValue(field.getValue() + IField.getValue());
				}
			}
		}
		// Posted so that the activity ends its refresh indicator only after all totals are set.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivity.onRefreshComplete();
				mActivity.onNotifyDataSetChanged();
			}
		});
	}

	protected void onGotExplain() {
		Intent mIntent = new Intent(mActivity,ExplainActivity.class);
		mIntent.putExtra("type", 10);
		mActivity.startActivity(mIntent);
	}

	protected void onGotCreateOrder() {
		Intent mIntent = new Intent(mActivity,RecordAddActivity.class);
		// Carries whatever mRecordData holds when the user clicks; the same holds for the revenue,
		// bill, visit and template screens.
		mIntent.putExtra("record_data", mRecordData);
		mActivity.startActivity(mIntent);
	}
	
	protected void onGotRevenue(){
		Intent mIntent = new Intent(mActivity,RecordRevenueActivity.class);
		mIntent.putExtra("record_data", mRecordData);
		mActivity.startActivity(mIntent);
	}
	
	protected void onGotBill(){
		Intent mIntent = new Intent(mActivity,RecordBillActivity.class);
		mIntent.putExtra("record_data", mRecordData);
		mActivity.startActivity(mIntent);
	}

	protected void onGotVisit() {
		Intent mIntent = new Intent(mActivity,RecordVisitActivity.class);
		mIntent.putExtra("stime", stime);
		mIntent.putExtra("etime", etime);
		mIntent.putExtra("type", type);
		mIntent.putExtra("plus", plus);
		mIntent.putExtra("record_data", mRecordData);
		mActivity.startActivity(mIntent);
	}
	
	protected void onGotTemp(int position){
		// The position indexes the filtered list in mRTempData that the groups are built from.
		if(position >= 0 && position < mRTempData.getTempListSize()){
			// The template id is forwarded under "template" together with the range.
			int tid = mRTempData.getTempListItem(position);
			Intent mIntent = new Intent(mActivity,RecordTempActivity.class);
			mIntent.putExtra("stime", stime);
			mIntent.putExtra("etime", etime);
			mIntent.putExtra("type", type);
			mIntent.putExtra("plus", plus);
			mIntent.putExtra("template", tid);
			mIntent.putExtra("record_data", mRecordData);
			mActivity.startActivity(mIntent);
		}
	}
}
