/*
 * Keeps the record screen's list of parts approval entries and filters it in two independent ways.
 * The main list comes from onShowData and then onShowList: a date range and a class index decide
 * which entries count, and each match goes into an all, examine or adopt bucket by status. The
 * search list comes from onSearchList and then onSetSearchOrder: it matches text over every entry
 * and ignores the date and class filters. A refresh goes out over TCP, the reply arrives as a
 * broadcast through RecordReceiver, and the entries are reloaded from SQLite.
 */
package com.obdevan.parts.record;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.allot.info.AllotInfoActivity;
import com.obdevan.parts.out.info.OutInfoActivity;
import com.obdevan.parts.receive.info.ReceiveInfoActivity;
import com.obdevan.parts.returns.info.ReturnsInfoActivity;
import com.obdevan.parts.storage.info.StorageInfoActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class RecordLogic {
	
	private RecordActivity mActivity;
	private TeamApplication mApp;
	private PartsPackage mPackage;
	
	/**
	 * Loaded by queryPartsA. Both filters look up entries by integer key through its list and map,
	 * and the key lists below hold only those keys.
	 */
	private PartsData mPartsData;
	
	/**
	 * Result of the date and class filters, split by status. mAllList also holds entries whose
	 * status is neither 0 nor 1.
	 */
	private ArrayList<Integer> mAllList;
	private ArrayList<Integer> mExamineList;
	private ArrayList<Integer> mAdoptList;
	private ArrayList<Integer> mPartsAList;
	
	/**
	 * Search results, built the same way as the lists above but without the date or class filter.
	 */
	private ArrayList<Integer> mSAllList;
	private ArrayList<Integer> mSExamineList;
	private ArrayList<Integer> mSAdoptList;
	private ArrayList<Integer> mSearchList;
	
	private RecordReceiver mReceiver;
	
	/**
	 * Which main bucket onShowList shows: 0 all, 1 examine, 2 adopt. Any other value leaves the
	 * list empty.
	 */
	private int type;
	/**
	 * Index into mClassTitle. 0 means every type, and n selects mClassType[n - 1].
	 */
	private int index;
	private int search_type;
	private boolean isSearch;
	
	/**
	 * Both zero means no date filter. Otherwise entries in the half-open range [stime, etime)
	 * pass.
	 */
	private long stime;
	private long etime;
	
	private String[] mClassTitle = {"全部类型",
			"备件入库","备件出库","备件领用",
			"备件退还","备件调拨"};
	/**
	 * Lined up with mClassTitle from its second entry on, so index 2 filters on type 60 and index
	 * 5 on type 40.
	 */
	private int[] mClassType = {10,60,20,30,40};
	
	public RecordLogic(RecordActivity activity){
		this.mActivity = activity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = PartsPackage.getInstance(mApp);
		mPartsData = new PartsData();
		mAllList = new ArrayList<Integer>();
		mExamineList = new ArrayList<Integer>();
		mAdoptList = new ArrayList<Integer>();
		mPartsAList = new ArrayList<Integer>();
		mSAllList = new ArrayList<Integer>();
		mSExamineList = new ArrayList<Integer>();
		mSAdoptList = new ArrayList<Integer>();
		mSearchList = new ArrayList<Integer>();
	}
	
	protected ArrayList<Integer> getPartsAList(){
		return mPartsAList;
	}
	
	protected PartsData getPartsData(){
		return mPartsData;
	}
	
	protected ArrayList<Integer> getSAllList(){
		return mSAllList;
	}

	protected ArrayList<Integer> getSExamineList(){
		return mSExamineList;
	}

	protected ArrayList<Integer> getSAdoptList(){
		return mSAdoptList;
	}
	
	protected ArrayList<Integer> getSearchList(){
		return mSearchList;
	}
	
	protected int getType(){
		return type;
	}
	
	protected String[] getClassTitle(){
		return mClassTitle;
	}
	
	protected int getIndex(){
		return index;
	}
	
	protected boolean isSearch(){
		return isSearch;
	}
	
	protected int getSearch_type(){
		return search_type;
	}
	
	/**
	 * Must run before onUnRegisterReceiver. Unregistering a receiver that was never registered
	 * makes Android throw IllegalArgumentException.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new RecordReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * Registers first so that a refresh reply cannot arrive unheard. It then loads the cached
	 * entries synchronously and builds the lists from them.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		mActivity.onReportDate(5);
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryPartsA(mApp,team_id, user_id, mPartsData);
		onShowData();
	}
	
	/**
	 * Sends the refresh request only and returns. The reply comes back as a broadcast that ends in
	 * onRevGetPartsApprovalInfoList.
	 */
	protected void onHeadLoading(){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		long time = mApp.getSQLiteHelper().queryFristTime(mApp,team_id, user_id, 9);
		byte[] buffer = mPackage.onGetPartsApprovalInfoList(time);
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	protected void onShowData(){
		mAllList.clear();
		mExamineList.clear();
		mAdoptList.clear();
		for(int i = 0; i < mPartsData.getPartsAListSize(); i++){
			int key = mPartsData.getPartsAListItem(i);
			PartsAItem item = mPartsData.getPartsAMap(key);
			// The && binds tighter than ||, so an unset range (both zero) lets every entry
			// through. Otherwise, for example, stime 100 and etime 200 accept 100 but reject 200.
			if(stime == 0 && etime == 0 || item.getDate() >= stime &&  item.getDate() < etime){
				if(index == 0 || item.getType() == mClassType[index - 1]){
					// An entry with status 2 lands only in mAllList, so the all count can exceed
					// examine plus adopt.
					if(item.getStatus() == 1){
						mAdoptList.add(key);
					}else if(item.getStatus() == 0){
						mExamineList.add(key);
					}
					mAllList.add(key);
				}
			}
		}
		// The counts always reflect all three buckets, whatever type the list is showing.
		mActivity.onShowAll(mAllList.size()+"");
		mActivity.onShowExamine(mExamineList.size()+"");
		mActivity.onShowAdopt(mAdoptList.size()+"");
		onShowList();
	}
	
	/**
	 * Copies one bucket without filtering again. That is why switching tabs with onShowType is
	 * cheaper than calling onShowData.
	 */
	protected void onShowList(){
		mPartsAList.clear();
		if(type == 0){
			mPartsAList.addAll(mAllList);
		}else if(type == 1){
			mPartsAList.addAll(mExamineList);
		}else if(type == 2){
			mPartsAList.addAll(mAdoptList);
		}
		mActivity.onNotifyDataSetChanged();
	}

	protected void onShowType(int type){
		this.type = type;
		onShowList();
	}
	
	protected void onSiftMenu(int index){
		// An index of 6 or more keeps the previous class filter, but the data is still filtered
		// again.
		if(index < mClassTitle.length){
			this.index = index;
		}
		onShowData();
	}
	
	/**
	 * Type 6 shows the all-dates label and clears the range. The list is rebuilt only when the
	 * passed range differs from the stored one, so a repeated report does not refresh the list.
	 */
	protected void onReportDate(int type,String date,long stime,long etime){
		if(type == 6){
			mActivity.onShowDate("全部日期");
		}else{
			mActivity.onShowDate(date);
		}
		if(this.stime != stime || this.etime != etime){
			if(type == 6){
				this.stime = 0;
				this.etime = 0;
			}else{
				this.stime = stime;
				this.etime = etime;
			}
			onShowData();
		}
	}
	
	protected void onSearchList(String find){
		mSAllList.clear();
		mSExamineList.clear();
		mSAdoptList.clear();
		// A null or empty query leaves search mode and empties the results.
		if(!TextUtils.isEmpty(find)){
			isSearch = true;
			for(int i = 0; i < mPartsData.getPartsAListSize(); i++){
				int key = mPartsData.getPartsAListItem(i);
				PartsAItem item = mPartsData.getPartsAMap(key);
				// Plain, case-sensitive substring match on any of the three fields.
				if(item.getCname().indexOf(find) != -1 
						|| item.getFull().indexOf(find) != -1
						|| item.getInitial().indexOf(find) != -1){
					if(item.getStatus() == 1){
						mSAdoptList.add(key);
					}else if(item.getStatus() == 0){
						mSExamineList.add(key);
					}
					mSAllList.add(key);
				}
			}
			onSetSearchOrder();
		}else{
			mSearchList.clear();
			isSearch = false;
			mActivity.onNotifySearchSetChanged();
		}
	}
	
	protected void onSetSearchOrder(){
		mSearchList.clear();
		if(search_type == 0){
			mSearchList.addAll(mSAllList);
		}else if(search_type == 1){
			mSearchList.addAll(mSExamineList);
		}else if(search_type == 2){
			mSearchList.addAll(mSAdoptList);
		}
		mActivity.onNotifySearchSetChanged();
	}

	protected void onShowSearchType(int type){
		search_type = type;
		onSetSearchOrder();
	}
	
	protected void onItemClick(int position){
		// Positions outside the current list are ignored.
		if(position >= 0 && position < mPartsAList.size()){
			int key = mPartsAList.get(position);
			PartsAItem item = mPartsData.getPartsAMap(key);
			onGotInfo(item);
		}
	}
	
	protected void onSearchItemClick(int position){
		if(position >= 0 && position < mSearchList.size()){
			int key = mSearchList.get(position);
			PartsAItem item = mPartsData.getPartsAMap(key);
			onGotInfo(item);
		}
	}
	
	/**
	 * Types outside 10, 20, 30, 40 and 60 open nothing. Every detail screen is started with
	 * request code 1.
	 */
	protected void onGotInfo(PartsAItem item){
		int type = item.getType();
		switch(type){
		case 10:
			Intent intent1 = new Intent(mActivity,StorageInfoActivity.class);
			intent1.putExtra("PartsAItem", item);
			mActivity.startActivityForResult(intent1, 1);
			break;
		case 20:
			Intent intent2 = new Intent(mActivity,ReceiveInfoActivity.class);
			intent2.putExtra("PartsAItem", item);
			mActivity.startActivityForResult(intent2, 1);
			break;
		case 30:
			Intent intent3 = new Intent(mActivity,ReturnsInfoActivity.class);
			intent3.putExtra("PartsAItem", item);
			mActivity.startActivityForResult(intent3, 1);
			break;
		case 60:
			Intent intent4 = new Intent(mActivity,OutInfoActivity.class);
			intent4.putExtra("PartsAItem", item);
			mActivity.startActivityForResult(intent4, 1);
			break;
		case 40:
			Intent intent5 = new Intent(mActivity,AllotInfoActivity.class);
			intent5.putExtra("PartsAItem", item);
			mActivity.startActivityForResult(intent5, 1);
			break;
		}
	}

	/**
	 * The json argument is not parsed. The entries are reloaded from SQLite and the lists rebuilt,
	 * which drops any earlier filter results.
	 */
	protected void onRevGetPartsApprovalInfoList(String json){
		mActivity.onRefreshComplete();
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryPartsA(mApp,team_id, user_id, mPartsData);
		onShowData();
	}
}
