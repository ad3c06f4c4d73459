/*
 * Drives the visit list screen: it loads visit records and order templates from the local SQLite
 * store, builds a template filter menu, and splits records into three status buckets (status 0;
 * status 1 or 2; any other) under the current date range and template filter. The tab in type
 * picks which bucket is copied into mVisitList for display, while a separate search path fills its
 * own three buckets and mSearchList. Filter changes call onShowVisit, which recounts and then
 * calls onShowList. A list reply of type 249 arriving through VisitReceiver, or result code 12041
 * from the detail screen, first reloads the records from SQLite.
 */
package com.lanvelin.order.visit;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.team.TeamInstance;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.visit.info.VisitInfoActivity;
import com.obdevan.explain.ExplainActivity;

import java.util.ArrayList;
import java.util.List;

import org.talbenor.data.TeamApplication;

public class VisitLogic{
	
	private TeamApplication mApp;
	private VisitActivity mActivity;
	private VisitPackage mPackage;
	private VisitReceiver mReceiver;
	
	private VisitData mVisitData;
	/**
	 * Hold bill ids, not items; each id is looked up in mVisitData when needed, and order follows
	 * mVisitData's list order.
	 */
	private ArrayList<Integer> mUnderList,mOpinionList,mNotOpinionList,mVisitList;
	/**
	 * Search counterparts, filled by onSearchList and onSetSearchOrder independently of the tab
	 * and filter buckets.
	 */
	private ArrayList<Integer> mSUnderList,mSOpinionList,mSNotOpinionList,mSearchList;
	/**
	 * type selects the shown bucket (0, 1 or 2; any other value shows nothing); index is the
	 * selected menu entry, 0 meaning every template.
	 */
	private int type,index;
	private String[] mClassTitle = {"全部任务"};
	/**
	 * Template tids for menu entries 1..n, so menu index k maps to mClassTid.get(k-1).
	 */
	private ArrayList<Integer> mClassTid = new ArrayList<Integer>();
	/**
	 * Half-open ftime range [stime, etime); both 0 means no date filter.
	 */
	private long stime,etime;
	
	private boolean isSearch;
	private int search_type;

	public VisitLogic(VisitActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication)mActivity.getApplication();
		mPackage = VisitPackage.getInstance(mApp);
		mVisitData = new VisitData();
		mUnderList = new ArrayList<Integer>();
		mOpinionList = new ArrayList<Integer>();
		mNotOpinionList = new ArrayList<Integer>();
		mVisitList = new ArrayList<Integer>();

