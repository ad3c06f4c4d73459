/*
 * Builds the parts-usage summary for a record screen. It filters the records in RecordData by the
 * chosen staff filter, adds up each part's used count in a shared SelectItem, and publishes the
 * sorted part ids to the activity. onInitData registers a receiver, loads part details from SQLite
 * and sends a warehouse request over TCP, and the replies come back through RecordPartsReceiver
 * into the onRev methods. Date changes, filter menu choices and picker results each update the
 * filter or time window, then rerun the totals on a worker thread that posts the new list back
 * through a Handler.
 */
package com.lanvelin.order.record.parts;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.record.DidReportActivity;
import com.lanvelin.order.record.RecordData;
import com.lanvelin.order.record.RecordItem;
import com.lanvelin.order.record.UserReportActivity;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.PartsSItem;
import com.obdevan.parts.select.SelectItem;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

public class RecordPartsLogic {

	private TeamApplication mApp;
	private RecordPartsActivity mActivity;
	private OrderPackage mPackage;
    private RecordPartsReceiver mReceiver;
    private RecordData mRecordData;
    /**
     * Part ids currently shown, in sorted order; the list is only replaced on the Handler's
     * thread, so the adapter always sees a whole list.
     */
    private ArrayList<Integer> mPartsList;
    /**
     * Staff ids under the chosen department, filled in onActivityResult and read only by the
     * department filter.
     */
    private ArrayList<Integer> mUserList;

    /**
     * Per-part running totals and details keyed by part id, rebuilt by onSetData and handed to the
     * view through getSelectItem.
     */
    private SelectItem mSelectItem;
    private PartsData mPartsData;

    /**
     * Bound to the looper of the thread that creates this object, so runnables posted from the
     * worker in onSetData run on that thread.
     */
    private Handler mHandler = new Handler();

    public RecordPartsLogic(RecordPartsActivity activity) {
		this.mActivity = activity;
        this.mApp = (TeamApplication) activity.getApplication();
        this.mPackage = OrderPackage.getInstance(mApp);
        // Any missing extra leaves the type, plus and time-window fields at 0.
        this.mRecordData = activity.getIntent().getParcelableExtra("record_data");
        this.type = activity.getIntent().getIntExtra("type", 0);
        this.plus = activity.getIntent().getIntExtra("plus", 0);
        this.stime = activity.getIntent().getLongExtra("stime", 0);
        this.etime = activity.getIntent().getLongExtra("etime", 0);
        this.mPartsList = new ArrayList<Integer>();
        this.mUserList = new ArrayList<Integer>();
        this.mSelectItem = new SelectItem();
        this.mPartsData = new PartsData();
	}

    protected int getParts_size() {
        return parts_size;
    }

    /**
     * Sum of every counted part quantity across the filtered records, written by the worker thread
     * in onSetData.
     */
    private int parts_size;

    protected RecordData getRecordData() {
        return mRecordData;
    }

    protected ArrayList<Integer> getPartsList() {
        return mPartsList;
    }

    protected SelectItem getSelectItem(){
        return this.mSelectItem;
    }

    private int type, plus;
    private long stime, etime;

