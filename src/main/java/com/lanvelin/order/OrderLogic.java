/*
 * Drives an order list screen. It loads the templates allowed for the team's department into a
 * class filter menu. It reads orders from the local SQLite helper on an io thread, sorts them, and
 * splits their bill ids into all, waiting, complete and cancelled buckets, filtered by the
 * selected class and date window. onShowOrder fills the buckets, and onShowList copies the bucket
 * chosen by type into mOrderList for the activity. onInitData registers the receiver, which
 * onUnRegisterReceiver later removes; server replies come back through OrderReceiver to
 * onRevGetLanveLinInfoList.
 */
package com.lanvelin.order;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.team.TeamInstance;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.under.OrderComparator;
import com.obdevan.explain.ExplainActivity;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderLogic {
	

	private TeamApplication mApp;
	private OrderReceiver mReceiver;
	private OrderPackage mPackage;
	private OrderActivity mActivity;

	private OrderData mOrderData;
	
	/**
	 * Bucket lists hold bill ids, not items, and are rebuilt from scratch by each onShowOrder
	 * call.
	 */
	private ArrayList<Integer> mWaitList;
	private ArrayList<Integer> mCompleteList;
	private ArrayList<Integer> mCancelList;
	private ArrayList<Integer> mAllList;
	/**
	 * The activity holds this same list through getOrderList, so it is cleared and refilled in
	 * place rather than replaced.
	 */
	private ArrayList<Integer> mOrderList;
	/**
	 * Bill ids the user has opened through onItemClick; entries are added once and never removed
	 * here.
	 */
	private ArrayList<Integer> mSetList;
	
	/**
	 * Template ids parallel to mClassTitle shifted by one: mClassTitle[i] matches
	 * mValidClasses[i-1], and index 0 is the unfiltered first title.
	 */
	private ArrayList<Integer> mValidClasses;
	
	private String[] mClassTitle = {"全部任务"};
	private String[] mComparatorTitle = {"按更新时间排序", "按计划日期排序"};
	
	/**
	 * Menu index from onComparatorMenu, handed unchanged to OrderComparator.
	 */
	private int type_comparator;
	
	/**
	 * stime and etime both 0 means no date filter; otherwise an order passes when its stime lies
	 * in the half-open range [stime, etime).
	 */
	private long stime, etime;
	/**
	 * type picks the bucket shown (0 all, 1 wait, 2 complete, 3 cancel); index picks the class
	 * filter.
	 */
	private int type, index;
	
	/**
	 * Set on the io thread when a query starts and cleared on the main thread when it ends, so
	 * onQueryOrder skips while one is pending.
	 */
	private boolean isObservable = false;
	
	public OrderLogic(OrderActivity mActivity){
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mOrderData = new OrderData();
		
		this.mWaitList = new ArrayList<Integer>();
		this.mCompleteList = new ArrayList<Integer>();
		this.mCancelList = new ArrayList<Integer>();
		this.mAllList = new ArrayList<Integer>();
		this.mOrderList = new ArrayList<Integer>();
		this.mSetList = new ArrayList<Integer>();
		this.mValidClasses = new ArrayList<Integer>();
	}
	
	protected OrderData getOrderData(){
		return mOrderData;
	}
	
	protected ArrayList<Integer> getOrderList(){
		return mOrderList;
	}
	
	protected ArrayList<Integer> getSetList(){
		return mSetList;
	}
	
	protected String[] getClassTitle(){
		return mClassTitle;
	}
	
	protected String[] getComparatorTitle(){
		return mComparatorTitle;
	}
	
	protected int getType(){
		return type;
	}
	
	protected  int getIndex(){
		return index;
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new OrderReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData(){
		
		onRegisterReceiver();
		
		Intent intent = mActivity.getIntent();
		
		// When started with is_today, the waiting bucket is selected before any data loads.
		if(intent.getBooleanExtra("is_today", false)){
			mActivity.onShowType(1);
			this.onShowType(1);
		}

		// Type 6 is the value onReportDate treats as no date range.
		mActivity.onReportDate(6);
		
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		
		mApp.getSQLiteHelper().queryOrderTemplate(mApp, team_id, user_id, mApp.getTempData());

		List<String> temps = new ArrayList<String>();
		temps.add("全部任务");
		
		// Titles and ids are rebuilt together; e.g. if only templates 7 and 9 pass the department
		// check, titles become first title, name7, name9 and mValidClasses becomes [7, 9].
		mValidClasses.clear();
		for(int i = 0; i < mApp.getTempData().getTempListSize(); i++){
			int tid = mApp.getTempData().getTempListItem(i);
			
			TempItem mTempItem = mApp.getTempData().getTempMap(tid);
			if(mPackage.getTempDep(mTempItem, mApp.getTeamInfo().getDep_id())){
				temps.add(mTempItem.getTname());
				mValidClasses.add(mTempItem.getTid());
			}
			
		}
		
		this.mClassTitle = new String[temps.size()];
		temps.toArray(mClassTitle);
		mActivity.onClassSift(mClassTitle);
		
		mActivity.onShowTitle(mClassTitle[index]);
		
		onQueryOrder();
		
	}
	
	/**
	 * Asks the server for orders newer than the latest local update time for this role; the reply
	 * arrives through OrderReceiver.
	 */
	protected void onHeadLoading(){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		int role_id = RoleClient.getOrderType(mApp);
		
		long utime = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
		
		byte[] date = mPackage.onGetLanveLinInfoList(utime, role_id);
		mApp.getTcpManager().onAddSendData(false, date);
	}
	
	protected void onSiftMenu(int index){
		// An out-of-range index keeps the old selection, but statistics are still recomputed.
		if(index < mClassTitle.length){
			this.index = index;
			mActivity.onShowTitle(mClassTitle[index]);
		}
		onSetDataStatistics();
	}
	
	/**
	 * Sorting happens only inside onQueryOrder, so a new order needs a full requery.
	 */
	protected void onComparatorMenu(int index){
		type_comparator = index;
		onQueryOrder();
	}
	
	protected void onShowType(int type){
		this.type = type;
		onShowList();
	}
	
	protected void onReportDate(int type, String date, long stime, long etime){
		if(type == 6){
			mActivity.onShowDate("全部日期");
		}else{
			mActivity.onShowDate(date);
		}
		
		// Recomputes only when the window changes; type 6 stores 0/0 so every order passes the
		// time test.
		if(!(this.stime == stime && this.etime == etime)){
			if(type == 6){
				this.stime = 0;
				this.etime = 0;
			}else{
				this.stime = stime;
				this.etime = etime;
			}
			onSetDataStatistics();
		}
		
	}
	
	protected void onQueryOrder(){
		if(isObservable){
			return;
		}
		
		Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
            	isObservable = true;
            	
            	try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            	
            	int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				
				String mOutlet = TeamInstance.getInstance(mApp).getOrderOutletIds();
				// Holding the lock keeps the query, sort and bucket rebuild from interleaving with
				// onShowOrder or onShowList running from another path; onShowOrder re-enters the
				// same lock.
				synchronized (OrderLogic.this) {
				mApp.getSQLiteHelper().queryOrder(mApp, team_id, user_id, mOutlet, mOrderData);
				
				ArrayList<Integer> mList = new ArrayList<Integer>();
				
				mList.addAll(mOrderData.getOrderList());
				// Sorting a copy and then replacing mOrderData's list keeps the list order that
				// onShowOrder walks equal to the chosen sort.
				Collections.sort(mList, new OrderComparator(mOrderData, type_comparator));
				mOrderData.clearOrderList();
				
				mOrderData.addAllOrderList(mList);
				onShowOrder(mOrderData);
				}
				
				subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
        		.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
            @Override
            public void call(String mData) {
            	// Cleared before the UI update so a later query or refresh can proceed.
            	isObservable = false;
            	synchronized (OrderLogic.this) {
            	
                mActivity.onShowWait(""+mWaitList.size());
                mActivity.onShowComplete(""+mCompleteList.size());
                mActivity.onShowCancel(""+mCancelList.size());
                mActivity.onShowAll(""+mAllList.size());
                onShowList();
            	}
                
                mActivity.onRefreshComplete();
            }
        });
		
	}
	
	/**
	 * Rebuilds buckets from the orders already in memory without rereading the database, then
	 * pushes counts and the list on the main thread.
	 */
	protected void onSetDataStatistics(){
		
		Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
            	onShowOrder(mOrderData);
            	
				subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
        		.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
              synchronized (OrderLogic.this) {
                mActivity.onShowWait(""+mWaitList.size());
                mActivity.onShowComplete(""+mCompleteList.size());
                mActivity.onShowCancel(""+mCancelList.size());
                mActivity.onShowAll(""+mAllList.size());
                onShowList();
              }
            }
        });
		
	}
	
	protected synchronized void onShowOrder(OrderData mOrderData){
		mWaitList.clear();
		mCompleteList.clear();
		mCancelList.clear();
		mAllList.clear();
		
		int tid = 0;
		// index 0 leaves tid at 0 and disables the class test; e.g. index 2 picks
		// mValidClasses.get(1).
		if((index - 1) >= 0 && (index - 1) < mValidClasses.size()){
			tid = mValidClasses.get(index - 1);
		}
		
		for(int i = 0; i < mOrderData.getOrderListSize(); i++){
			int bill_id = mOrderData.getOrderListItem(i);
			OrderItem mOrderItem = mOrderData.getOrderMap(bill_id);
			
			// Example: with stime 100 and etime 200, an order at 100 passes and one at 200 does
			// not.
			boolean timeRange = (stime == 0 && etime == 0)
					|| (mOrderItem.getStime() >= stime && mOrderItem.getStime() < etime);
			
			boolean classRange = (index == 0) 
					|| (mOrderItem.getTid() == tid);
			
			if(timeRange && classRange){
				mAllList.add(bill_id);
				
				// Status 5 counts as complete, 6 as cancelled, anything else as waiting, and every
				// passing order goes to the all list; e.g. statuses 5, 6 and 1 give all 3 and one
				// in each other bucket.
				if(mOrderItem.getStatus() == 5){
					mCompleteList.add(bill_id);
				}else if(mOrderItem.getStatus() != 6){
					mWaitList.add(bill_id);
				}
				
				if(mOrderItem.getStatus() == 6){
					mCancelList.add(bill_id);
				}
			}
		}
	}
	
	/**
	 * A type outside 0 to 3 leaves the shown list empty.
	 */
	protected synchronized void onShowList(){
		mOrderList.clear();
		
		if(type == 0){
			mOrderList.addAll(mAllList);
		}else if(type == 1){
			mOrderList.addAll(mWaitList);
		}else if(type == 2){
			mOrderList.addAll(mCompleteList);
		}else if(type == 3){
			mOrderList.addAll(mCancelList);
		}
		
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onRevGetLanveLinInfoList(String json, boolean updata){
		int is_finish_pkt = mPackage.getIs_finish_pkt(json);
		
		// Only the final packet acts: updata requeries, otherwise the refresh ends here unless a
		// query is running, because that query's subscriber ends it itself.
		if(is_finish_pkt == 1){
			if(updata){
				onQueryOrder();
			}else{
				if(!isObservable){
					mActivity.onRefreshComplete();
				}
			}
		}
	}
	
	protected void onItemClick(int position){
		// Out-of-range positions are ignored; the detail screen is opened with request code 1.
		if(position >= 0 && position < mOrderList.size()){
			int bill_id = mOrderList.get(position);
			
			if(!mSetList.contains(bill_id)){
				mSetList.add(bill_id);
				mActivity.onNotifyDataSetChanged();
			}
			
			OrderItem mOrderItem = mOrderData.getOrderMap(bill_id);
			Intent intent = new Intent(mActivity, OrderInfoActivity.class);
			intent.putExtra("order_item", mOrderItem);
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	protected void onGotExplain(){
		Intent intent = new Intent(mActivity, ExplainActivity.class);
		intent.putExtra("type", 5);
		mActivity.startActivity(intent);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Results 12033 and 12038 trigger a server resync; 12041 drops that order locally and
		// rebuilds buckets without a database read.
		if(resultCode == 12033){
			onHeadLoading();
		}else if(resultCode == 12038){
			onHeadLoading();
		}else if(resultCode == 12041){
			OrderItem mOrderItem = data.getParcelableExtra("order_item");
			mOrderData.removeOrderList(mOrderItem.getBill_id());
			onSetDataStatistics();
		}
	}

}
