/*
 * Drives the settlement list screen. It loads settlement records and order templates from the
 * local database, splits the records into unsettled and settled buckets filtered by template and
 * date range, and pushes counts and lists back to SettleActivity. onHeadLoading sends a type 282
 * request. When SettleReceiver sees the 282 broadcast it calls onRevGetLanveLinSettleList, which
 * reloads from the database and reruns the filter. Search fills a separate pair of buckets from
 * all records and ignores the template and date filters. onInitData registers the receiver and
 * builds the template menu that index refers to.
 */
package com.lanvelin.order.settle;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.team.TeamInstance;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.settle.edit.SettleEditActivity;
import com.lanvelin.order.settle.info.SettleInfoActivity;
import com.obdevan.explain.ExplainActivity;

import java.util.ArrayList;
import java.util.List;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

public class SettleLogic {

	private SettleActivity mActivity;

	private TeamApplication mApp;
	private SettleData mSettleData;
	private SettlePackage mPackage;
	
	private SettleReceiver mReceiver;

	/**
	 * mUnSettleList and mHasSettleList hold bill ids that pass the current filters, and
	 * mSettleList is the one the activity shows, copied from one of them by type. mSUnSettleList,
	 * mSHasSettleList and mSearchList play the same roles for search results.
	 */
	private ArrayList<Integer> mUnSettleList, mHasSettleList, mSettleList,
			mSUnSettleList,mSHasSettleList,mSearchList;

	private String[] mClassTitle = { "全部表单" };
	/**
	 * Runs parallel to mClassTitle, shifted by one: title 0 is the all-templates entry, and title
	 * n belongs to template id mClassTidList[n-1].
	 */
	private ArrayList<Integer> mClassTidList = new ArrayList<Integer>();

	/**
	 * type and search_type pick the bucket shown: 0 is unsettled, 1 is settled, and any other
	 * value gives an empty list. index is the selected menu entry. stime and etime both 0 means no
	 * date filter.
	 */
	private int type, index, search_type;
	private boolean isSearch;
	private long stime, etime;

	public SettleLogic(SettleActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mPackage = SettlePackage.getInstance(mApp);
		this.mSettleData = new SettleData();
		this.mUnSettleList = new ArrayList<Integer>();
		this.mHasSettleList = new ArrayList<Integer>();
		this.mSettleList = new ArrayList<Integer>();
		this.mSUnSettleList = new ArrayList<Integer>();
		this.mSHasSettleList = new ArrayList<Integer>();
		this.mSearchList = new ArrayList<Integer>();
	}

	protected SettleData getSettleData() {
		return mSettleData;
	}

	protected ArrayList<Integer> getSettleList() {
		return mSettleList;
	}
	
	protected ArrayList<Integer> getSUnSettleList() {
		return mSUnSettleList;
	}

