/*
 * Builds the order lists for this screen. A load on an io thread reads orders from the local
 * SQLite store and sorts them with OrderComparator. It keeps those with status 3, 4 or 7 whose
 * first unchecked process lists the current user, and splits them into all, past and later lists
 * against today's bounds. MyAction1 then swaps those lists in on the main thread, shows their
 * counts and copies the chosen tab's list into mOrderList, which the activity reads. Requests made
 * during a load collapse into one more load, and onHeadLoading asks the server for newer orders.
 */
package com.lanvelin.order.under;

import android.content.Intent;
import android.content.IntentFilter;

import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.info.OrderInfoActivity;
import com.obdevan.explain.ExplainActivity;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderUnderLogic {
	
	private OrderPackage mPackage;
	private OrderUnderReceiver mReceiver;
	
	private TeamApplication mApp;
	private OrderUnderActivity mActivity;
	
	/**
	 * Selected tab: 0 shows every kept order, 1 the past ones, 2 the later ones; any other value
	 * leaves mOrderList empty.
	 */
	private int type = 0;
	/**
	 * True from the start of a load until MyAction1 has shown its result; onQueryOrder checks it
	 * to avoid starting a second load.
	 */
	private boolean isObservable = false;
	/**
	 * Set on the main thread when a load is asked for while one is still running; the running
	 * load starts another once its result has been shown.
	 */
	private boolean mQueryPending = false;
	private OrderData mOrderData;
	
	private ArrayList<Integer> mPastList;
	private ArrayList<Integer> mAllList;
	private ArrayList<Integer> mLaterList;
	
	/**
	 * The same instance is cleared and refilled on each change, so anything holding it from
	 * getOrderList keeps seeing the current rows.
	 */
	private ArrayList<Integer> mOrderList;
	
	/**
	 * Both bounds are taken once at construction, so they keep describing the day on which this
	 * object was created.
	 */
	private final long stime;
	private final long etime;
	
	private MyOnSubscribe mOnSubscribe;
	private MyAction1 mAction;

	private int type_comparator = 0;
	private String[] mComparatorTitle = {"按更新时间排序", "按计划日期排序"};
	
	public OrderUnderLogic(OrderUnderActivity activity){
		
		mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		
		mOrderData = new OrderData();
		
		mPastList = new ArrayList<Integer>();
		mAllList = new ArrayList<Integer>();
		mLaterList = new ArrayList<Integer>();
		mOrderList = new ArrayList<Integer>();
		
		Calendar calendar = Calendar.getInstance();
		// The app time is in seconds; multiplying by 1000L gives milliseconds as a long.
		calendar.setTimeInMillis(mApp.getSystermTime() * 1000L);
		
		// This zeroes hour, minute and second but not milliseconds; the integer division by 1000
		// below drops those leftover milliseconds.
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DATE), 0, 0, 0);
		
		// start and end of the current day, in seconds
		stime = calendar.getTimeInMillis() / 1000;
		
		// Example: if stime is 1000 then etime is 87400, one day of 86400 seconds later.
		etime = stime + 24 * 60 * 60;
		
		mOnSubscribe = new MyOnSubscribe();
		mAction = new MyAction1();
		
	}
	
	protected OrderData getOrderData() {
		return mOrderData;
	}

	protected ArrayList<Integer> getOrderList() {
		return mOrderList;
	}
	
	protected String[] getComparatorTitle() {
		return mComparatorTitle;
	}

	protected void onRegisterReceiver(){
		
		// A new receiver is made on each call, and onUnRegisterReceiver releases only the most
		// recent one, so calls must be paired.
		mReceiver = new OrderUnderReceiver(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		onQueryOrder();
	}
	
	/**
	 * Reads the newest stored order time for this team and user and queues a request built from it
	 * and the role's order type on the TCP manager; the answer is not handled here.
	 */
	protected void onHeadLoading(){
		
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		int oType = RoleClient.getOrderType(mApp);
		
		long time = mApp.getSQLiteHelper().queryOrderTime(mApp,
				team_id, user_id);
		
		byte[] data = mPackage.onGetLanveLinInfoList(time, oType);
		
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	/**
	 * Meant for the main thread: if a load is running it only marks one as pending, so any number
	 * of calls during a load lead to a single extra load.
	 */
	protected void onQueryOrder() {
		if (isObservable) {
			mQueryPending = true;
			return;
		}
		isObservable = true;
		Observable.create(mOnSubscribe)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(mAction);
	}
	
	/**
	 * Runs on an io thread and fills a fresh order data and fresh lists, which MyAction1 puts in
	 * place of those the main thread reads; onQueryOrder starts no second load before this one's
	 * result is shown.
	 */
	class MyOnSubscribe implements Observable.OnSubscribe<String> {

		/**
		 * Results of the latest load; each call makes new instances, so the ones already handed to
		 * the main thread are not changed afterwards.
		 */
		private OrderData orderData;
		private ArrayList<Integer> pastList;
		private ArrayList<Integer> allList;
		private ArrayList<Integer> laterList;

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
			
			orderData = new OrderData();
			mApp.getSQLiteHelper().queryOrder(mApp,
					team_id, user_id, "", orderData);
			
			// The ids are sorted in a copy and written back, so the loop below, and with it the
			// three lists, follows the chosen sort order.
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.addAll(orderData.getOrderList());
			Collections.sort(list, new OrderComparator(orderData, type_comparator));
			
			orderData.clearOrderList();
			orderData.addAllOrderList(list);
			
			pastList = new ArrayList<Integer>();
			allList = new ArrayList<Integer>();
			laterList = new ArrayList<Integer>();
			
			int size = orderData.getOrderListSize();
			
			for (int i = 0; i < size; i++) {
				
				int key = orderData.getOrderListItem(i);
				
				OrderItem item = orderData.getOrderMap(key);
				
				// Only orders with status 3, 4 or 7 are considered; all others are skipped before
				// isNeed runs.
				if (item.getStatus() != 3 && item.getStatus() != 4
						&& item.getStatus() != 7)
					continue;
				
				if(isNeed(item)){
					onSetMakeTime(item, allList, pastList, laterList);
				}
			}
			
			// The emitted value itself is not used; MyAction1 reads the results from
			// mOnSubscribe's fields.
			subscriber.onNext("dd");
			subscriber.onCompleted();
		}
	}
	
	class MyAction1 implements Action1<String> {

		@Override
		public void call(String arg0) {
			
			// The main thread's references are replaced whole, not copied into, so rows already
			// shown come from the previous lists until onSetOrder runs.
			mOrderData = mOnSubscribe.orderData;
			mPastList = mOnSubscribe.pastList;
			mAllList = mOnSubscribe.allList;
			mLaterList = mOnSubscribe.laterList;
			
			mActivity.onShowPast(mPastList.size() + "");
			
			mActivity.onShowToday(mAllList.size() + "");
			
			mActivity.onShowLater(mLaterList.size() + "");
			
			onSetOrder();
			
			// Cleared before the pending check so that onQueryOrder starts a real load instead of
			// marking one pending again.
			isObservable = false;
			if (mQueryPending) {
				mQueryPending = false;
				onQueryOrder();
			}
			
			mActivity.onRefreshComplete();
		}
	}
	
	/**
	 * Decides by the first process, in list order, whose is_checked is not 1: true only if that
	 * process's user list holds the current user. Example: checked, checked, then unchecked with
	 * the user gives true; no processes, or all of them checked, gives false.
	 */
	protected boolean isNeed(OrderItem detailed){
		for (int i = 0; i < detailed.getProceListSize(); i++) {
			
			ProceItem process = detailed.getProceMap(detailed.getProceListItem(i));
			
			if(process.getIs_checked() != 1){
				
				if (!process.containsUserList(mApp.getUserInfo().getUser_id())) {
					return false;
				}
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Every item goes into allList; one starting before today goes into pastList and one starting
	 * at or after tomorrow goes into laterList. With stime 1000 and etime 87400, an item at 500
	 * lands in all and past, one at 5000 in all only, and one at 87400 in all and later.
	 */
	protected void onSetMakeTime(OrderItem item, ArrayList<Integer> allList,
			ArrayList<Integer> pastList, ArrayList<Integer> laterList) {

		allList.add(item.getBill_id());
		
		if (item.getStime() < stime) {
			if (!pastList.contains(item.getBill_id())) {
				pastList.add(item.getBill_id());
			}
		} else if (item.getStime() >= etime) {
			if (!laterList.contains(item.getBill_id())) {
				laterList.add(item.getBill_id());
			}
		}
	}
	
	/**
	 * Sorting happens inside the load, so a new sort mode needs a full reload.
	 */
	protected void onComparatorMenu(int type){
		type_comparator = type;
		onQueryOrder();
	}
	
	/**
	 * Switches tabs from the lists already loaded, without reloading.
	 */
	protected void onShowType(int sType) {

		type = sType;

		mActivity.onShowType(type);

		onSetOrder();
	}

	protected void onSetOrder() {

		mOrderList.clear();

		if (type == 0) {
			mOrderList.addAll(mAllList);
		} else if (type == 1) {
			mOrderList.addAll(mPastList);
		} else if (type == 2) {
			mOrderList.addAll(mLaterList);
		}
		
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * With new data the reload ends the refresh through MyAction1; without it the refresh is ended
	 * here only when no load is running, since a running load will end it itself.
	 */
	protected void onRevGetLanveLinInfoList(boolean isUpdata){
		
		if(isUpdata){
			onQueryOrder();
		}else if(!isObservable){
			mActivity.onRefreshComplete();
		}
	}
	
	protected void onItemClick(int position){
		
		// Positions outside the current list are ignored, which guards against a click arriving
		// after the list has changed.
		if(position < 0 || position >= mOrderList.size()) return;
		
		int key = mOrderList.get(position);
		
		OrderItem item = mOrderData.getOrderMap(key);
		
		Intent intent = new Intent(mActivity,
				OrderInfoActivity.class);
		intent.putExtra("order_item", item);
		// Request code 1; the result is passed back to onActivityResult below.
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotExplain(){
		Intent intent = new Intent(mActivity, ExplainActivity.class);
		intent.putExtra("type", 2);
		mActivity.startActivity(intent);
	}
	
	/**
	 * Only resultCode is checked: 12033 and 12038 ask the server for newer orders, 12041 reloads
	 * only from the local store, and any other value does nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == 12033) {
			onHeadLoading();
		} else if (resultCode == 12038) {
			onHeadLoading();
		}else if(resultCode == 12041){
			onQueryOrder();
		}
	}

}
