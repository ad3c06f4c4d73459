/*
 * Builds the per-staff summary of today's order workload for UnfinishedActivity. onInitData
 * registers a receiver, fixes the current day's range in seconds and runs onQueryOrder. That query
 * reads orders from the local SQLite helper on an io thread. On the main thread it then tallies
 * each staff member's complete, remaining and later orders into the shared UnfinData, plus a
 * per-tid count of open orders. A header refresh calls onHeadLoading to queue a request on the TCP
 * manager, and the reply comes back through UnfinishedReceiver to onRevGetLanveLinInfoList, which
 * runs the query again.
 */
package com.lanvelin.order.record.unfinished;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.team.TeamInstance;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UnfinishedLogic {

	private UnfinishedActivity mActivity;
	private TeamApplication mApp;

	private OrderPackage mPackage;
	private UnfinishedReceiver mReceiver;

	/**
	 * Shared with the activity through getUnfinData; each onQueryOrder rebuilds its user list,
	 * per-user counters and tid tally.
	 */
	private UnfinData mUnfinData;
	private OrderData mOrderData;

	/**
	 * Bounds of the current local day in epoch seconds, set once in onInitData and used to sort
	 * orders into complete, remaining or after.
	 */
	private long stime;
	private long etime;

	protected UnfinishedLogic(UnfinishedActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);

		this.mOrderData = new OrderData();
		this.mUnfinData = new UnfinData();
	}

	protected UnfinData getUnfinData() {
		return mUnfinData;
	}

	protected void onRegisterReceiver() {
		mReceiver = new UnfinishedReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		this.onRegisterReceiver();
		// start and end of the current day, in seconds
		Calendar calendar = Calendar.getInstance();
		// getSystermTime is in seconds, so it is scaled to milliseconds. Setting hour, minute and
		// second to zero leaves the millisecond field as it was, and the division by 1000 below
		// drops it.
		calendar.setTimeInMillis(mApp.getSystermTime() * 1000L);
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
		stime = calendar.getTimeInMillis() / 1000;
		// Example: if stime is S, etime is S + 86399, the last second of that day.
		etime = stime + 60 * 60 * 24 - 1;
		this.onQueryOrder();
	}

	protected void onHeadLoading() {
		int teamId = mApp.getTeamInfo().getTeam_id();
		int userId = mApp.getUserInfo().getUser_id();
		int orderType = RoleClient.getOrderType(mApp);

		// The request carries the last order time stored locally for this team and user. The
		// answer arrives later as a broadcast, not as a return value.
		long mTime = mApp.getSQLiteHelper().queryOrderTime(mApp, teamId, userId);
		byte[] buffer = mPackage.onGetLanveLinInfoList(mTime, orderType);
		mApp.getTcpManager().onAddSendData(false, buffer);
	}

	protected void onRevGetLanveLinInfoList(String result, boolean isHead) {
		int is_finish_pkt = mPackage.getIs_finish_pkt(result);

		// Only a packet whose finish flag is 1 acts. A header reply requeries the database so new
		// rows show, and any other reply just stops the refresh indicator.
		if (is_finish_pkt == 1) {
			if (isHead) {
				this.onQueryOrder();
			} else {
				mActivity.onRefreshComplete();
			}
		}
	}

	/**
	 * The database query runs on the io scheduler, and counting and applying the result run on the
	 * main thread, so the adapter's user list and counters only change on the UI thread.
	 */
	protected void onQueryOrder() {
		Observable.create(new Observable.OnSubscribe<OrderData>() {

			@Override
			public void call(Subscriber<? super OrderData> subscriber) {
				int teamId = mApp.getTeamInfo().getTeam_id();
				int userId = mApp.getUserInfo().getUser_id();
				String outlet_ids = TeamInstance.getInstance(mApp).getOrderOutletIds();
				OrderData orderData = new OrderData();
				mApp.getSQLiteHelper().queryOrder(mApp, teamId, userId, outlet_ids, orderData);
				subscriber.onNext(orderData);
				subscriber.onCompleted();
			}

		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<OrderData, ArrayList<Integer>>() {

			@Override
			public ArrayList<Integer> call(OrderData orderData) {
				// Each query replaces mOrderData with the new instance built on the io thread,
				// rather than filling the old one.
				mOrderData = orderData;

				ArrayList<Integer> mUList = new ArrayList<Integer>();
				// The tid tally is reset before recounting, while the user list is built fresh in
				// mUList.
				mUnfinData.clearTList();

				int size = mOrderData.getOrderListSize();
				for (int i = 0; i < size; i++) {
					int oId = mOrderData.getOrderListItem(i);

					OrderItem item = mOrderData.getOrderMap(oId);
					// Status 6 orders credit no user. Status 5 counts as complete only when ftime
					// is strictly inside today's range, so a finish at exactly stime or etime is
					// left out. Any other status counts as remaining when stime is before etime,
					// and as after otherwise.
					if (item.getStatus() != 6) {
						if (item.getStatus() == 5) {
							if(item.getFtime() > stime && item.getFtime() < etime){
								onSetUser(mUList, item, false, true);
							}
						} else {
							if (item.getStime() < etime) {
								onSetUser(mUList, item, false, false);
							} else {
								onSetUser(mUList, item, true, false);
							}
						}
					}

					if (item.getStatus() == 6 || item.getStatus() == 5) {
						continue;
					}

					// Only orders whose status is neither 5 nor 6 reach this tally. The first
					// order for a tid sets its size to 1 and appends the tid, and each further one
					// adds 1.
					UnfinTItem tItem = mUnfinData.getTMap(item.getTid());
					if (mUnfinData.containsTListItem(item.getTid())) {
						int tSize = tItem.getSize();
						tItem.setSize(tSize + 1);
					} else {
						tItem.setSize(1);
						mUnfinData.addTList(item.getTid());
					}
				}

				return mUList;
			}

		}).subscribe(new Action1<ArrayList<Integer>>() {

					@Override
					public void call(ArrayList<Integer> mUList) {
						mUnfinData.clearUserList();
						mUnfinData.addAllUserList(mUList);
						mActivity.onRefreshComplete();
						mActivity.onNotifyDataSetChanged();
					}
				});
	}

	/**
	 * Credits every nonzero user, listed in a node-type-2 procedure of item, who is a staff member
	 * in the department data. A user's three counters are zeroed the first time they enter mUList
	 * in this pass, so earlier queries never carry over, and isComplete takes precedence over
	 * isAfter. Example: a user in two such procedures of one open order starting today gets
	 * surplus 2.
	 */
	protected void onSetUser(ArrayList<Integer> mUList, OrderItem item, boolean isAfter, boolean isComplete) {
		int pListSize = item.getProceListSize();
		for (int j = 0; j < pListSize; j++) {
			ProceItem pItem = item.getProceMap(item.getProceListItem(j));
			if (pItem.getNode_type() == 2) {
				int uListSize = pItem.getUserListSize();
				for (int k = 0; k < uListSize; k++) {
					int uId = pItem.getUserListItem(k);
					if (uId != 0 && mApp.getDepartData().containsDepartStaff(uId)) {
						UnfinItem uItem = mUnfinData.getUserMap(uId);
						if (!mUList.contains(uId)) {
							mUList.add(uId);
							uItem.setAfter(0);
							uItem.setComplete(0);
							uItem.setSurplus(0);
						}

						if (isComplete) {
							int timeNum = uItem.getComplete();
							uItem.setComplete(timeNum + 1);
						} else if (isAfter) {
							int afNum = uItem.getAfter();
							uItem.setAfter(afNum + 1);
						} else {
							int surNum = uItem.getSurplus();
							uItem.setSurplus(surNum + 1);
						}
					}
				}
			}
		}
	}

	/**
	 * UnfinishedUserLogic reads this uid extra to choose whose orders to list.
	 */
	protected void onGotUser(int uid) {
		Intent mIntent = new Intent(mActivity, UnfinishedUserActivity.class);
		mIntent.putExtra("uid", uid);
		mActivity.startActivity(mIntent);
	}
}