		mSUnderList = new ArrayList<Integer>();
		mSOpinionList = new ArrayList<Integer>();
		mSNotOpinionList = new ArrayList<Integer>();
		mSearchList = new ArrayList<Integer>();
	}

	protected ArrayList<Integer> getVisitList() {
		return mVisitList;
	}

	protected ArrayList<Integer> getSUnderList() {
		return mSUnderList;
	}

	protected ArrayList<Integer> getSOpinionList() {
		return mSOpinionList;
	}

	protected ArrayList<Integer> getSNotOpinionList() {
		return mSNotOpinionList;
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	protected VisitData getVisitData() {
		return mVisitData;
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
	
	protected void onRegisterReceiver(){
		mReceiver = new VisitReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	/**
	 * Must follow onRegisterReceiver: mReceiver is null before it, and Android throws
	 * IllegalArgumentException when unregistering a receiver that is not registered.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Order matters: the receiver is registered before the lists are built, and templates are
	 * queried before the menu loop reads getTempData.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		mActivity.onReportDate(5);
		
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		
		String outlet_ids = TeamInstance.getInstance(mApp).getOrderOutletIds();
		
		mApp.getSQLiteHelper().queryVisit(mApp, team_id, user_id,outlet_ids, mVisitData);
		mApp.getSQLiteHelper().queryOrderTemplate(mApp, team_id, user_id, mApp.getTempData());
		
		List<String> list = new ArrayList<String>();
		
		list.add("全部任务");
		mClassTid.clear();
		
		// Only templates that pass getTempDep for the user's department become menu entries.
		// mClassTid keeps their tids in the same order after the first entry.
		for(int i=0;i<mApp.getTempData().getTempListSize();i++){
			int tid = mApp.getTempData().getTempListItem(i);
			TempItem item = mApp.getTempData().getTempMap(tid);
			if(OrderPackage.getInstance(mApp).getTempDep(item, mApp.getTeamInfo().getDep_id())){
				list.add(item.getTname());
				mClassTid.add(tid);
			}
		}

		mClassTitle = new String[list.size()];
		list.toArray(mClassTitle);
		
		mActivity.onClassSift(mClassTitle);
		
		onShowVisit();
	}
	
	/**
	 * Asks the server for records changed since the update time stored locally; the reply arrives
	 * as broadcast type 249, which VisitReceiver routes to onRevCreateCompleteLanveLinList.
	 */
	protected void onHeadLoading(){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		
		long update_time = mApp.getSQLiteHelper().queryVisitTime(mApp, team_id, user_id);
		
		byte[] buf = mPackage.onCreateCompleteLanveLinList(update_time);
		mApp.getTcpManager().onAddSendData(false, buf);
	}
	
	protected void onShowVisit(){
		mUnderList.clear();
		mOpinionList.clear();
		mNotOpinionList.clear();
		
		int tempTid = 0;
		
		// Index 0 or an index beyond the menu templates leaves tempTid at 0. With a nonzero index,
		// only items whose tid is 0 then pass.
		if(index-1 >= 0 && index-1 < mClassTid.size()){
			tempTid = mClassTid.get(index-1);
		}
		
		for(int i=0;i<mVisitData.getVisitListSize();i++){
			int bill_id = mVisitData.getVisitListItem(i);
			VisitItem item = mVisitData.getVisitMap(bill_id);
			
			// The filter applies when either bound is set. Example: stime 100 and etime 200 keep
			// ftime 100 to 199 and drop 200.
			if(stime!=0 || etime!=0){
				if(item.getFtime()<stime || item.getFtime()>=etime){
					continue;
				}
			}
			if(index!=0 && item.getTid()!=tempTid){
				continue;
			}
			
			// Status 0 goes to the first bucket, 1 and 2 to the second, and any other value,
			// negatives included, to the third.
			if(item.getVisit_status()==0){
				mUnderList.add(bill_id);
			}else if(item.getVisit_status()==1 || item.getVisit_status()==2){
				mOpinionList.add(bill_id);
			}else{
				mNotOpinionList.add(bill_id);
			}
		}
		
		// Counts are passed as strings for the three tab labels.
		mActivity.onShowUnder(""+mUnderList.size());
		mActivity.onShowOpinion(""+mOpinionList.size());
		mActivity.onShowNotOpinion(""+mNotOpinionList.size());
		
		onShowList();
	}
	
	protected void onShowList(){
		mVisitList.clear();
		
		if(type==0){
			mVisitList.addAll(mUnderList);
		}else if(type==1){
			mVisitList.addAll(mOpinionList);
		}else if(type==2){
			mVisitList.addAll(mNotOpinionList);
		}

		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onShowType(int tag){
		type = tag;
		onShowList();
	}
	
	/**
	 * An out-of-range tag leaves index unchanged but still recomputes. A negative tag is accepted,
	 * and then only items with tid 0 pass.
	 */
	protected void onSiftMenu(int tag){
		if(tag<mClassTitle.length){
			index = tag;
		}
		onShowVisit();
	}
	
	/**
	 * Tag 6 clears the date filter and shows the fixed all-dates label; any other tag uses the
	 * given range and title. Lists are rebuilt only when the passed bounds differ from the stored
	 * ones.
	 */
	protected void onReportDate(int tag,String title,long start_time,long end_time){
		
		if(tag==6){
			mActivity.onShowDate("全部日期");
		}else{
			mActivity.onShowDate(title);
		}

		if(stime!=start_time || etime!=end_time){
			if(tag==6){
				stime = 0;
				etime = 0;
			}else{
				stime = start_time;
				etime = end_time;
			}

			onShowVisit();
		}
	}
	
	/**
	 * Case-sensitive substring search over title, both spellings and serial number; it ignores the
	 * date range and template filter. An empty or null name ends search mode and empties
	 * mSearchList.
	 */
	protected void onSearchList(String name){
		mSUnderList.clear();
		mSOpinionList.clear();
		mSNotOpinionList.clear();
		
		if(!TextUtils.isEmpty(name)){
			isSearch = true;
			
			for(int i=0;i<mVisitData.getVisitListSize();i++){
				int bill_id = mVisitData.getVisitListItem(i);
				VisitItem item = mVisitData.getVisitMap(bill_id);
				
				if(!(item.getTitle().indexOf(name)!=-1 || item.getFull().indexOf(name)!=-1
						|| item.getInitial().indexOf(name)!=-1 || item.getSerial_no().indexOf(name)!=-1)){
					continue;
				}
				
				if(item.getVisit_status()==0){
					mSUnderList.add(bill_id);
				}else if(item.getVisit_status()==1 || item.getVisit_status()==2){
					mSOpinionList.add(bill_id);
				}else{
					mSNotOpinionList.add(bill_id);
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
		
		if(search_type==0){
			mSearchList.addAll(mSUnderList);
		}else if(search_type==1){
			mSearchList.addAll(mSOpinionList);
		}else if(search_type==2){
			mSearchList.addAll(mSNotOpinionList);
		}

		mActivity.onNotifySearchSetChanged();
	}
	
	protected void onShowSearchType(int tag){
		search_type = tag;
		onSetSearchOrder();
	}
	
	/**
	 * Reloads from SQLite rather than parsing the reply, then tells the activity the refresh is
	 * complete.
	 */
	protected void onRevCreateCompleteLanveLinList(){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		
		String outlet_ids = TeamInstance.getInstance(mApp).getOrderOutletIds();
		
		mApp.getSQLiteHelper().queryVisit(mApp, team_id, user_id, outlet_ids,mVisitData);
		onShowVisit();
		
		mActivity.onRefreshComplete();
	}
	
	/**
	 * Out-of-range positions are ignored. The item travels as a Parcelable, so the detail screen
	 * receives only the fields writeToParcel writes; request code is 1.
	 */
	protected void onItemClick(int position){
		if(position<0 || position>=mVisitList.size()){
			return;
		}
		
		int bill_id = mVisitList.get(position);
		VisitItem item = mVisitData.getVisitMap(bill_id);
		
		Intent intent = new Intent(mActivity,VisitInfoActivity.class);
		intent.putExtra("visit_item", item);
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * Same as onItemClick but indexes mSearchList.
	 */
	protected void onSearchItemClick(int position){
		if(position<0 || position>=mSearchList.size()){
			return;
		}
		
		int bill_id = mSearchList.get(position);
		VisitItem item = mVisitData.getVisitMap(bill_id);
		
		Intent intent = new Intent(mActivity,VisitInfoActivity.class);
		intent.putExtra("visit_item", item);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotExplain(){
		Intent intent = new Intent(mActivity,ExplainActivity.class);
		intent.putExtra("type", 9);
		mActivity.startActivity(intent);
	}
	
	/**
	 * Only result code 12041 triggers a reload; requestCode is not checked.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		if(resultCode==12041){
			int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();
			
			String outlet_ids = TeamInstance.getInstance(mApp).getOrderOutletIds();
			
			mApp.getSQLiteHelper().queryVisit(mApp, team_id, user_id, outlet_ids,mVisitData);
			onShowVisit();
		}
	}
}
