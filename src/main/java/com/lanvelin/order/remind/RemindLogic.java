/*
 * Drives a reminder list screen: it loads templates, reminders and customers from the local
 * database on a background thread, then sorts reminders into pending, planned and closed lists for
 * RemindActivity. Sorting has two steps: onShowList filters by the chosen template tid and splits
 * by status, then onSetOrder copies the bucket for the selected tab into mOrderList, which the
 * activity displays. The mS* lists and mSearchList do the same for text search. Requests go out as
 * packets built by RemindPackage, and replies reach this object through the RemindReceiver
 * registered in onInitData.
 */
package com.lanvelin.order.remind;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.team.TeamInstance;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.OrderInfoActivity;
import com.obdevan.cus.CusData;
import com.obdevan.cus.CusItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RemindLogic {
	
	private RemindActivity mActivity;
	
	/**
	 * Status buckets of remind keys for the current template filter, rebuilt together by
	 * onShowList.
	 */
	private ArrayList<Integer> mPendingList, mPlanList, mCloseList;
	/**
	 * The same three buckets for search results, rebuilt by onSearchList without the tid filter.
	 */
	private ArrayList<Integer> mSPendingList, mSPlanList, mSCloseList;
	/**
	 * The activity reads these through the getters, so they are cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<Integer> mOrderList, mSearchList;
	private RemindPackage mPackage;
	private RemindReceiver mReceiver;
	private RemindData mRemindData;
	private CusData mCusData;
	private TeamApplication mApp;
	private String[] mTitle;
	/**
	 * Template tid for each title after the first, in the same order as mTitle, so mTitle[i] pairs
	 * with mTitleTids[i - 1].
	 */
	private ArrayList<Integer> mTitleTids = new ArrayList<Integer>();
	private TeamToast mToast;
	
	/**
	 * Bounds of the current day in epoch seconds, fixed when this object is created; etime is the
	 * cutoff between pending and planned reminders.
	 */
	private final long stime;
	private final long etime;
	
	/**
	 * Bill id of the close request awaiting its reply; 0 when none is pending or a clear request
	 * is pending.
	 */
	private int billl_id;
	/**
	 * type picks the visible tab of the filtered list and search_type the tab of search results: 0
	 * pending, 1 planned, 2 closed, both 0 at start.
	 */
	private int search_type, type;
	/**
	 * Template filter for onShowList; 0 shows every template.
	 */
	private int tid;
	private boolean isSearch;
	
	public RemindLogic(RemindActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = RemindPackage.getInstance(mApp);
		this.mRemindData = new RemindData();
		this.mCusData = new CusData();
		this.mPendingList = new ArrayList<Integer>();
		this.mPlanList = new ArrayList<Integer>();
		this.mCloseList = new ArrayList<Integer>();
		this.mOrderList = new ArrayList<Integer>();
		this.mSPendingList = new ArrayList<Integer>();
		this.mSPlanList = new ArrayList<Integer>();
		this.mSCloseList = new ArrayList<Integer>();
		this.mSearchList = new ArrayList<Integer>();
		// start and end of the current day, in seconds
		Calendar calendar = Calendar.getInstance();
		// getSystermTime is in seconds, so it is scaled to milliseconds; the day is taken in the
		// device's default time zone.
		calendar.setTimeInMillis(mApp.getSystermTime() * 1000L);
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// set() leaves the milliseconds field untouched, but dividing by 1000 drops it. Example: a
		// system time of 10:30:15.250 gives stime at 00:00:00 that day and etime 24 hours later.
		stime = calendar.getTimeInMillis() / 1000;
		etime = stime + 86400;
		// Placeholder title list until onInitData replaces it with the template titles.
		this.mTitle = new String[] {"全部提醒"};
		this.mToast = TeamToast.getToast(mActivity);
	}

	protected String[] getTitle() {
		return mTitle;
	}
	
	protected ArrayList<Integer> getOrderList() {
		return mOrderList;
	}
	
	protected RemindData getRemindData() {
		return mRemindData;
	}
	
	protected CusData getCusData() {
		return mCusData;
	}
	
	protected boolean isSearch() {
		return isSearch;
	}
	
	protected int getSearch_type() {
		return search_type;
	}
	
	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}
	
	protected ArrayList<Integer> getSPendingList() {
		return mSPendingList;
	}
	
	protected ArrayList<Integer> getSPlanList() {
		return mSPlanList;
	}
	
	protected ArrayList<Integer> getSCloseList() {
		return mSCloseList;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new RemindReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		// Must follow onRegisterReceiver, because Android throws IllegalArgumentException when
		// unregistering a receiver that was never registered.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		onRegisterReceiver();
		
		// Database reads run on an io thread. The main thread shows the title menu and list only
		// after onNext, so mRemindData, mCusData, mTitle and mTitleTids are filled by then.
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				
				try {
					// Delays the queries by 100 ms; an interrupt is only logged and loading goes
					// on.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				String oids = TeamInstance.getInstance(mApp).getOrderOutletIds();
				// Templates must be loaded into the shared temp data before the loop below reads
				// them.
				mApp.getSQLiteHelper().queryOrderTemplate(mApp, team_id, user_id, mApp.getTempData());
				mApp.getSQLiteHelper().queryRemind(mApp, team_id, user_id, oids, mRemindData);
				mApp.getSQLiteHelper().queryCusData(mApp, team_id, user_id, mCusData);
				
				List<String> list = new ArrayList<String>();
				ArrayList<Integer> tids = new ArrayList<Integer>();
				list.add("全部提醒");
				for (int i = 0; i < mApp.getTempData().getTempListSize(); i++) {
					int tid = mApp.getTempData().getTempListItem(i);
					TempItem item = mApp.getTempData().getTempMap(tid);
					// Only templates visible to the user's department get a title. Titles can then
					// be fewer than getTempListSize, so each title's tid is kept in tids for
					// onSiftTitle to map index - 1.
					if (OrderPackage.getInstance(mApp).getTempDep(item, mApp.getTeamInfo().getDep_id())) {
						list.add(item.getTname());
						tids.add(tid);
					}
				}
				mTitleTids = tids;
				
				// Example: with three templates where only the second is visible, mTitle holds the
				// first title plus that template's name, and mTitleTids holds only its tid.
				mTitle = new String[list.size()];
				list.toArray(mTitle);
				// The emitted value is only a signal; the subscriber ignores it.
				subscriber.onNext("dd");
				subscriber.onCompleted();
			}

		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
				mActivity.onShowTitleMenu(mTitle);
				onShowList();
			}
		});
	}
	
	protected void onHeadLoading() {
		// Asks the server for the reminder id list; the 272 reply reaches
		// onRevGetNoticeLanveLinInfoList through RemindReceiver.
		byte[] b = mPackage.onGetNoticeLanveLinIdList();
		mApp.getTcpManager().onAddSendData(false, b);
	}
	
	protected void onSiftTitle(int index) {
		// index 0 means all templates. Any other index must be inside both the title array and the
		// title tid list before index - 1 is used.
		if (mTitle.length > index && (mTitleTids.size() + 1) > index) {
			mActivity.onShowTitle(mTitle[index]);
			if (index == 0)
				tid = 0;
			else
				tid = mTitleTids.get(index - 1);
			
			onShowList();
		}
	}
	
	/**
	 * Switching tabs only picks another bucket; the buckets are not rebuilt.
	 */
	protected void onShowType(int type) {
		this.type = type;
		mActivity.onShowType(type);
		onSetOrder();
	}
	
	/**
	 * Runs for both 272 and 273 replies. It reloads reminders from the local database rather than
	 * from the reply, then rebuilds the lists with the current filter and tab.
	 */
	protected void onRevGetNoticeLanveLinInfoList() {
		mActivity.onRefreshComplete();
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		String oids = TeamInstance.getInstance(mApp).getOrderOutletIds();
		mApp.getSQLiteHelper().queryRemind(mApp, team_id, user_id, oids, mRemindData);
		onShowList();
	}
	
	protected void onShowList() {
		mPendingList.clear();
		mPlanList.clear();
		mCloseList.clear();
		for (int i = 0; i < mRemindData.getRemindListSize(); i++) {
			int key = mRemindData.getRemindListItem(i);
			RemindItem item = mRemindData.getRemindMap(key);
			if (tid != 0 && tid != item.getTid())
				continue;
			// Any positive cntime marks the reminder closed whatever its ntime. Otherwise an ntime
			// before the end of today counts as pending, overdue ones included, and anything later
			// counts as planned. Example: ntime = stime + 3600 is pending, while ntime = stime +
			// 90000 is planned.
			if (item.getCntime() > 0) {
				mCloseList.add(key);
			} else {
				if (item.getNtime() < etime) {
					mPendingList.add(key);
				} else {
					mPlanList.add(key);
				}
			}
		}
		onSetOrder();
	}
	
	protected void onSetOrder() {
		mOrderList.clear();
		if (type == 0) {
			mOrderList.addAll(mPendingList);
		} else if (type == 1){
			mOrderList.addAll(mPlanList);
		} else if (type == 2){
			mOrderList.addAll(mCloseList);
		}
		// Counts for all three tabs are refreshed, not only the selected one.
		mActivity.onShowPending("" + mPendingList.size());
		mActivity.onShowPlan("" + mPlanList.size());
		mActivity.onShowClose("" + mCloseList.size());
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * Matching is a case-sensitive substring test over the reminder title, its full spelling and
	 * initials, and the same three fields of its customer. An empty or null key leaves search mode
	 * and empties the results.
	 */
	protected void onSearchList(String key) {
		mSPendingList.clear();
		mSPlanList.clear();
		mSCloseList.clear();
		if (!TextUtils.isEmpty(key)) {
			isSearch = true;
			for (int i = 0; i < mRemindData.getRemindListSize(); i++) {
				int id = mRemindData.getRemindListItem(i);
				RemindItem item = mRemindData.getRemindMap(id);
				CusItem cusItem = mCusData.getCusMap(item.getCusid());
				if (item.getTitle().indexOf(key) != -1
						|| item.getFull().indexOf(key) != -1
						|| item.getInitial().indexOf(key) != -1
						|| cusItem.getCname().indexOf(key) != -1
						|| cusItem.getFull().indexOf(key) != -1
						|| cusItem.getInitial().indexOf(key) != -1) {
					if (item.getCntime() > 0) {
						mSCloseList.add(id);
					} else {
						if (item.getNtime() < etime) {
							mSPendingList.add(id);
						} else {
							mSPlanList.add(id);
						}
					}
				}
			}
			
			onSetSearchOrder();
		} else {
			mSearchList.clear();
			isSearch = false;
			mActivity.onNotifySearchSetChanged();
		}
	}
	
	protected void onSetSearchOrder() {
		mSearchList.clear();
		if (search_type == 0) {
			mSearchList.addAll(mSPendingList);
		} else if (search_type == 1){
			mSearchList.addAll(mSPlanList);
		} else if (search_type == 2){
			mSearchList.addAll(mSCloseList);
		}
		mActivity.onNotifySearchSetChanged();
	}
	
	/**
	 * Like onShowType but for search results: only the visible bucket changes.
	 */
	protected void onShowSearchType(int type) {
		this.search_type = type;
		onSetSearchOrder();
	}
	
	protected void onItemClick(int position) {
		// Positions outside mOrderList are ignored. The list entry is passed as the bill id with
		// its tid and title, under request code 1.
		if (position >= 0 && position < mOrderList.size()) {
			int id = mOrderList.get(position);
			RemindItem remind = mRemindData.getRemindMap(id);
			OrderItem order = new OrderItem();
			order.setBill_id(id);
			order.setTid(remind.getTid());
			order.setTitle(remind.getTitle());
			Intent intent = new Intent(mActivity, OrderInfoActivity.class);
			intent.putExtra("order_item", order);
			intent.putExtra("remind_to", true);
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	protected void onSearchItemClick(int position) {
		if (position >= 0 && position < mSearchList.size()) {
			int id = mSearchList.get(position);
			RemindItem remind = mRemindData.getRemindMap(id);
			OrderItem order = new OrderItem();
			order.setBill_id(id);
			order.setTid(remind.getTid());
			order.setTitle(remind.getTitle());
			Intent intent = new Intent(mActivity, OrderInfoActivity.class);
			intent.putExtra("order_item", order);
			intent.putExtra("remind_to", true);
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	protected void onCloseRemind(RemindItem item) {
		mActivity.onShowProgressDialog();
		// billl_id is stored so the 274 reply can be matched. onHandleLanveLinNotice sends bill_id
		// as client_flag, and the reply echoes it.
		billl_id = item.getBill_id();
		byte[] b = mPackage.onHandleLanveLinNotice(billl_id, 2, 0);
		mApp.getTcpManager().onAddSendData(false, b);
	}
	
	protected void onClearRemind() {
		mActivity.onShowProgressDialog();
		// Clearing sends bill id 0 with type 3, so the reply's client_flag is 0, and billl_id is
		// reset to 0 to match it.
		billl_id = 0;
		byte[] b = mPackage.onHandleLanveLinNotice(0, 3, 0);
		mApp.getTcpManager().onAddSendData(false, b);
	}
	
	protected void onRevHandleLanveLinNotice(String json) {
		// A reply is handled only when its client_flag equals billl_id. On a match the dialog
		// closes and the id list is requested again. The toast shows only for a single close,
		// because a clear reply carries flag 0. Unparseable json also yields 0.
		int id = mPackage.getJsonClient_flag(json);
		if (billl_id == id) {
			mActivity.onCancelProgressDialog();
			onHeadLoading();
			if (id > 0) {
				billl_id = 0;
				mToast.showToast("已关闭");
			}
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the list as it is.
		if (resultCode == 12041) {
			onHeadLoading();
		}
	}

}
