/*
 * Runs a facility picker screen. The launching intent decides between single and multiple
 * selection. Facility data is read from the local database on an io thread, and the class keeps
 * the full list, a filtered search list and the selected list for the activity to display. A pull
 * refresh sends a request through the app's TCP manager. The receiver registered in onInitData
 * passes replies to onRevGetFacilityList, and each registration must be paired with
 * onUnRegisterReceiver.
 */
package com.obdevan.fac.select;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.obdevan.cus.CusData;
import com.obdevan.fac.FacItem;
import com.obdevan.fac.FacPackage;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FacSelectLogic {

	private FacSelectReceiver mReceiver;
	private FacSelectActivity mActivity;
	private TeamApplication mApp;
	private FacPackage mPackage;
	
	private CusData mCusData;
	/**
	 * Filled from mCusData by clear and addAll rather than replaced, so a reference taken from
	 * getFacList keeps seeing the current rows.
	 */
	private ArrayList<Integer> mFacList;
	private ArrayList<Integer> mSearchList;
	private ArrayList<Integer> mFacSList;
	
	/**
	 * 是否为多选模式.
	 */
	private boolean isMultiple = false;
	
	protected FacSelectLogic(FacSelectActivity activity) {
		
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mCusData = new CusData();
		this.mFacList = new ArrayList<Integer>();
		this.mSearchList = new ArrayList<Integer>();
		this.mPackage = FacPackage.getInstance(mApp);
		
		// Without a "fac_list" extra the screen is single select, and the selected list holds only
		// "fac_id", which defaults to 0. For example, fac_id 7 with no list gives [7] and
		// isMultiple false, while any list, even an empty one, turns on multiple mode.
		int fac_id = activity.getIntent().getIntExtra("fac_id", 0);
		mFacSList = activity.getIntent().getIntegerArrayListExtra("fac_list");
		
		if (mFacSList == null) {
			mFacSList = new ArrayList<Integer>();
			mFacSList.add(fac_id);
		} else {
			isMultiple = true;
		}
		
		activity.onSetMultiple(isMultiple);
	}
	
	protected ArrayList<Integer> getFacList() {
		return mFacList;
	}
	
	public ArrayList<Integer> getFacSList() {
		return mFacSList;
	}
	
	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}
	
	public CusData getCusData() {
		return mCusData;
	}
	
	protected void onRegisterReceiver() {
		
		mReceiver = new FacSelectReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, mFilter);
	}
	
	protected void onUnRegisterReceiver() {
		
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		
		onRegisterReceiver();
		onChangeFac();
	}
	
	protected void onHeadLoading() {
		
		byte[] buff = mPackage.onGetFacList();
		mApp.getTcpManager().onAddSendData(false, buff);
	}
	
	protected void onSearchList(String search) {
		
		mSearchList.clear();
		
		if (!TextUtils.isEmpty(search)) {		
			
			// Only the name is lowercased before matching; full, initial and serial are compared
			// as stored. So the search "AB" becomes "ab", which matches a name "Abc" but not a
			// serial "AB1".
			String mFindStr = search.toLowerCase();
			for (int index = 0; index < mCusData.getFacListSize(); index++) {
				
				int fac_id = mCusData.getFacListItem(index);
				FacItem item = mCusData.getFacMap(fac_id);
				if (item.getFname().toLowerCase().indexOf(mFindStr) != -1 || item.getFull().indexOf(mFindStr) != -1 
						|| item.getInitial().indexOf(mFindStr) != -1 || item.getSerial().indexOf(mFindStr) != -1) {
					mSearchList.add(fac_id);
				}
			}			
			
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
	
	protected void onChangeFac() {
		
		// The database query runs on an io thread into a fresh CusData; it replaces the shared
		// data, and list updates and UI callbacks run, on the main thread.
		Observable.create(new Observable.OnSubscribe<CusData>() {

			@Override
			public void call(Subscriber<? super CusData> subscriber) {
				
				int user_id = mApp.getUserInfo().getUser_id();
				int team_id = mApp.getTeamInfo().getTeam_id();
				CusData data = new CusData();
				mApp.getSQLiteHelper().queryCusData(mApp, team_id, user_id, data);
				subscriber.onNext(data);
				subscriber.onCompleted();
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<CusData>() {

			@Override
			public void call(CusData t) {
				
				mCusData = t;
				mFacList.clear();
				mFacList.addAll(mCusData.getFacList());
				mActivity.onNotifyDataSetChanged();
				mActivity.onRefreshComplete();
			}
		});
	}
	
	protected void onItemClick(int position) {
		
		if (position >= 0 && position < mFacList.size()) {
			onGotFacInfo(mFacList.get(position));
		}
	}
	
	protected void onSearchItemClick(int position){
		
		onGotFacInfo(mSearchList.get(position));
	}
	
	private void onGotFacInfo(int fac_id) {
		
		FacItem item = mCusData.getFacMap(fac_id);
		
		if (!isMultiple) {
			mActivity.onSelect(item.getSerial());
		} else {
			
			// The cast makes remove take the object, not an index. With list [5, 3] and fac_id 3
			// the result is [5], whereas remove(3) would look for index 3.
			if (mFacSList.contains(fac_id)) {
				mFacSList.remove((Integer)fac_id);
			} else {
				mFacSList.add(fac_id);
			}
			
			mActivity.onNotifyDataSetChanged();

		}
	}
	
	/**
	 * Branches on resultCode only. The first two codes both resend the list request, and the third
	 * reads the "code" string extra and selects it as if it had been picked from the list.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == 12088) {
			
			onHeadLoading();
			
		} else if (resultCode == 12089) {
			
			onHeadLoading();
			
		} else if (resultCode == 12031) {
			
			String sim = data.getStringExtra("code");
			mActivity.onSelect(sim);
		}		
	}
	
	protected void onRevGetFacilityList(String json, boolean isUpdata) {
		
		// Replies are acted on only when the finished-packet flag is 1. An update reloads from the
		// database, whose callback also ends the refresh; otherwise only the refresh indicator is
		// stopped.
		if (mPackage.getIs_finish_pkt(json) == 1) {
			
			if (isUpdata) {
				onChangeFac();
			} else {
				mActivity.onRefreshComplete();
			}
		}		
	}
	
	protected void onGotDecode() {
		
		Intent intent = new Intent(mActivity, FacDecodeActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}
}
