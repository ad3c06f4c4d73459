/*
 * Builds a per-day revenue chart for a date range from the completed work orders in a RecordData
 * passed in through the intent, filtered by whose orders the report covers. The activity reports a
 * range through onRecordDate, which rebuilds the day axis in mTrendData. onSetDataStatistics then
 * sums each matching order into the bucket keyed by its local-midnight time and fills three chart
 * series. A pull-down refresh sends a statistics request over the TCP manager, and the broadcast
 * reply triggers a recount. title_type selects the filter and is changed by the title menu or by a
 * staff member or department picked on another screen.
 */
package com.lanvelin.order.record.revenue;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.record.DidReportActivity;
import com.lanvelin.order.record.RecordData;
import com.lanvelin.order.record.RecordItem;
import com.lanvelin.order.record.UserReportActivity;
import com.lanvelin.order.record.bill.TUserItem;
import com.lanvelin.order.record.bill.TrendData;
import com.lanvelin.order.record.bill.TrendItem;
import com.lanvelin.order.user.OrderUserActivity;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RecordRevenueLogic {

	private RecordRevenueActivity mActivity;
	private RecordRevenueReceiver mReceiver;
	private ArrayList<Integer> mUserList;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private DateLogic mDateLogic;
	private RecordData mRecordData;
	private TrendData mTrendData;

	/**
	 * Negative values keep these two states apart from the menu positions 0 and 1 that onSiftTitle
	 * writes into title_type.
	 */
	private final int staff_type = -1;
	private final int did_type = -2;
	private int title_type = 0;

	/**
	 * Department and staff ids of the current filter; onActivityResult sets one and zeroes the
	 * other, and onSiftTitleSearch hands them to the picker screens.
	 */
	private int did;
	private int user_id;

	private double balance_size;
	/**
	 * Range bounds in seconds; they are multiplied by 1000 before reaching Calendar.
	 */
	private long stime, etime;

	public RecordRevenueLogic(RecordRevenueActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) this.mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(this.mApp);
		// Shared with the reply parser and forwarded to OrderUserActivity by onGotTrend.
		this.mRecordData = mActivity.getIntent().getParcelableExtra("record_data");
		this.mUserList = new ArrayList<Integer>();
		this.mDateLogic = new DateLogic(mApp);
		this.mTrendData = new TrendData();
	}

	protected double getBalance_size() {
		return balance_size;
	}

	protected RecordData getRecordData() {
		return mRecordData;
	}

	protected TrendData getTrendData() {
		return mTrendData;
	}

	/**
	 * Maps title_type to the menu variant: the staff filter (-1) gives 3, the department filter
	 * (-2) gives 2, and menu positions 0 and 1 pass through unchanged.
	 */
	protected int getScreenType() {
		if (title_type == staff_type) {
			return 3;
		} else if (title_type == did_type) {
			return 2;
		}
		return title_type;
	}

	/**
	 * onInitData calls this first, before any statistics request goes out; onUnRegisterReceiver
	 * removes this same instance.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new RecordRevenueReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onRegisterReceiver();

		mActivity.onShowTitle("营收报表");

		// Users without the record role cannot pick a filter: the button is hidden and the report
		// is fixed to their own orders through staff_type.
		if (RoleClient.isRoleRecord(mApp)) {
			mActivity.onSetVisibility(View.VISIBLE);
		} else {
			mActivity.onSetVisibility(View.GONE);
			title_type = staff_type;
			user_id = mApp.getUserInfo().getUser_id();
		}

		mActivity.onReportDate(1);

		// Both run with whatever range stime and etime hold at this point.
		onSetDateList();
		onSetDataStatistics();
	}

	protected void onHeadLoading() {
		// Nothing comes back here; the reply arrives later as a broadcast handled by
		// onRevGetLanveLinDataStatistics.
		byte[] data = mPackage.onGetLanveLinDataStatistics(stime, etime);
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onRevGetLanveLinDataStatistics(String json) {
		// The parser returns a status and the range it answered. The chart is recomputed only when
		// the status is 1 and that range still equals stime and etime, so a late reply for a range
		// the user has left redraws nothing.
		long[] data = mPackage.onRevGetLanveLinDataStatistics(json, stime, etime, mRecordData);
		if (data[0] == 1 && data[1] == stime && data[2] == etime) {
			onSetDataStatistics();
		}
	}

	protected void onRecordDate(String date, long stime, long etime) {
		mActivity.onShowDate(date);
		// For the same range only the labels are rebuilt. A new range is stored first, because
		// onSetDateList reads these fields, and then the head view is refreshed.
		if (this.stime == stime && this.etime == etime) {
			onSetDateList();
		} else {
			this.stime = stime;
			this.etime = etime;
			onSetDateList();
			mActivity.onRefreshHeadView();
		}
	}

	/**
	 * 设置日期列表横坐标
	 * */
	protected void onSetDateList() {

		// Inclusive count: a range from the 1st to the 7th gives 7 days.
		int day_count = (int) mDateLogic.getDiffDayNum(etime, stime) + 1;

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(stime * 1000);

		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DATE);

		String[] x_text = new String[day_count];
		mTrendData.clearTimeList();

		for (int i = 0; i < day_count; i++) {

			// Calendar is lenient by default, so day + i past the month's end rolls over, e.g. day
			// 30 plus 2 in a 31-day month lands on the 1st of the next month.
			mCalendar.set(year, month, day + i, 0, 0, 0);
			
			// Keys are local midnight in seconds; onGetFtime builds the same form, so orders fall
			// into these buckets.
			long xTime = mCalendar.getTimeInMillis() / 1000;

			x_text[i] = mDateLogic.getDate(xTime * 1000, "M.d");

			mTrendData.addTimeList(xTime);
		}

		mTrendData.setxText(x_text);
		mActivity.onNotifyDataSetChanged();
	}

	/**
	 * 条件切换
	 * 0为全部任务, 1为我执行的
	 * */
	protected void onSiftTitle(int titleType) {

		// Picking the current filter again does nothing. The title changes only for 0 and 1, but
		// any new value triggers a recount.
		if (title_type != titleType) {

			title_type = titleType;
			if (titleType == 0) {
				mActivity.onShowTitle("全部报表");
			} else if (titleType == 1) {
				mActivity.onShowTitle("我执行的");
			}

			onSetDataStatistics();
		}
	}

	/**
	 * Position 1 opens the staff picker with the current user_id and position 0 opens the
	 * department picker with did; both return through onActivityResult.
	 */
	protected void onSiftTitleSearch(int searchType) {
		
		if (searchType == 1) {
			Intent intent = new Intent(mActivity, UserReportActivity.class);
			intent.putExtra("Staff_Id", user_id);
			mActivity.startActivityForResult(intent, 1);
		} else if (searchType == 0) {
			Intent intent = new Intent(mActivity, DidReportActivity.class);
			intent.putExtra("Did", did);
			mActivity.startActivityForResult(intent, 1);
		}
	}

	/**
	 * 设置营收数据
	 * */
	protected void onSetDataStatistics() {
		
		Observable.create(new Observable.OnSubscribe<String>() {

			@Override
			public void call(Subscriber<? super String> subscriber) {
				
				// This runs on the main thread, so mTrendData is not changed while the UI reads it.
				// The list is redrawn only once the result reaches the main thread.
				mTrendData.clearTimeMap();

				// Only orders with status 5 that pass containsUserList are counted; each adds to
				// its day bucket and to the range totals.
				for (int i = 0; i < mRecordData.getRecordListSize(); i++) {

					int oid = mRecordData.getRecordListItem(i);
					RecordItem mItem = mRecordData.getRecordMap(oid);

					// 5 为已完成的工单
					if (mItem.getStatus() == 5) {

						if (containsUserList(mItem)) {

							long ftime = onGetFtime(mItem);

							TrendItem mTime = mTrendData.getTimeMap(ftime);

							mTime.setReal_money(mTime.getReal_money() + mItem.getReal_money());
							mTime.setShould_charge(mTime.getShould_charge() + mItem.getShould_charge());

							mTrendData.setReal_money(mTrendData.getReal_money() + mItem.getReal_money());
							mTrendData.setShould_charge(mTrendData.getShould_charge() + mItem.getShould_charge());

							// Outstanding amount per order, which can be negative: should 100 and
							// real 120 give -20.
							double collect_money = mItem.getShould_charge() - mItem.getReal_money();

							mTime.setCollect_money(mTime.getCollect_money() + collect_money);

							mTrendData.setCollect_charge(mTrendData.getCollect_charge() + collect_money);
						}
					}
				}

				float[] allVal = new float[mTrendData.getTimeListSize()];
				float[] completeVal = new float[mTrendData.getTimeListSize()];
				float[] collectVal = new float[mTrendData.getTimeListSize()];

				for (int i = 0; i < mTrendData.getTimeListSize(); i++) {

					long xTime = mTrendData.getTimeListItem(i);

					TrendItem mTime = mTrendData.getTimeMap(xTime);

					allVal[i] = (float) mTime.getShould_charge();
					completeVal[i] = (float) mTime.getReal_money();
					// The chart series is taken from the day sums and clamped at zero, so that day
					// shows 0 outstanding while the totals above keep -20.
					collectVal[i] = allVal[i] - completeVal[i];

					if (collectVal[i] < 0) {
						collectVal[i] = 0;
					}
				}

				mTrendData.getAllItem().setValues(allVal);
				mTrendData.getAllItem().setAnimation(true);

				mTrendData.getCompleteItem().setValues(completeVal);
				mTrendData.getCompleteItem().setAnimation(true);

				mTrendData.getCollectItem().setValues(collectVal);
				mTrendData.getCollectItem().setAnimation(true);
				
				// The single empty value only hands control to the subscriber, which redraws the
				// list and ends the refresh state.
				subscriber.onNext("");
				subscriber.onCompleted();
			}

		}).subscribeOn(AndroidSchedulers.mainThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<String>() {

			@Override
			public void call(String s) {
				mActivity.onNotifyDataSetChanged();
				mActivity.onRefreshComplete();
			}
		});
	}

	//获取订单执行时间
	protected long onGetFtime(RecordItem item) {

		// Truncates the finish time to local midnight, e.g. 15:30 maps to 00:00 of the same day.
		// set() leaves the millisecond field as it was, and dividing by 1000 drops it, so the key
		// equals the one built in onSetDateList.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(item.getFtime() * 1000);

		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DATE);

		mCalendar.set(year, month, day, 0, 0, 0);

		return mCalendar.getTimeInMillis() / 1000;
	}

	/**
	 * Filter by title_type: 0 accepts every order, 1 the logged-in user's orders, staff_type those
	 * of user_id, and did_type those of any member of mUserList. Any other value accepts none.
	 */
	private boolean containsUserList(RecordItem item) {

		if (title_type == 0) {
			return true;
		} else if (title_type == 1) {
			return item.containsUserList(mApp.getUserInfo().getUser_id());
		} else if (title_type == staff_type) {
			return item.containsUserList(user_id);
		} else if (title_type == did_type) {
			for (int i = 0; i < mUserList.size(); i++) {
				if (item.containsUserList(mUserList.get(i))) {
					return true;
				}
			}
		}
		return false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 10082 carries a staff id and 10106 a department id. A zero or missing id leaves the
		// filter as it was.
		if (resultCode == 10082 && data != null) {

			user_id = data.getIntExtra("Staff_Id", 0);
			if (user_id > 0) {

				did = 0;
				title_type = staff_type;
				
				String name = mApp.getDepartData().getStaffMap(user_id).getUname();
				// Long names are cut to four characters plus "...", so a seven-character name
				// shows its first four.
				if (name.length() > 4) {
					name = name.substring(0, 4) + "...";
				}
				
				mActivity.onShowTitle(name);

				onSetDataStatistics();
			}
		} else if (resultCode == 10106 && data != null) {

			did = data.getIntExtra("Did", 0);
			if (did > 0) {

				user_id = 0;
				title_type = did_type;
				// Cleared first so that members of a previously chosen department do not stay in
				// the filter.
				mUserList.clear();
				
				mApp.getDepartData().getUnderStaffList(mUserList, did);
				
				String name = mApp.getDepartData().getDepartMap(did).getDname();
				if (name.length() > 4) {
					name = name.substring(0, 4) + "...";
				}
				
				mActivity.onShowTitle(name);

				onSetDataStatistics();
			}
		}

	}

	/**
	 * Passes the same range and record data, so the per-user list works on the orders summed here.
	 */
	protected void onGotTrend(TUserItem mItem) {
		Intent onintent = new Intent(mActivity, OrderUserActivity.class);

		onintent.putExtra("user_data", mItem);
		onintent.putExtra("stime", stime);
		onintent.putExtra("etime", etime);
		onintent.putExtra("record_data", mRecordData);

		mActivity.startActivityForResult(onintent, 1);
	}
}
