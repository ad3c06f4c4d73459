/*
 * Shows one user's task records as three status lists: completed, under audit and executing. It
 * reads the records, the user, a time range and an optional template id from the launching intent.
 * onInitData registers a broadcast receiver, sets the title and starts a count. Sorting and
 * bucketing run on a worker thread, and the results are handed to the main thread through
 * mHandler, which updates the counters and refills mOrderList for the selected tab. Returning from
 * the detail screen with certain result codes sends a statistics request over TCP. The reply comes
 * back through OrderUserReceiver, is parsed into the shared RecordData under its lock, and
 * triggers a new count.
 */
package com.lanvelin.order.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.record.RecordData;
import com.lanvelin.order.record.RecordItem;
import com.lanvelin.order.record.bill.TUserItem;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

public class OrderUserLogic {

    private TeamApplication mApp;
    private OrderPackage mPackage;
    private OrderUserActivity mActivity;
    private OrderUserReceiver mReceiver;
    private RecordData mRecordData;
    private TUserItem mItem;
    /**
     * Rows the activity shows. The same instance is cleared and refilled in place, so a reference
     * taken from getOrderList stays current.
     */
    private ArrayList<Integer> mOrderList;

    /**
     * Created with the logic on the activity's thread, so posted runnables run there and may touch
     * views.
     */
    private Handler mHandler = new Handler();

    /**
     * Time range from the intent, defaulting to 0. It is sent with each request and compared
     * against each reply.
     */
    private long stime, etime;
	/**
	 * Selected tab as used by onShowList: 0 completed, 1 executing, 2 audit. The default 0 shows
	 * completed.
	 */
	private int type;
	private ArrayList<Integer> mCompleteList;
	private ArrayList<Integer> mAuditList;
	private ArrayList<Integer> mExecuteList;
	/**
	 * Template filter from the intent, where 0 means every template.
	 */
	private int tid;

    public OrderUserLogic(OrderUserActivity mActivity) {
        this.mActivity = mActivity;
        mApp = (TeamApplication) this.mActivity.getApplication();
        mPackage = OrderPackage.getInstance(mApp);
        Intent data = this.mActivity.getIntent();
        mRecordData = data.getParcelableExtra("record_data");
        mItem = data.getParcelableExtra("user_data");
        stime = data.getLongExtra("stime", 0);
        etime = data.getLongExtra("etime", 0);
        tid = data.getIntExtra("template", 0);
        mCompleteList = new ArrayList<Integer>();
        mAuditList = new ArrayList<Integer>();
        mExecuteList = new ArrayList<Integer>();
        mOrderList = new ArrayList<Integer>();
    }

    protected RecordData getRecordData() {
        return mRecordData;
    }
    
    protected ArrayList<Integer> getOrderList() {
        return mOrderList;
    }

    protected int getType() {
		return type;
	}

