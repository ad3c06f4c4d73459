/*
 * Drives the screen: it keeps the current time range, sends page requests through the
 * application's TCP manager, and takes replies from RoyaltyReceiver. RoyaltyPackage parses replies
 * into RoyaltyData, and when a reply finishes a range its ids are copied into mRoyaltyList, which
 * the adapter and item clicks use. onInitData must run first so the receiver is registered, and
 * onUnRegisterReceiver must be paired with it.
 */
package com.lanvelin.order.royalty;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.info.OrderInfoActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RoyaltyLogic {

	private RoyaltyActivity mActivity;
	/**
	 * The adapter's own copy of the ids, replaced only after a finished reply.
	 */
	private ArrayList<Integer> mRoyaltyList;
	private RoyaltyData mRoyaltyData;
	/**
	 * The current range; both values are 0 until the first onRecordDate.
	 */
	private long stime, etime;

	private RoyaltyPackage mPackage;

	private TeamApplication mApp;

	private RoyaltyReceiver mReceiver;

	public RoyaltyLogic(RoyaltyActivity mActivity) {
		super();
		this.mActivity = mActivity;
		this.mRoyaltyList = new ArrayList<Integer>();
		this.mRoyaltyData = new RoyaltyData();

		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mPackage = RoyaltyPackage.getInstance(mApp);
	}

	protected ArrayList<Integer> getRoyaltyList() {
		return mRoyaltyList;
	}

	protected RoyaltyData getRoyaltyData() {
		return mRoyaltyData;
	}

	protected void onRegisterReceiver() {
		mReceiver = new RoyaltyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		// On O and later the flags overload keeps the receiver not exported; older versions use
		// the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		// The receiver is registered before the date is set, so it is in place before any request
		// this screen sends.
		onRegisterReceiver();
		mActivity.onReportDate(5);
	}

	protected void onRecordDate(String date, long stime, long etime) {
		mActivity.onShowDate(date);
		// Reloads only when the range changes; picking the same range again updates only the
		// label.
		if (this.stime != stime || this.etime != etime) {
			this.stime = stime;
			this.etime = etime;
			mActivity.onRefreshHeadView();
		}
	}

	protected void onHeadLoading() {

		// Resetting to -1 makes page 0 the expected next reply, so the parser will accept a fresh
		// first page.
		mRoyaltyData.setIndex(-1);

		byte[] out_data = mPackage.onGetMyIncomeList(stime, etime, 0);
		mApp.getTcpManager().onAddSendData(false, out_data);
	}

	protected void onFootLoading() {
		// Requests the page after the last accepted one; for example, index 2 asks for page 3, and
		// the parser then accepts only a reply with index 3.
		byte[] out_data = mPackage.onGetMyIncomeList(stime, etime, mRoyaltyData.getIndex() + 1);
		mApp.getTcpManager().onAddSendData(false, out_data);
	}

	protected void onRevGetMyIncomeList(String json) {
		onChangeOrder(json);
	}

	private void onChangeOrder(final String json) {

		Observable.create(new Observable.OnSubscribe<long[]>() {
			@Override
			public void call(Subscriber<? super long[]> subscriber) {
				// Parsing runs on the main thread, so RoyaltyData is only changed and read there;
				// the package method is synchronized.
				long[] result = mPackage.onRevGetMyIncomeList(json, stime, etime, mRoyaltyData);
				subscriber.onNext(result);
				subscriber.onCompleted();
			}
		}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<long[]>() {

			@Override
			public void call(long[] result) {
				// A value of 1 in result[0] marks the last packet of a reply. Earlier packets only
				// fill RoyaltyData, and a reply for an old range is dropped because its times no
				// longer match.
				if (result[0] == 1 && result[1] == stime && result[2] == etime) {
					// Copy the data list so the adapter keeps its own list between replies.
					mRoyaltyList.clear();
					mRoyaltyList.addAll(mRoyaltyData.getRoyaltyList());
					mActivity.onNotifyDataSetChanged();
					mActivity.onRefreshComplete();
					mActivity.onShowOrder("" + mRoyaltyData.getTotal_bill());
					mActivity.onShowRoyalty("" + mRoyaltyData.getTotal_income());
				}
			}
		});
	}

	protected void onItemClick(int index) {
		// The bound check drops the header position (-1) and any position past the rows, such as
		// the footer.
		if (index >= 0 && index < mRoyaltyList.size()) {
			int bill_id = mRoyaltyList.get(index);
			RoyaltyItem item = mRoyaltyData.getRoyaltyMap(bill_id);
			OrderItem order_item = new OrderItem();
			order_item.setBill_id(bill_id);
			order_item.setTitle(item.getTitle());

			Intent mIntent = new Intent(mActivity, OrderInfoActivity.class);
			mIntent.putExtra("order_item", order_item);
			mActivity.startActivityForResult(mIntent, 1);
		}
	}
}
