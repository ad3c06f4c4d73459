/*
 * Drives the device-list screen of FacActivity. onInitData registers a FacReceiver for the
 * JsonClient broadcast action and starts a database load. On an IO thread, the load reads devices
 * from SQLite and sorts their ids into three lists: all devices, warranty-expired, and no
 * warranty. On the main thread it swaps those lists in and pushes their counts to the activity. A
 * manual refresh goes through onHeadLoading, which sends a request over TCP. The reply comes back
 * as a broadcast to onRevGetFacilityList, which reloads from the database once the packet is
 * flagged finished. mFacList and mSearchList are refilled in place for the list views.
 * onUnRegisterReceiver must only follow onRegisterReceiver.
 */
package com.obdevan.fac;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.obdevan.cus.CusData;
import com.obdevan.cus.CusItem;
import com.obdevan.explain.ExplainActivity;
import com.obdevan.fac.create.FacCreateActivity;
import com.obdevan.fac.info.FacInfoActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FacLogic {

	private FacActivity mActivity;
	private TeamApplication mApp;
	private FacPackage mPackage;
	private FacReceiver mReceiver;
	private CusData mCusData;

	/**
	 * onChangeFac replaces these three lists as whole objects. mFacList and mSearchList are only
	 * cleared and refilled.
	 */
	private ArrayList<Integer> mNoWarrantyList;
	private ArrayList<Integer> mPaoneList;
	private ArrayList<Integer> mMedicalList;
	private ArrayList<Integer> mFacList;
	private ArrayList<Integer> mSearchList;
	
	/**
	 * True while a database load is running; onChangeFac uses it to drop overlapping loads.
	 */
	private boolean isObservable = false;

	public FacLogic(FacActivity mActivity){
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = FacPackage.getInstance(mApp);
		// Gives onSearchList and the adapters a non-null CusData to query before the first load
		// replaces it.
		this.mCusData = new CusData();

		mNoWarrantyList = new ArrayList<>();
		mPaoneList = new ArrayList<>();
		mMedicalList = new ArrayList<>();
		mFacList = new ArrayList<>();
		mSearchList = new ArrayList<>();
	}

	protected ArrayList<Integer> getFacList(){
		return mFacList;
	}

	protected ArrayList<Integer> getSearchList(){
		return mSearchList;
	}

	protected CusData getCusData(){
		return mCusData;
	}

	/** 注册广播接收者 **/
	protected void onRegisterReceiver(){
		mReceiver = new FacReceiver(this);

		IntentFilter filter = new IntentFilter();
		// This action string must match the one FacReceiver checks, or no reply is ever delivered.
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	/** 取消广播接收者 **/
	protected void onUnRegisterReceiver(){
		// Android throws if this receiver was not registered first, so this call pairs with
		// onRegisterReceiver.
		mActivity.unregisterReceiver(mReceiver);
	}

	/** 请求初始化数据 **/
	protected void onInitData(){
		// The receiver is registered before loading so that replies to later refreshes are not
		// missed.
		onRegisterReceiver();
		onChangeFac();
	}

	protected void onHeadLoading(){
		byte[] buff = mPackage.onGetFacList();
		// The reply is not returned here. It arrives later as a broadcast, goes through
		// FacReceiver and lands in onRevGetFacilityList.
		mApp.getTcpManager().onAddSendData(false, buff);
	}

	/** 从数据库读取设备，按保修状态分类后刷新显示 **/
	private void onChangeFac() {
		// Drops a call made while a load is running instead of queuing it. A second refresh during
		// a load shows nothing new until a later trigger.
		if(isObservable){
			return ;
		}
		isObservable = true;
		// Fresh local containers are filled off the main thread and swapped into the fields only
		// in the main-thread subscriber, so the UI never reads a half-built list.
		final CusData cusData = new CusData();
		final ArrayList<Integer> noWarrantyList = new ArrayList<>();
		final ArrayList<Integer> medicalList = new ArrayList<>();
		final ArrayList<Integer> paoneList = new ArrayList<>();
		
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				int uid = mApp.getUserInfo().getUser_id();
				int did = mApp.getTeamInfo().getTeam_id();

				mApp.getSQLiteHelper().queryCusData(mApp, did, uid, cusData);

				for (int i = 0; i < cusData.getFacListSize(); i++) {
					int facId = cusData.getFacListItem(i);
					FacItem facItem = cusData.getFacMap(facId);
					// Zero goes to noWarrantyList. A nonzero value below the system time goes to
					// medicalList. A nonzero value at or above it goes to neither. Every device
					// goes to paoneList. Example: periods 0, past and future give counts 1, 1 and
					// 3.
					if (facItem.getWarranty_period() == 0) {
						noWarrantyList.add(facId);
					}else {
						if (facItem.getWarranty_period() < mApp.getSystermTime()) {
							medicalList.add(facId);
						}
					}
					paoneList.add(facId);
				}
				// The subscriber ignores the emitted string; only the arrival of onNext triggers
				// the swap.
				subscriber.onNext("dd");
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						// The flag is cleared first so that a refresh triggered from the UI
						// updates below can start a new load.
						isObservable = false;
						mCusData = cusData;
						mNoWarrantyList = noWarrantyList;
						mMedicalList = medicalList;
						mPaoneList = paoneList;
						mActivity.onShowNoWarranty("" + mNoWarrantyList.size());
						mActivity.onShowMedical("" + mMedicalList.size());
						mActivity.onShowPaone("" + mPaoneList.size());
						onShowList();
						mActivity.onRefreshComplete();
					}
				});
	}


	/** type: 判断显示哪个类型的； **/
	private int type;

	/**
	 * type starts at 0, which shows all devices. Only 0, 1 and 2 select a list; any other value
	 * leaves mFacList empty.
	 */
	protected void onShowType(int showType){
		type = showType;
		onShowList();
	}

	protected void onShowList(){
		mFacList.clear();
		if (type == 0) {
			// 全部设备；
			mFacList.addAll(mPaoneList);
		}else if (type == 1) {
			// 已过保的设备；
			mFacList.addAll(mMedicalList);
		}else if (type == 2) {
			// 没有保修期的设备；
			mFacList.addAll(mNoWarrantyList);
		}
		mActivity.onNotifyDataSetChanged();
	}

	/**
	 * Compares the lowercased query with the lowercased device name, serial and customer name.
	 * getFull and getInitial of the device and customer are compared as stored. Example: "AB"
	 * becomes "ab" and matches the device name "Lab Printer". A null or empty query leaves
	 * mSearchList empty and hides the empty-result view.
	 */
	protected void onSearchList(String search) {
		mSearchList.clear();
		if (!TextUtils.isEmpty(search)) {
			search = search.toLowerCase();
			for (int i=0; i<mCusData.getFacListSize(); i++) {
				int facId = mCusData.getFacListItem(i);
				FacItem fac = mCusData.getFacMap(facId);
				// The device's getCid value is the key into the customer map.
				CusItem cus = mCusData.getCusMap(fac.getCid());

				String fac_alias = fac.getFname().toLowerCase();
				String cus_alias = cus.getCname().toLowerCase();
				String serial = fac.getSerial().toLowerCase();

				if (fac_alias.indexOf(search) != -1
						|| fac.getFull().indexOf(search) != -1
						|| fac.getInitial().indexOf(search) != -1
						|| serial.indexOf(search) != -1
						|| cus_alias.indexOf(search) != -1
						|| cus.getFull().indexOf(search) != -1
						|| cus.getInitial().indexOf(search) != -1) {
					mSearchList.add(facId);
				}
			}
			// The empty-result view is shown only when a non-empty query matched nothing.
			if (mSearchList.size() == 0) {
				mActivity.onShowVisibility(View.VISIBLE);
			} else {
				mActivity.onShowVisibility(View.GONE);
			}
			mActivity.onNotifySearchDataSetChanged();
		} else {
			mActivity.onShowVisibility(View.GONE);
			mActivity.onNotifySearchDataSetChanged();
		}
	}

	protected void onItemClick(int index){
		// Out-of-range indexes are ignored, so a click that lands during a list refresh does
		// nothing.
		if (index >= 0 && index < mFacList.size()) {
			int facId = mFacList.get(index);
			onGotFacInfo(facId);
		}
	}

	protected void onSearchItemClick(int index){
		// index must be within mSearchList; ArrayList.get throws otherwise.
		int item = mSearchList.get(index);
		onGotFacInfo(item);
	}

	private void onGotFacInfo(int facId) {
		FacItem item = mCusData.getFacMap(facId);
		Intent intent = new Intent(mActivity, FacInfoActivity.class);
		intent.putExtra("fac_item", item);
		// FacInfoActivity and FacCreateActivity share request code 0x001. onActivityResult checks
		// only resultCode, so either one can trigger a reload.
		mActivity.startActivityForResult(intent, 0x001);
	}

	/** 添加设备 **/
	protected void onGotCreateFac(){
		Intent intent = new Intent(mActivity, FacCreateActivity.class);
		mActivity.startActivityForResult(intent, 0x001);
	}

	/** 顶部筛选显示解释 **/
	protected void onGotExplain(){
		Intent intent = new Intent(mActivity,ExplainActivity.class);
		intent.putExtra("type", 6);
		mActivity.startActivity(intent);
	}

	protected void onRevGetFacilityList(String json, boolean isUpdata){
		// Only a sign of 1 acts; any other value leaves the list and the refresh indicator as they
		// are.
		int sign = mPackage.getIs_finish_pkt(json);
		if (sign == 1) {
			// When isUpdata is true, the data is re-read from SQLite. When false, only the
			// pull-to-refresh spinner is ended.
			if (isUpdata) {
				onChangeFac();
			} else {
				mActivity.onRefreshComplete();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; this result code from either child activity sends a
		// fresh list request over TCP.
		if (resultCode == 12057) {
			onHeadLoading();
		}
	}
}