	protected void onRegisterReceiver() {
        mReceiver = new OrderUserReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData() {
        // The receiver must be registered here before onUnRegisterReceiver is called, or mReceiver
        // is still null there.
        onRegisterReceiver();
        if (tid == 0) {
            mActivity.onShowTitle(mItem.getUname() + "的任务");
        } else {
            // This local shadows the field, so this.mItem on the next line is still the user, not
            // the template.
            TempItem mItem = mApp.getTempData().getTempMap(tid);
            mActivity.onShowTitle(this.mItem.getUname() + "的" + mItem.getTname());
        }
        onSetDataStatistics();
    }

    protected void onShowType(int type) {
		this.type = type;
		onShowList();
	}

	protected void onSetDataStatistics() {
        // Runs the sort and scan off the main thread, and onSetData posts its results back.
        new Thread() {
            public void run() {
                onSetData();
            }
        }.start();
    }

    protected void onSetData() {
        // Results go into fresh local lists and are swapped into the fields only on the main
        // thread, so onShowList never reads a half-filled list.
        final ArrayList<Integer> complete = new ArrayList<Integer>();
        final ArrayList<Integer> audit = new ArrayList<Integer>();
        final ArrayList<Integer> execute = new ArrayList<Integer>();
        // Holds the same lock onRevGetLanveLinDataStatistics takes while parsing, so a reply
        // cannot change the records mid-scan. The sort reorders the record list in place.
        synchronized (mRecordData) {
    	Collections.sort(mRecordData.getRecordList(), new OrderUserComparator(mRecordData));
        for (int i = 0; i < mRecordData.getRecordListSize(); i++) {
            int list_id = mRecordData.getRecordListItem(i);
            RecordItem item = mRecordData.getRecordMap(list_id);
            // With tid 0 every record passes. With tid 3 only records whose template is 3 pass.
            // The user must also appear in the record's user list.
            if (tid == 0 || item.getTid() == tid) {
                if (item.containsUserList(mItem.getUid())) {
                    // 5: complete, 4: audit, 3 and 7: executing
                    if (item.getStatus() == 5) {
                    	complete.add(list_id);
                    } else if (item.getStatus() == 4) {
                    	audit.add(list_id);
                    } else if (item.getStatus() == 3 || item.getStatus() == 7) {
                    	execute.add(list_id);
                    }
                }
            }
        }
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
            	// Replaces the lists wholesale instead of copying, so the worker's lists become
            	// the live ones.
            	mCompleteList = complete;
            	mAuditList = audit;
            	mExecuteList = execute;
            	mActivity.onShowComplete(mCompleteList.size() + "");
            	mActivity.onShowExecute(mExecuteList.size() + "");
            	mActivity.onShowAudit(mAuditList.size() + "");
            	onShowList();
            }
        });
    }

    protected void onShowList() {
    	// Refilled from the cached bucket with no new scan. A type outside 0 to 2 leaves the list
    	// empty.
    	mOrderList.clear();
    	if(type == 0) {
    		mOrderList.addAll(mCompleteList);
    	} else if(type == 1) {
    		mOrderList.addAll(mExecuteList);
    	} else if(type == 2) {
    		mOrderList.addAll(mAuditList);
    	}
        mActivity.onNotifyDataSetChanged();
    }

    protected void onItemClick(int position) {
    	// Out-of-range taps are ignored. With 5 rows, positions 0 to 4 open a record and position
    	// 5 does nothing.
    	if (position >= 0 && position < mOrderList.size()) {
    		int rid = mOrderList.get(position);
    		RecordItem mItem = mRecordData.getRecordMap(rid);
    		// The detail screen gets only the bill id, and request code 1 brings its result back
    		// to onActivityResult.
    		OrderItem item = new OrderItem();
    		item.setBill_id(mItem.getBill_id());
    		Intent intent = new Intent(mActivity, OrderInfoActivity.class);
            intent.putExtra("order_item", item);
    		mActivity.startActivityForResult(intent, 1);
    	}
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either of these two result codes reloads the statistics, and any other code is ignored.
        if (resultCode == 12038) {
            onHeadLoading();
        } else if (resultCode == 12041) {
            onHeadLoading();
        }
    }

    protected void onRevGetLanveLinDataStatistics(String json) {
        long[] data;
        synchronized (mRecordData) {
            // Parses the reply into mRecordData under its lock and returns a status plus the range
            // it covered.
            data = mPackage.onRevGetLanveLinDataStatistics(json, stime, etime, mRecordData);
        }
        // Recounts only when the status is 1 and the reply's range matches this screen's. With
        // stime 100 and etime 200, a reply of [1, 100, 200] recounts, while [1, 100, 300] is
        // ignored.
        if (data[0] == 1 && data[1] == stime && data[2] == etime) {
            onSetDataStatistics();
        }
    }

    private void onHeadLoading() {
        // Builds the request for this screen's range and queues it on the application's TCP
        // manager. The reply arrives by broadcast.
        byte[] send = mPackage.onGetLanveLinDataStatistics(stime, etime);
        mApp.getTcpManager().onAddSendData(false, send);
    }
}
