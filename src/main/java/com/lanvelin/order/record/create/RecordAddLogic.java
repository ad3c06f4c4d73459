/*
 * Drives a record screen's order trend. It takes a time range in seconds and a record from the
 * launching intent, builds one x-axis slot per day of that range, and counts the locally stored
 * orders per day and per tid into a shared TrendData that the activity redraws from. onInitData
 * registers the broadcast receiver, whose statistics replies come back through
 * onRevGetLanveLinDataStatistics, and onRecordDate moves the range. The day list must be rebuilt
 * before the counts, because counting walks that list to fill the chart values.
 */
package com.lanvelin.order.record.create;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.quadalix.cn.team.TeamInstance;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.record.RecordData;
import com.lanvelin.order.record.bill.TTempItem;
import com.lanvelin.order.record.bill.TUserItem;
import com.lanvelin.order.record.bill.TrendData;
import com.lanvelin.order.record.bill.TrendItem;
import com.lanvelin.order.user.OrderUserActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RecordAddLogic {

	private RecordAddActivity mActivity;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	private OrderPackage mPackage;
	private RecordAddReceiver mReceiver;
	
	private RecordData mRecordData;
	
	/**
	 * Shared with the activity through getTrendData; this class rebuilds its day list, per-day map
	 * and tid list in place and then asks the activity to redraw.
	 */
	private TrendData mTrendData;
	
	/**
	 * Range bounds in Unix seconds, read from the intent (0 when absent) and replaced by
	 * onRecordDate; every Calendar use multiplies them by 1000.
	 */
	private long stime, etime;
	private double balance_size;	
	
	public RecordAddLogic(RecordAddActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mRecordData = mActivity.getIntent().getParcelableExtra("record_data");
		this.stime = mActivity.getIntent().getLongExtra("stime", 0);
		this.etime = mActivity.getIntent().getLongExtra("etime", 0);
		this.mDateLogic = new DateLogic(mApp);
		this.mTrendData = new TrendData();
	}
	
	protected double getBalance_size() {
		return balance_size;
	}

	protected RecordData getRecordData() {
		return mRecordData;
	}

	protected TrendData getTrendData() {
		return mTrendData;
	}

	/**
	 * Listens for the JSON client action; the receiver forwards statistics replies back into
	 * onRevGetLanveLinDataStatistics.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new RecordAddReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	/**
	 * Needs onRegisterReceiver to have run first, since mReceiver is only set there.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		
		onRegisterReceiver();
		mActivity.onReportDate(1);
	}
	
	protected void onRevGetLanveLinDataStatistics(String json){
		// The package parses the reply against the current range and record; a status of 1 at
		// index 0 is the only value that can lead to a refresh.
		long[] st = this.mPackage.onRevGetLanveLinDataStatistics(json, stime, etime, mRecordData);
		// Only refresh when the reply matches the currently shown time range
		if(st[0] == 1 && st[1] == stime && st[2] == etime){
			onSetDataStatistics();
		}
	}
	
	protected void onRecordDate(String date, long stime, long etime){
		mActivity.onShowDate(date);
		// The date label and day list are refreshed on every call, but the order query reruns only
		// when the range has changed.
		if(this.stime == stime && this.etime == etime){
			onSetDateList();
		}else{
			// The new range is stored before onSetDateList, which reads these fields, and the day
			// list is rebuilt before onSetDataStatistics, whose chart values follow that list.
			this.stime = stime;
			this.etime = etime;
			onSetDateList();
			onSetDataStatistics();
		}
	}
	
	protected void onSetDateList(){
		// Inclusive day count: if getDiffDayNum reports 6 days between the bounds, seven slots are
		// built.
		int size = (int) mDateLogic.getDiffDayNum(etime, stime) + 1;
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(stime*1000);
		int year = mCalendar.get(Calendar.YEAR);
		int moth = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		String[] str = new String[size];
		mTrendData.clearTimeList();
		for(int i = 0; i < size; i ++){
			// Each slot is local midnight of stime's day plus i; the lenient Calendar rolls past
			// month end, so Jan 30 plus 3 becomes Feb 2. Milliseconds stay 0 because stime*1000 is
			// whole seconds.
			mCalendar.set(year, moth, day + i, 0, 0, 0);
			long time = mCalendar.getTimeInMillis()/1000;
			// Axis label as month.day, e.g. March 5 shows as 3.5.
			String date = mDateLogic.getDate(time*1000, "M.d");
			str[i] = date;
			// These midnight values are the keys that onGetCtime must reproduce for per-day counts
			// to land in a slot.
			mTrendData.addTimeList(time);
		}
		mTrendData.setxText(str);
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * Runs the order query on an io thread and counts the orders on the main thread for the view
	 * refresh.
	 */
	protected void onSetDataStatistics(){		
		Observable.create(new Observable.OnSubscribe<OrderData>() {
        	@Override
            public void call(Subscriber<? super OrderData> subscriber) {
        		// Runs on the io thread: the ids and outlet ids are read here and the query fills
        		// mOrderData in place before it is emitted once.
        		int team_id = mApp.getTeamInfo().getTeam_id();
    			int user_id = mApp.getUserInfo().getUser_id();
    			OrderData mOrderData = new OrderData();
    			String order_outlet = TeamInstance.getInstance(mApp).getOrderOutletIds();
    			mApp.getSQLiteHelper().queryOrder(mApp, team_id, user_id, order_outlet, mOrderData);
    			subscriber.onNext(mOrderData);
				subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<OrderData>() {
        	  @Override
              public void call(OrderData mOrderData) {
    			// Runs on the main thread, so TrendData is only changed on the thread the activity
    			// reads it from.
    			mTrendData.clearTimeMap();
    			ArrayList<Integer> mList = new ArrayList<Integer>();
    			int all_count = 0;            	
    			for(int i = 0; i < mOrderData.getOrderListSize(); i++){
    	            final OrderItem mOrderItem = mOrderData.getOrderMap(mOrderData.getOrderListItem(i));
    	            // Both bounds are exclusive: an order created exactly at stime or etime is not
    	            // counted.
    	            if(mOrderItem.getCtime() > stime && mOrderItem.getCtime() < etime){
    	            	all_count++;
    	            	TTempItem mItem = mTrendData.getTMap(mOrderItem.getTid());
    	            	// mList records tids already seen in this pass; the first sighting resets
    	            	// the size to 1, which drops counts left in that tid's entry by an earlier
    	            	// run, since the per-tid map is not cleared here.
    	            	if(!mList.contains(mOrderItem.getTid())){
    	            		mList.add(mOrderItem.getTid());
    	            		mItem.setTname(mApp.getTempData().getTempMap(mOrderItem.getTid()).getTname());
    	            		mItem.setSize(1);
    	            	}else{
    	            		mItem.setSize(mItem.getSize()+1);
    	            	}
    	            	// Bucketed by creation day, e.g. an order at 15:30 adds to the slot for
    	            	// that day's midnight.
    	            	long time = onGetCtime(mOrderItem);
    	            	TrendItem mTrendItem = mTrendData.getTimeMap(time);
    	            	mTrendItem.setOrder_all(mTrendItem.getOrder_all()+1);
    	            }
    			}
    			// One value per slot in day-list order, so index i is the i-th day from stime.
    			float[] all = new float[mTrendData.getTimeListSize()];
    			for(int i = 0; i < mTrendData.getTimeListSize(); i++){
    				long time = mTrendData.getTimeListItem(i);
    				TrendItem mTrendItem = mTrendData.getTimeMap(time);
    				all[i] = mTrendItem.getOrder_all();
    			}
    			mTrendData.getAllItem().setValues(all);
    			mTrendData.getAllItem().setAnimation(true);
    			// all_count equals the sum of the per-day counts; the tid list is then replaced by
    			// mList in first-seen order.
    			mTrendData.setOrder_all(all_count);
        		mTrendData.clearTList();
        		mTrendData.addAllTList(mList);
        		mActivity.onNotifyDataSetChanged();
       			mActivity.onRefreshComplete();
              }
          });
	}
	
	// Start of the order's creation day, in seconds
	protected long onGetCtime(OrderItem mOrderItem){
		Calendar mCalendar = Calendar.getInstance();
		// set below leaves MILLISECOND untouched; it is already 0 since ctime is whole seconds, so
		// the result matches the midnight keys onSetDateList builds.
		mCalendar.setTimeInMillis(mOrderItem.getCtime()*1000);
		int year = mCalendar.get(Calendar.YEAR);
		int moth = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		mCalendar.set(year, moth, day, 0, 0, 0);
		return mCalendar.getTimeInMillis()/1000;
	}
	
	protected void onGotTrend(TUserItem mItem){
		// Opens the per-user order screen with the same range and record; the cast picks the
		// Parcelable overload of putExtra, and the result returns with request code 1.
		Intent intent = new Intent(mActivity, OrderUserActivity.class);
		intent.putExtra("user_data", (Parcelable)mItem);
		intent.putExtra("stime", stime);
		intent.putExtra("etime", etime);
		intent.putExtra("record_data", mRecordData);
		mActivity.startActivityForResult(intent, 1);
	}
}