    protected void onRegisterReceiver() {
        mReceiver = new RecordPartsReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData() {
        // The receiver is registered before the warehouse request is sent, so the reply cannot
        // arrive while nothing is listening. The filter button is shown only to users with the
        // record role.
        onRegisterReceiver();
        if (RoleClient.isRoleRecord(mApp)) {
            mActivity.onSetVisibility(View.VISIBLE);
        } else {
            mActivity.onSetVisibility(View.GONE);
        }
        mActivity.onReportDate(type, plus, stime, etime);

        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();

        // Part details must be loaded before the first totals run, because onSetData copies
        // details out of mPartsData.
        mApp.getSQLiteHelper().queryParts(mApp, team_id, user_id, mPartsData);

        onSetDataStatistics();

        PartsPackage mPartsPackage = PartsPackage.getInstance(mApp);
        // The warehouse reply comes back as pack type 221 or 241 and triggers
        // onRevGetWarehousePartsList.
        byte[] buffer = mPartsPackage.onGetWarehousePartsIdList();
        mApp.getTcpManager().onAddSendData(false, buffer);
    }

    protected void onHeadLoading() {
        // Requests statistics for the current window; the reply arrives as pack type 255.
        byte[] buffer = mPackage.onGetLanveLinDataStatistics(stime, etime);
        mApp.getTcpManager().onAddSendData(false, buffer);
    }

    protected void onRevGetLanveLinDataStatistics(String json) {
        // time[0] is the status, and time[1] and time[2] are the window the reply was for. Totals
        // are redone only for a successful reply whose window still matches the current one. A
        // failed reply just ends the refresh, and a successful reply for an older window is
        // dropped.
        long[] time = mPackage.onRevGetLanveLinDataStatistics(json, stime, etime, mRecordData);
        if (time[0] == 1 && time[1] == stime && time[2] == etime) {
            onSetDataStatistics();
        } else if (time[0] != 1) {
            mActivity.onRefreshComplete();
        }
    }

    protected void onRevGetWarehousePartsList() {
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();

        // Reloads part details after the warehouse reply, then relinks each listed part to its
        // fresh details without recounting anything.
        mApp.getSQLiteHelper().queryParts(mApp, team_id, user_id, mPartsData);

        for (int i=0; i < mPartsList.size(); i++) {
            mPartsList.get(i);
            int id = mPartsList.get(i);
            PartsSItem item = mSelectItem.getPartsSMap(id);
            item.setPartsItem(mPartsData.getPartsMap(id));
        }

        mActivity.onNotifyDataSetChanged();
    }

    protected void onRecordDate(String date, long stime, long etime) {
        mActivity.onShowDate(date);
        // The date label always changes, but a refresh starts only when the window really changed,
        // so choosing the same range again sends nothing.
        if (this.stime != stime || this.etime != etime) {
            this.stime = stime;
            this.etime = etime;
            mActivity.onRefreshHeadView();
        }
    }

    /**
     * user_id and did hold the picked staff member or department. title_type selects the filter: 0
     * for all, 1 for the current user, or staff_type or did_type for a picked person or
     * department.
     */
    private int user_id, did, title_type;

    private final int staff_type = -1;
    private final int did_type = -2;
    {
        title_type = 0;
    }

    /**
     * Maps the filter to the menu's code: staff_type (-1) gives 3, did_type (-2) gives 2, and 0 or
     * 1 pass through unchanged.
     */
    protected int getScreenType() {
        if (title_type == staff_type) {
            return 3;
        }
        if (title_type == did_type) {
            return 2;
        }
        return this.title_type;
    }

    protected void onSiftTitle(int type) {
        // Choosing the current filter again does nothing. Only 0 and 1 set a title; any other
        // value changes the filter but keeps the old title.
        if (this.title_type != type) {
            this.title_type = type;
            if (title_type == 0) {
                mActivity.onShowTitle("全部任务");
            } else if (title_type == 1) {
                mActivity.onShowTitle("我执行的");
            }
            onSetDataStatistics();
        }
    }

    protected void onSiftTitleSearch(int type) {
        // Both pickers use request code 1 and receive the current selection; onActivityResult
        // tells their results apart by result code.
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

    protected void onSetDataStatistics() {
        // Runs the totals off the UI thread; overlapping runs wait on onSetData's lock.
        new Thread() {
            @Override
            public void run() {
                onSetData();
            }
        }.start();
    }

    /**
     * Synchronized so two worker threads never merge counts into mSelectItem at the same time.
     */
    protected synchronized void onSetData() {
        final ArrayList<Integer> mPList = new ArrayList<Integer>();
        int size = 0;
        for (int i=0; i < mRecordData.getRecordListSize(); i++) {
            int id = mRecordData.getRecordListItem(i);
            RecordItem item = mRecordData.getRecordMap(id);

            // Records with status 6 are left out of every total.
            if (item.getStatus() == 6) {
                continue;
            }

            if (!containsUserList(item)) {
                continue;
            }

            for (int j=0; j < item.getSelectItem().getPartsSListSize(); j++) {
                int parts_id = item.getSelectItem().getPartsSListItem(j);
                PartsSItem pitem = item.getSelectItem().getPartsSMap(parts_id);
                size += pitem.getMcount();

                PartsSItem citem = mSelectItem.getPartsSMap(parts_id);
                // The first time a part is seen in a run, its old count is overwritten, so totals
                // from the previous run do not carry over. Example: record A uses part 5 twice and
                // record B uses it three times, so part 5 ends with a count of 5 and parts_size
                // grows by 5.
                if (!mPList.contains(parts_id)) {
                    citem.setMcount(pitem.getMcount());
                    citem.setPartsItem(mPartsData.getPartsMap(parts_id));
                    mPList.add(parts_id);
                } else {
                    int count = citem.getMcount();
                    citem.setMcount(count + pitem.getMcount());
                }
            }
        }

        parts_size = size;

        // The sorted list is built locally and only swapped into mPartsList on the Handler's
        // thread.
        Collections.sort(mPList, new RecordPartsComparator(mSelectItem));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPartsList.clear();
                mPartsList.addAll(mPList);
                mActivity.onNotifyDataSetChanged();
                mActivity.onRefreshComplete();
            }
        });
    }

    private boolean containsUserList(RecordItem item){
        // Filter 0 keeps every record, 1 keeps the current user's, staff_type keeps the picked
        // staff id's, and did_type keeps any record with staff under the picked department; any
        // other value keeps none.
        if (title_type == 0) {
            return true;
        } else if (title_type == 1) {
            return item.containsUserList(mApp.getUserInfo().getUser_id());
        } else if (title_type == staff_type) {
            return item.containsUserList(user_id);
        } else if (title_type == did_type) {
            for (int i=0; i < mUserList.size(); i++) {
                if (item.containsUserList(mUserList.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Result code 10106 carries a department id and 10082 a staff id; a null intent or an id
        // of 0 or less changes nothing.
        if (resultCode == 10106) {
            if (data != null) {
                did = data.getIntExtra("Did", 0);
                if (did > 0) {
                    // Picking a department clears the staff pick, and the staff branch does the
                    // reverse, so only one of did and user_id is set.
                    user_id = 0;
                    title_type = did_type;
                    mUserList.clear();
                    mApp.getDepartData().getUnderStaffList(mUserList,did);
                    String name = mApp.getDepartData().getDepartMap(did).getDname();
                    // Names longer than four characters are cut: a six-character name becomes its
                    // first four characters followed by "...".
                    if (name.length() > 4) {
                        name = name.substring(0, 4) + "...";
                    }
                    mActivity.onShowTitle(name);
                    onSetDataStatistics();
                }
            }
        } else if (resultCode == 10082) {
            if (data != null) {
                user_id = data.getIntExtra("Staff_Id", 0);
                if (user_id > 0) {
                    did = 0;
                    title_type = staff_type;
                    String name = mApp.getDepartData().getStaffMap(user_id).getUname();
                    if (name.length() > 4) {
                        name = name.substring(0, 4) + "...";
                    }
                    mActivity.onShowTitle(name);
                    onSetDataStatistics();
                }
            }
        }
    }

    protected void onItemClick(int position) {
    }
}
