/*
 * Lists the open orders in which one staff member takes part, for UnfinishedUserActivity, taking
 * the member's id from the uid extra that UnfinishedLogic.onGotUser sets. onQueryOrder fills the
 * shared CusData and OrderData from the local SQLite helper on an io thread. It keeps orders whose
 * status is neither 5 nor 6 and that name the uid in a node-type-2 procedure. The ids then go to
 * the main thread, where mOrderList is replaced and the activity is refreshed. Refresh requests
 * and their broadcast replies follow the same path as in UnfinishedLogic.
 */
package com.lanvelin.order.record.unfinished;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.team.TeamInstance;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.info.OrderInfoActivity;
import com.obdevan.cus.CusData;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UnfinishedUserLogic {

	private UnfinishedUserActivity mActivity;
	private TeamApplication mApp;

	private OrderPackage mPackage;
	private UnfinishedUserReceiver mReceiver;

	private OrderData mOrderData;
	private CusData mCusData;
	/**
	 * Order ids read by the adapter, replaced only in onQueryOrder's main-thread subscriber.
	 */
	private ArrayList<Integer> mOrderList;

	private final int uid;
	
	protected UnfinishedUserLogic(UnfinishedUserActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);

		this.mOrderData = new OrderData();
		this.mCusData = new CusData();
		
		this.mOrderList = new ArrayList<Integer>();
		
		Intent mIntent = mActivity.getIntent();
		// A missing extra gives uid 0.
		this.uid = mIntent.getIntExtra("uid", 0);
	}

	protected OrderData getOrderData() {
		return mOrderData;
	}

	protected CusData getCusData(){
		return mCusData;
	}
	
	protected ArrayList<Integer> getOrderList(){
		return mOrderList;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new UnfinishedUserReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		this.onRegisterReceiver();
		// The screen title is built from the department's staff entry for uid.
		StaffItem item = mApp.getDepartData().getStaffMap(uid);
		mActivity.onShowTitle(item.getUname() + "待完成的任务");
		this.onQueryOrder();
	}
	
	protected void onHeadLoading() {
		int teamId = mApp.getTeamInfo().getTeam_id();
		int userId = mApp.getUserInfo().getUser_id();
		int orderType = RoleClient.getOrderType(mApp);

		long mTime = mApp.getSQLiteHelper().queryOrderTime(mApp, teamId, userId);
		byte[] buffer = mPackage.onGetLanveLinInfoList(mTime, orderType);
		mApp.getTcpManager().onAddSendData(false, buffer);
	}

	protected void onRevGetLanveLinInfoList(String result, boolean isHead) {
		int is_finish_pkt = mPackage.getIs_finish_pkt(result);

		if (is_finish_pkt == 1) {
			if (isHead) {
				onQueryOrder();
			} else {
				mActivity.onRefreshComplete();
			}
		}
	}

	protected void onQueryOrder() {
		Observable.create(new Observable.OnSubscribe<ArrayList<Integer>>() {

			@Override
			public void call(Subscriber<? super ArrayList<Integer>> subscriber) {
				int teamId = mApp.getTeamInfo().getTeam_id();
				int userId = mApp.getUserInfo().getUser_id();
				// Both loaders fill mCusData and mOrderData in place, and the adapter reads those
				// same instances.
				mApp.getSQLiteHelper().queryCtt(mApp, teamId, userId, mCusData);
				String outlet_ids = TeamInstance.getInstance(mApp).getOrderOutletIds();
				mApp.getSQLiteHelper().queryOrder(mApp, teamId, userId, outlet_ids, mOrderData);

				ArrayList<Integer> mOrdersList = new ArrayList<Integer>();
				
				int size = mOrderData.getOrderListSize();
				for (int i = 0; i < size; i++) {
					int oId = mOrderData.getOrderListItem(i);

					OrderItem item = mOrderData.getOrderMap(oId);
					if (item.getStatus() != 6 && item.getStatus() != 5) {
						onSetUser(mOrdersList, item);
					}
				}
				
				subscriber.onNext(mOrdersList);
				subscriber.onCompleted();
			}

		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ArrayList<Integer>>() {

					@Override
					public void call(ArrayList<Integer> mOrdersList) {
						mOrderList.clear();
						mOrderList.addAll(mOrdersList);
						mActivity.onRefreshComplete();
						mActivity.onNotifyDataSetChanged();
					}
				});
	}

	/**
	 * Appends the order's bill id once for each user entry equal to uid in a node-type-2
	 * procedure.
	 */
	protected void onSetUser(ArrayList<Integer> mOrdersList, OrderItem item) {
		int pListSize = item.getProceListSize();
		for (int j = 0; j < pListSize; j++) {
			ProceItem pItem = item.getProceMap(item.getProceListItem(j));
			if (pItem.getNode_type() == 2) {
				int uListSize = pItem.getUserListSize();
				for (int k = 0; k < uListSize; k++) {
					int uId = pItem.getUserListItem(k);
					if(uId == uid){
						mOrdersList.add(item.getBill_id());
					}
				}
			}
		}
	}
	
	/**
	 * The activity has already subtracted the header row, so a header click arrives as -1 and is
	 * ignored, as is any index past the list.
	 */
	protected void onItemClick(int position){
		if(position >= 0 && position < mOrderList.size()){
			int orderId = mOrderList.get(position);
			OrderItem orderItem = mOrderData.getOrderMap(orderId);
			Intent orderIntent = new Intent(mActivity, OrderInfoActivity.class);
			// The whole OrderItem is passed as an extra to the order detail screen, which is
			// started with request code 1.
			orderIntent.putExtra("order_item", orderItem);
			mActivity.startActivityForResult(orderIntent, 1);
		}
	}
}