	protected ArrayList<Integer> getSHasSettleList() {
		return mSHasSettleList;
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	protected int getType() {
		return 	type;
	}

	protected String[] getClassTitle() {
		return mClassTitle;
	}

	protected int getIndex() {
		return index;
	}

	protected boolean isSearch() {
		return isSearch;
	}

	protected int getSearch_type() {
		return search_type;
	}

	protected void onRegisterReceiver() {
		mReceiver = new SettleReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		// mReceiver is set only by onRegisterReceiver, so this call must come after it.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		// The receiver is registered first so that 282 replies arriving after setup reach
		// onRevGetLanveLinSettleList.
		onRegisterReceiver();
		mActivity.onReportDate(5);
		int team_id = mApp.getTeamInfo().getTeam_id();
		int uid = mApp.getUserInfo().getUser_id();
		String ids = TeamInstance.getInstance(mApp).getOrderOutletIds();
		mApp.getSQLiteHelper().querySettle(mApp, team_id, uid, ids, mSettleData);
		SQLiteHelper sqliteHelper = mApp.getSQLiteHelper();
		TeamApplication ma = mApp;
		sqliteHelper.queryOrderTemplate(ma, team_id, uid, ma.getTempData());
		List<String> classList = new ArrayList<String>();
		mClassTidList.clear();
		classList.add("全部任务");
		// Only templates that getTempDep accepts for the user's department get a menu entry.
		// Example: if templates 7 and 9 pass, the titles become the all entry plus their two names
		// and mClassTidList becomes [7, 9], so menu index 2 filters by tid 9.
		for (int i = 0; i < mApp.getTempData().getTempListSize(); i++) {
			int tid = mApp.getTempData().getTempListItem(i);
			TempItem item = mApp.getTempData().getTempMap(tid);
			if(OrderPackage.getInstance(mApp).getTempDep(item, mApp.getTeamInfo().getDep_id())){
				classList.add(item.getTname());
				mClassTidList.add(tid);
			}
		}
		mClassTitle = new String[classList.size()];
		classList.toArray(mClassTitle);
		mActivity.onClassSift(mClassTitle);
		onShowSettle();
	}
	
	protected void onHeadLoading(){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int uid = mApp.getUserInfo().getUser_id();
		// Reads the latest stored update time from the database and sends it as update_time in a
		// type 282 request; the reply comes back through SettleReceiver.
		long ute = mApp.getSQLiteHelper().querySettleTime(mApp, team_id, uid);
		byte[] bytes = mPackage.onGetLanveLinSettleList(ute);
		mApp.getTcpManager().onAddSendData(false, bytes);
	}

	/**
	 * Rebuilds both bucket lists from mSettleData using the current template index and date range,
	 * then refreshes the counts and the visible list. Index 0 means all templates; index n maps to
	 * menu template entry n-1, and if that entry does not exist tid stays 0.
	 */
	protected void onShowSettle(){
		mUnSettleList.clear();
		mHasSettleList.clear();
		int tid = 0;
		if (index - 1 >= 0) {
			int position = index - 1;
			if (position < mClassTidList.size()) {
				tid = mClassTidList.get(position);
			}
		}
		for (int i = 0; i < mSettleData.getSettleListSize(); i++) {
			int bill_id = mSettleData.getSettleListItem(i);
			SettleItem item = mSettleData.getSettleMap(bill_id);
			// The range is half-open: with stime 100 and etime 200, an ftime of 100 is kept and an
			// ftime of 200 is dropped.
			if ((stime == 0 && etime == 0)||(item.getFtime() >= stime && item .getFtime() < etime)) {
				if (index == 0 || item.getTid() == tid) {
					// A settle_time of 0 marks a record as unsettled; any other value puts it in
					// the settled bucket.
					if (item.getSettle_time() == 0) {
						mUnSettleList.add(bill_id);
					} else {
						mHasSettleList.add(bill_id);
					}
				}
			}
		}
		mActivity.onShowUnSettle("" + mUnSettleList.size());
		mActivity.onShowHasSettle("" + mHasSettleList.size());
		onShowList();
	}

	protected void onShowList(){
		mSettleList.clear();
		if (type == 0) {
			mSettleList.addAll(mUnSettleList);
		} else if (type == 1) {
			mSettleList.addAll(mHasSettleList);
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onShowType(int type){
		this.type = type;
		onShowList();
	}
	
	protected void onSiftMenu(int position){
		// An out-of-range position keeps the old index, but the lists are still rebuilt.
		if (position < mClassTitle.length) {
			index = position;
		}
		onShowSettle();
	}
	
	protected void onReportDate(int type,String date,long stime,long etime){
		if(type == 6){
			mActivity.onShowDate("全部日期");
		}else{
			mActivity.onShowDate(date);
		}
		// The lists are rebuilt only when the range changed. Type 6 stores 0 and 0, so every
		// record passes the date check.
		if(this.stime != stime || this.etime != etime){
			if(type == 6){
				this.stime = 0;
				this.etime = 0;
			}else{
				this.stime = stime;
				this.etime = etime;
			}
			onShowSettle();
		}
	}
	
	protected void onSearchList(String search){
		mSUnSettleList.clear();
		mSHasSettleList.clear();
		if(!TextUtils.isEmpty(search)){
			for (int i = 0; i < mSettleData.getSettleListSize(); i++) {
				int bill_id = mSettleData.getSettleListItem(i);
				SettleItem item = mSettleData.getSettleMap(bill_id);
				// Case-sensitive substring match on the title, its full and initial spellings, or
				// the serial number; each hit is bucketed by settle_time, as in the main list.
				if (item.getTitle().indexOf(search) != -1
						|| item.getFull().indexOf(search) != -1
						|| item.getInitial().indexOf(search) != -1
						|| item.getSerial_no().indexOf(search) != -1) {
					if (item.getSettle_time() == 0) {
						mSUnSettleList.add(bill_id);
					} else {
						mSHasSettleList.add(bill_id);
					}
				}
			}
			isSearch = true;
			onSetSearchOrder();
		} else {
			// An empty query clears the results and turns search mode off before notifying the
			// activity.
			mSearchList.clear();
			isSearch = false;
			mActivity.onNotifySearchSetChanged();
		}
	}
	
	protected void onSetSearchOrder() {
		mSearchList.clear();
		if (search_type == 0) {
			mSearchList.addAll(mSUnSettleList);
		} else if (search_type == 1) {
			mSearchList.addAll(mSHasSettleList);
		}
		mActivity.onNotifySearchSetChanged();
	}
	
	protected void onShowSearchType(int type){
		this.search_type = type;
		onSetSearchOrder();
	}
	
	/**
	 * The json argument is not read here; the records are queried again from the database and
	 * refiltered, and then the activity's refresh is completed.
	 */
	protected void onRevGetLanveLinSettleList(String json){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int uid = mApp.getUserInfo().getUser_id();
		String ids = TeamInstance.getInstance(mApp).getOrderOutletIds();
		mApp.getSQLiteHelper().querySettle(mApp, team_id, uid, ids, mSettleData);
		onShowSettle();
		mActivity.onRefreshComplete();
	}
	
	protected void onItemClick(int position){
		if(position >= 0 && position < mSettleList.size()){
			int bill_id = mSettleList.get(position);
			SettleItem item = mSettleData.getSettleMap(bill_id);
			// Unsettled records open the edit screen and settled ones open the info screen, both
			// with request code 1, so results return to onActivityResult.
			if(item.getSettle_time() == 0){
				Intent intent = new Intent(mActivity,SettleEditActivity.class);
				intent.putExtra("settle_item", item);
				mActivity.startActivityForResult(intent, 1);
			}else{
				Intent intent = new Intent(mActivity,SettleInfoActivity.class);
				intent.putExtra("settle_item", item);
				mActivity.startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * Search results always open the info screen, whether or not the record is settled.
	 */
	protected void onSearchItemClick(int position){
		if(position >= 0 && position < mSearchList.size()){
			int bill_id = mSearchList.get(position);
			SettleItem item = mSettleData.getSettleMap(bill_id);
			Intent intent = new Intent(mActivity,SettleInfoActivity.class);
			intent.putExtra("settle_item", item);
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	protected void onGotExplain() {
		Intent intent = new Intent(mActivity, ExplainActivity.class);
		intent.putExtra("type", 11);
		mActivity.startActivity(intent);
	}

	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// On result code 12041, the returned order's bill is dropped from the in-memory data and a
		// fresh list is requested from the server; data must be non-null in that case.
		if(resultCode == 12041){
			OrderItem item = data.getParcelableExtra("order_item");
			int bill_id = item.getBill_id();
			mSettleData.removeSettleList(bill_id);
			onHeadLoading();
		}
	}
}
