/*
 * Drives a screen that sorts the closed records of a RecordData, taken from the launching Intent,
 * into four satisfaction buckets and lists the bucket the user picks. onInitData registers the
 * broadcast receiver and starts the first sort. Filter changes, picker results and matching server
 * statistics all rerun onSetData on a worker thread. That rebuilds mMadeItem and then posts UI
 * refreshes through mHandler. onShowList copies one bucket into mBillList, which onItemClick
 * indexes, and onSetData and onShowList synchronize on this instance so they never run at the same
 * time.
 */
package com.lanvelin.order.record.visit;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.record.DidReportActivity;
import com.lanvelin.order.record.RecordData;
import com.lanvelin.order.record.RecordItem;
import com.lanvelin.order.record.UserReportActivity;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class RecordVisitLogic {

	/**
	 * Filter codes below zero mark picker-based filters; 0 and 1 come from onSiftTitle.
	 */
	private final int staff_type = -1;
	private final int did_type = -2;
	
	private int user_id;
	private int did;
	
	/**
	 * Current filter: 0 all records, 1 the logged-in user, staff_type the staff in user_id,
	 * did_type the department in did; read by containsUserList and getScreenType.
	 */
	private int title_type = 0;
	
	private int type;
	private int plus;
	
	private long stime;
	private long etime;
	
	private int made_type;
	
	private RecordData mRecordData;
	private OrderPackage mPackage;
	private RecordVisitActivity mActivity;
	private RecordVisitReceiver mReceiver;
	
	/**
	 * Bound to the constructing thread's looper, so results posted from the worker thread run
	 * there.
	 */
	private Handler mHandler = new Handler();
	
	private MadeItem mMadeItem;
	private ArrayList<Integer> mBillList;
	private ArrayList<Integer> mUserList;
	
	private TeamApplication mApp;
	
	/**
	 * Numeric extras that are absent default to 0, so a missing range gives stime and etime of 0.
	 */
	public RecordVisitLogic(RecordVisitActivity mActivity) {
		
		this.mActivity = mActivity;
		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);

		this.mRecordData = mActivity.getIntent().getParcelableExtra("record_data");
		this.type = mActivity.getIntent().getIntExtra("type", 0);
		this.plus = mActivity.getIntent().getIntExtra("plus", 0);
		this.stime = mActivity.getIntent().getLongExtra("stime", 0);
		this.etime = mActivity.getIntent().getLongExtra("etime", 0);
		
		this.mMadeItem = new MadeItem();
		this.mBillList = new ArrayList<Integer>();
		this.mUserList = new ArrayList<Integer>();
	}
	/**
	 * 获取统计数据列表
	 */
	protected MadeItem getMadeItem() {
		return mMadeItem;
	}
	/**
	 * 获取订单类
	 */
	protected RecordData getRecordData() {
		return mRecordData;
	}
	/**
	 * 获取展示订单列表
	 */
	protected ArrayList<Integer> getBillList() {
		return mBillList;
	}
	
	/**
	 * Maps the negative filter codes to screen codes: staff gives 3, department gives 2, and 0 or
	 * 1 pass through unchanged.
	 */
	protected int getScreenType() {
		if (title_type == staff_type) {
			return 3;
		} else if (title_type == did_type) {
			return 2;
		} else {
			return title_type;
		}
	}
	
	/**
	 * onUnRegisterReceiver unregisters the receiver stored here, so it must follow this call.
	 */
	protected void onRegisterReceiver() {
		
		mReceiver = new RecordVisitReceiver(RecordVisitLogic.this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, mFilter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {

		onRegisterReceiver();
		
		// The role check only sets a view's visibility; the sort below runs either way.
		if (RoleClient.isRoleRecord(mApp)) {
			mActivity.onSetVisibility(View.VISIBLE);
		} else {
			mActivity.onSetVisibility(View.GONE);
		}

		mActivity.onReportDate(type, plus, stime, etime);
		onSetDataStatistics();
	}
	
	/**
	 * Requests statistics for the current stime–etime range over TCP; the reply comes back as a
	 * broadcast routed through RecordVisitReceiver.
	 */
	protected void onHeadLoading() {
		byte[] bytes = mPackage.onGetLanveLinDataStatistics(stime, etime);
		mApp.getTcpManager().onAddSendData(false, bytes);
	}
	
	protected void onRevGetLanveLinDataStatistics(String json) {
		
		// The package updates mRecordData and returns a status plus the range the reply was for.
		long[] date = mPackage.onRevGetLanveLinDataStatistics(json, stime, etime, mRecordData);
		
		// Re-sorts only when the status is 1 and the reply's range equals the current one, so a
		// reply for a range already left is not shown.
		if (date[0] == 1 && date[1] == stime && date[2] == etime) {
			onSetDataStatistics();
		}
	}
	
	protected void onRecordDate(String date, long stime, long etime) {
		
		mActivity.onShowDate(date);
		
		// An unchanged range only updates the date text; a new range is stored before
		// onRefreshHeadView so anything started from there sees it.
		if (this.stime != stime || this.etime != etime) {
			
			this.stime = stime;
			this.etime = etime;
			
			mActivity.onRefreshHeadView();
		}
	}
	/**
	 * 设置标题
	 */
	protected void onSiftTitle(int title) {
		// Repeating the current value does nothing; only 0 and 1 set a title text, and other
		// values change the filter without one.
		if (title_type != title) {
			
			title_type = title;
			
			if (title == 0) {
				mActivity.onShowTitle("全部任务");
			} else if (title == 1) {
				mActivity.onShowTitle("我执行的");
			}
			
			onSetDataStatistics();
		}
	}
	
	/**
	 * Type 1 opens the staff picker seeded with user_id, type 0 the department picker seeded with
	 * did; their results arrive in onActivityResult as codes 10082 and 10106.
	 */
	protected void onSiftTitleSearch(int type) {

		if (type == 1) {
			Intent intent = new Intent(mActivity, UserReportActivity.class);
			intent.putExtra("Staff_Id", user_id);
			mActivity.startActivityForResult(intent, 1);
		} else if (type == 0) {
			Intent intent = new Intent(mActivity, DidReportActivity.class);
			intent.putExtra("Did", did);
			mActivity.startActivityForResult(intent, 1);
		}
	}
		
	/**
	 * 数据统计
	 */
	protected void onSetDataStatistics() {
		// onSetData is synchronized, so overlapping calls from several threads run one after
		// another.
		new Thread() {
			@Override
			public void run() {
				onSetData();
			}
		}.start();
	}
	
	protected synchronized void onSetData() {
		
		// Buckets are emptied first so each run reflects only the current filter and record set.
		mMadeItem.clearVerySatisfyList();
		mMadeItem.clearSatisfyList();
		mMadeItem.clearUnSatisfyList();
		mMadeItem.clearUnAssessList();
		
		for (int i = 0; i < mRecordData.getRecordListSize(); i++) {
				
			int bill_id = mRecordData.getRecordListItem(i);
			
			RecordItem mItem = mRecordData.getRecordMap(bill_id);

			// Only records with status 5 that pass the current filter are counted; all others are
			// skipped.
			if (mItem.getStatus() == 5 && containsUserList(mItem)) {

				// A visit_status of 1, 2 or 3 decides the bucket directly; any other value falls
				// back to the cus_remark score.
				if (mItem.getVisit_status() == 1) {
					mMadeItem.addVerySatisfyList(bill_id);
				} else if (mItem.getVisit_status() == 2) {
					mMadeItem.addSatisfyList(bill_id);
				} else if (mItem.getVisit_status() == 3) {
					mMadeItem.addUnSatisfyList(bill_id);
				} else {
					// Score bands: exactly 10 is very satisfied, 8 and up satisfied, 2 to 7
					// unsatisfied, below 2 unassessed; for example 9 and 11 both land in
					// satisfied.
					if (mItem.getCus_remark() == 10) {
						mMadeItem.addVerySatisfyList(bill_id);
					} else if (mItem.getCus_remark() >= 8) {
						mMadeItem.addSatisfyList(bill_id);
					} else if (mItem.getCus_remark() >= 2) {
						mMadeItem.addUnSatisfyList(bill_id);
					} else {
						mMadeItem.addUnAssessList(bill_id);
					}
				}
			} 
		}
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Locks this instance so the UI does not read the buckets while a later onSetData
				// is rebuilding them.
				synchronized (RecordVisitLogic.this) {
					mActivity.onNotifyInfoSetChanged();
					mActivity.onRefreshComplete();
				}
			}
		});
	}
	
	protected void onClickChartItem(int type) {
		made_type = type;
		onShowList();
	}
	
	/**
	 * Copies from the last computed buckets without re-sorting; a made_type outside 0–3 leaves
	 * mBillList empty.
	 */
	protected synchronized void onShowList() {
		
		mBillList.clear();
		
		if (made_type == 0) {
			mBillList.addAll(mMadeItem.getVerySatisfyList());
		} else if (made_type == 1) {
			mBillList.addAll(mMadeItem.getSatisfyList());
		} else if (made_type == 2) {
			mBillList.addAll(mMadeItem.getUnSatisfyList());
		} else if (made_type == 3) {
			mBillList.addAll(mMadeItem.getUnAssessList());
		}
		
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * 判断当前类是否执行人订单类
	 * 
	 * @return true是，false否
	 */
	private boolean containsUserList(RecordItem mItem) {
		
		// Filter 0 accepts every record, 1 the logged-in user, staff the picked user_id,
		// department any staff in mUserList; any other value rejects the record.
		if (title_type == 0) {
			return true;
		} else if (title_type == 1) {
			return mItem.containsUserList(mApp.getUserInfo().getUser_id());
		} else if (title_type == staff_type) {
			return mItem.containsUserList(user_id);
		} else if (title_type == did_type) {

	        for (int i = 0; i < mUserList.size(); i++) {
	        	if (mItem.containsUserList(mUserList.get(i))) {
	        		return true;	        		
	        	}       	
	        }
		}
		
		return false;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A Did of 0 or less, including a missing extra, leaves the filter unchanged.
		if(resultCode == 10106 && data != null) {
			
			did = data.getIntExtra("Did", 0);
			
			if(did > 0) {
				
				// Clearing user_id leaves the department as the only active filter.
				user_id   = 0;
				title_type = did_type;
				
				mUserList.clear();
				// mUserList is refilled with the department's staff so containsUserList can match
				// any of them.
				mApp.getDepartData().getUnderStaffList(mUserList, did);				
				String title = mApp.getDepartData().getDepartMap(did).getDname();
				// Longer names are cut, e.g. a six-character name shows its first four characters
				// followed by "...".
				if (title.length() > 4) {
					title = title.substring(0, 4) + "...";
				}
				mActivity.onShowTitle(title);
				
				onSetDataStatistics();
			}
			
		} else if(resultCode == 10082 && data != null) {
			
			user_id = data.getIntExtra("Staff_Id", 0);
			
			if(user_id > 0) {
				
				did   = 0;
				title_type = staff_type;
				
				String title = mApp.getDepartData().getStaffMap(user_id).getUname();
				if (title.length() > 4) {
					title = title.substring(0, 4) + "...";
				}
				mActivity.onShowTitle(title);
				
				onSetDataStatistics();
			}
			
		} else if (resultCode == 12038) {
			// Both codes request fresh statistics for the current range.
			onHeadLoading();
		} else if (resultCode == 12041) {
			onHeadLoading();
		}
	}
	
	protected void onItemClick(int position) {
		
		// Positions outside mBillList are ignored, such as a click landing after the list was
		// rebuilt shorter.
		if (position >= 0 && position < mBillList.size()) {
			
			int bill_id = mBillList.get(position);
			
			RecordItem mItem = mRecordData.getRecordMap(bill_id);
			
			// Only bill id, title, serial number, status and stime are copied into the OrderItem
			// given to the detail screen.
			OrderItem mOrderItem = new OrderItem();
			mOrderItem.setBill_id(bill_id);
			mOrderItem.setTitle(mItem.getTitle());
			mOrderItem.setSerial_no(mItem.getSerial_no());
			mOrderItem.setStatus(mItem.getStatus());
			mOrderItem.setStime(mItem.getStime());
			
			Intent intent = new Intent(mActivity, OrderInfoActivity.class);
			intent.putExtra("order_item", mOrderItem);
			mActivity.startActivityForResult(intent, 1);
		}
	}

}
