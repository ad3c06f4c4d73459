/*
 * Builds per-user statistics for one template over a time range, using the record data and
 * settings passed in the launching intent. onInitData registers the broadcast receiver, sets up
 * the activity and starts a rebuild. onSetDataStatistics posts the rebuild steps in order: build
 * the template's statistic fields once, prepare users, then total the matching records into
 * RUserData. It then publishes the user ids to mShowList for the adapter. title_type selects which
 * users count: all department staff, the current user, one chosen staff member, or the staff under
 * a chosen department. onHeadLoading asks the server for fresh data, and the reply arrives through
 * RecordTempReceiver. A receiver registered by onRegisterReceiver must be released with
 * onUnRegisterReceiver.
 */
package com.lanvelin.order.record.temp;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.record.DidReportActivity;
import com.lanvelin.order.record.RFItem;
import com.lanvelin.order.record.RFieldItem;
import com.lanvelin.order.record.RTempItem;
import com.lanvelin.order.record.RecordData;
import com.lanvelin.order.record.RecordItem;
import com.lanvelin.order.record.UserReportActivity;
import com.lanvelin.order.record.bill.TUserItem;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class RecordTempLogic {

	private RecordTempActivity mActivity;
	private RecordTempReceiver mReceiver;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private RecordData mRecordData;
	
	private RUserData mRUserData;
	/**
	 * A template of the statistic fields with their names and types, which is copied into each
	 * user's RTempItem.
	 */
	private RTempItem mRTItem;
	private int tid;
	
	private int type;
	private int plus;
	
	private long stime;
	private long etime;
	
	/**
	 * Negative markers, so the two search-based filters cannot clash with the 0 and 1 indexes that
	 * onSiftTitle receives.
	 */
	private final int staff_type = -1;
	private final int did_type = -2;
	private int title_type = 0;

	private int user_id;
	private int did;
	/**
	 * The user ids the adapter reads as its groups. It is changed only on the handler, so the
	 * adapter never sees it half-built.
	 */
	private ArrayList<Integer> mShowList;
	/**
	 * The staff under the chosen department, filled when a department result comes back.
	 */
	private ArrayList<Integer> mUserList;
	private boolean isInitTemp;
	private Handler mHandler = new Handler();

	public RecordTempLogic(RecordTempActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mRecordData = activity.getIntent().getParcelableExtra("record_data");
		this.tid = activity.getIntent().getIntExtra("template", 0);
		
		this.type = activity.getIntent().getIntExtra("type", 0);
		this.plus = activity.getIntent().getIntExtra("plus", 0);
		this.stime = activity.getIntent().getLongExtra("stime", 0);
		this.etime = activity.getIntent().getLongExtra("etime", 0);
		
		this.mShowList = new ArrayList<Integer>();
		this.mUserList = new ArrayList<Integer>();
		this.mRTItem = new RTempItem();		
		this.mRUserData = new RUserData();
	}

	protected RecordData getRecordData() {
		return mRecordData;
	}

	protected ArrayList<Integer> getShowList() {
		return mShowList;
	}

	protected RUserData getRUserData() {
		return mRUserData;
	}

	protected RTempItem getRTItem() {
		return mRTItem;
	}

	protected int getTid() {
		return tid;
	}

	protected int getScreenType() {
		// Maps the internal filter to a screen index: staff_type (-1) gives 3, did_type (-2) gives
		// 2, and 0 or 1 pass through unchanged.
		return title_type == staff_type ? 3 : title_type == did_type ? 2 : title_type;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new RecordTempReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onRegisterReceiver();
		if (RoleClient.isRoleRecord(mApp)) {
			mActivity.onSetVisibility(View.VISIBLE);
		} else { 
			mActivity.onSetVisibility(View.GONE);
		}
		mActivity.onReportDate(type, plus, stime, etime);
		TempItem item = mApp.getTempData().getTempMap(tid);
		mActivity.onShowTitle(item.getTname());
		onSetDataStatistics();
	}
	
	protected void onHeadLoading() {
		// The request is queued on the TCP manager, and its reply comes back as a broadcast
		// handled by RecordTempReceiver.
		byte[] data = mPackage.onGetLanveLinDataStatistics(stime, etime);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onRevGetLanveLinDataStatistics(String json) {
		
		long[] item = mPackage.onRevGetLanveLinDataStatistics(json, stime, etime, mRecordData);
		// The totals are rebuilt only when item[0] is 1 and the reply echoes the current stime and
		// etime, so a reply for an older range is ignored.
		if (item[0] == 1 && item[1] == stime && item[2] == etime) {
			onSetDataStatistics();
		}
	}
	
	protected void onRecordDate(String date,long st,long et) {
		mActivity.onShowDate(date);
		// The date text is always updated, but the head view reloads only when the range actually
		// changes, so picking the same range twice sends no request.
		if (stime != st || etime != et) {
			stime = st;
			etime = et;
			mActivity.onRefreshHeadView();
		}
	}
	
	protected void onSiftTitle(int index) {
		// Choosing the filter that is already active does nothing, which avoids a needless
		// rebuild.
		if (title_type != index) {
			title_type = index;
			onSetDataStatistics();
		}
	}
	
	protected void onGetUserList() {
		mRUserData.clearUserList();
		if (title_type == 0) {
			mRUserData.addAllUserList(mApp.getDepartData().getDepartStaff());
		} else if (title_type == 1) {
			mRUserData.addUserList(mApp.getUserInfo().getUser_id());
		} else if (title_type == staff_type) {
			mRUserData.addUserList(user_id);
		} else if (title_type == did_type) {
			mRUserData.addAllUserList(mUserList);
		}
		
		// Each selected user starts from a zero count and a fresh copy of the template's fields,
		// including the template's values.
		for (int i = 0; i < mRUserData.getUserListSize(); i++) {
			int uid = mRUserData.getUserListItem(i);
			RTempItem rtItem = mRUserData.getTempMap(uid);
			rtItem.setSize(0);
			rtItem.clearFieldList();
			
			for (int j = 0; j< mRTItem.getFieldListSize(); j++) {
				int fid = mRTItem.getFieldListItem(j);
				rtItem.addFieldList(fid);
				RFieldItem item = mRTItem.getFieldMap(fid);
				RFieldItem nItem = rtItem.getFieldMap(fid);
				nItem.setFid(fid);
				nItem.setFname(item.getFname());
				nItem.setFtype(item.getFtype());
				nItem.setValue(item.getValue());
				rtItem.addFieldList(fid);
			}
		}
	}
	
	protected void onSiftTitleSearch(int index) {
		if (index == 1) {
			Intent intent = new Intent(mActivity, UserReportActivity.class);
			intent.putExtra("Staff_Id", user_id);
			mActivity.startActivityForResult(intent, 1);
			
		} else if (index == 0) {
			Intent intent = new Intent(mActivity, DidReportActivity.class);
			intent.putExtra("Did", did);
			mActivity.startActivityForResult(intent, 1);
		}
	}
	/**
	 * Runs all three steps as one posted task, in order: the template fields must exist before
	 * users copy them, and users must exist before totals are summed.
	 */
	protected void onSetDataStatistics() {
		// Statistics are gathered on the main thread so the adapter never reads lists while they
		// change; the show list is only touched in the posted runnable in onSetData.
		mHandler.post(new Runnable() {
			public void run() {
				onShowTempData();
				onGetUserList();
				onSetData();
			}
		});
	}
	
	protected void onShowTempData() {
		
		// The template field list is built only once per logic instance, because it depends only
		// on tid.
		if (!isInitTemp) {
			isInitTemp = true;
			TempItem tItem = mApp.getTempData().getTempMap(tid);
			
			mRTItem.clearFieldList();
			// Feedback fields are added before info fields, and only those whose is_stat is 1 are
			// kept. Types 23, 21 and 20 get a name suffix, which differs between the two field
			// groups.
			for (int i = 0; i < tItem.getFieldData().getFeekFieldListSize(); i++) {
				int fid = tItem.getFieldData().getFeekFieldListItem(i);
				FieldItem item = tItem.getFieldData().getFieldMap(fid);
				if (item.getIs_stat() == 1) {
					mRTItem.addFieldList(fid);
					RFieldItem nItem = mRTItem.getFieldMap(fid);
					nItem.setFtype(item.getFtype());
					if (item.getFtype() == 23) {
						nItem.setFname(item.getFname()+"-金额");
	                } else if (item.getFtype() == 21) {
	                	nItem.setFname(item.getFname()+"-实收");
	                } else if (item.getFtype() == 20) {
	                	nItem.setFname(item.getFname()+"-金额");
	                } else {
	                	nItem.setFname(item.getFname());
	                }
					
				}
			}
			
			for (int i = 0; i < tItem.getFieldData().getInfoFieldListSize(); i++) {
				int fid = tItem.getFieldData().getInfoFieldListItem(i);
				FieldItem item = tItem.getFieldData().getFieldMap(fid);
				if (item.getIs_stat() == 1) {
					mRTItem.addFieldList(fid);
					RFieldItem nItem = mRTItem.getFieldMap(fid);
					nItem.setFtype(item.getFtype());
					if (item.getFtype() == 23) {
						nItem.setFname(item.getFname()+"-合计金额");
	                } else if (item.getFtype() == 21) {
	                	nItem.setFname(item.getFname()+"-实收金额");
	                } else if (item.getFtype() == 20) {
	                	nItem.setFname(item.getFname()+"-配件金额");
	                } else {
	                	nItem.setFname(item.getFname());
	                }
				}
			}
		}
	}
	
	protected void onSetData() {
		// The user list is rebuilt from scratch, and users are added only through onSetUser as
		// matching records are found.
		mRUserData.clearUserList();
		for (int i = 0; i < mRecordData.getRecordListSize(); i++) {
			int id = mRecordData.getRecordListItem(i);
			RecordItem item = mRecordData.getRecordMap(id);
			// A record counts only if its status is 5 and it belongs to this template. Each listed
			// user who passes the filter gets one more in size.
			if (item.getStatus() == 5 && item.getTid() == tid) {
				for (int k = 0; k < item.getUserListSize(); k++) {
					int uid = item.getUserListItem(k);
					if (onSetUser(uid)) {
						RTempItem rtItem = mRUserData.getTempMap(uid);
						rtItem.setSize(rtItem.getSize()+1);
						
						for (int j = 0; j < rtItem.getFieldListSize(); j++) {
							int fid = rtItem.getFieldListItem(j);
							
							RFieldItem rfItem = rtItem.getFieldMap(fid);
							RFItem gItem = item.getRFMap(fid);
							// Types 23, 21 and 20 add the record's pro, real and parts money.
							// Other types add the record's own value for that field id. Example:
							// two records with real money 50 and 30 total a type 21 field to 80.
							if (rfItem.getFtype() == 23) {
								rfItem.setValue(rfItem.getValue()+item.getPro_money());
			                } else if (rfItem.getFtype() == 21) {
			                	rfItem.setValue(rfItem.getValue()+item.getReal_money());
			                } else if (rfItem.getFtype() == 20) {
			                	rfItem.setValue(rfItem.getValue()+item.getParts_money());
			                } else {
			                	rfItem.setValue(rfItem.getValue()+gItem.getValue());
			                }
						}
						
					}
				}
			}
		}
		
		// The show list swap is posted, so the adapter keeps the old list until this later message
		// replaces it and notifies the activity.
		mHandler.post(new Runnable() {
			public void run() {
				mShowList.clear();
				mShowList.addAll(mRUserData.getUserList());
				mActivity.onNotifyDataSetChanged();
				mActivity.onRefreshComplete();
			}
		});
		
	}
	
	protected boolean onSetUser(int uid) {
		boolean user = isUser(uid);
		// A user is reset and registered only the first time they appear in a pass, so later
		// records keep adding to the same totals. The filter result is returned either way.
		if (user && !mRUserData.containsUserListItem(uid)) {
			RTempItem rtItem = mRUserData.getTempMap(uid);
			rtItem.setSize(0);
			rtItem.clearFieldList();
			
			for (int j = 0; j< mRTItem.getFieldListSize(); j++) {
				int fid = mRTItem.getFieldListItem(j);
				RFieldItem item = mRTItem.getFieldMap(fid);
				RFieldItem nItem = rtItem.getFieldMap(fid);
				nItem.setFid(fid);
				nItem.setFname(item.getFname());
				nItem.setFtype(item.getFtype());
				nItem.setValue(item.getValue());
				rtItem.addFieldList(fid);
			}
			
			mRUserData.addUserList(uid);
		}
		return user;
	}
	
	protected boolean isUser(int uid) {
		// Under filter 0 everyone counts. The other filters compare against the current user, the
		// chosen staff id, or the department's staff list, and anything else is rejected.
		if (title_type == 0) {
			return true;
		} else if (title_type == 1) {
			if (mApp.getUserInfo().getUser_id() == uid) {
				return true;
			}
		} else if (title_type == staff_type) {
			if(user_id == uid) {
				return true;
			}
		} else if (title_type == did_type) {
			if (mUserList.contains(uid)) {
				return true;
			}
		}
		return false;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A department result switches to the department filter and refills mUserList with that
		// department's staff. A staff result switches to the single-staff filter. Each acts only
		// for an id above 0, and it clears the other choice.
		if (resultCode == 10106 && data != null) {
			did = data.getIntExtra("Did", 0);
			if (did > 0) {
				user_id = 0;
				title_type = did_type;
				mUserList.clear();
				mApp.getDepartData().getUnderStaffList(mUserList, did);
				onSetDataStatistics();
			}
		} else if (resultCode == 10082 && data != null) {
			user_id = data.getIntExtra("Staff_Id", 0);
			if (user_id > 0) {
				did = 0;
				title_type = staff_type;
				onSetDataStatistics();
			}
		} else if (resultCode == 12038) {
			onHeadLoading();
		} else if (resultCode == 12041) {
			onHeadLoading();
		}
	}

	protected void onGotTemp(int index) {
		TUserItem item = new TUserItem();
		// index is an adapter group position, so it is resolved through mShowList to a uid before
		// opening the per-user screen with the same range, template and records.
		int uid = mShowList.get(index);
		item.setUid(uid);
		item.setUname(mApp.getDepartData().getStaffMap(uid).getUname());
		
		Intent intent = new Intent(mActivity, RecordTempUserActivity.class);
		intent.putExtra("user_data", item);
		intent.putExtra("stime", stime);
		intent.putExtra("etime", etime);
		intent.putExtra("template", tid);
		intent.putExtra("record_data", mRecordData);
		mActivity.startActivityForResult(intent, 1);
	}
	
}
