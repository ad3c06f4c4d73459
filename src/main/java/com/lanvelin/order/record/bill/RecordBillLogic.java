/*
 * Drives the bill report screen. It holds the chosen date range and user filter, sends the
 * statistics request through the app's TCP manager, and aggregates record data into TrendData for
 * the adapter. The filter is title_type: 0 for all tasks, 1 for the current user, staff_type for
 * one chosen staff member and did_type for a chosen department's staff. A reply is accepted only
 * when it matches the current range. Aggregation then counts completed records per day and per
 * user on an io thread, and publishes the user list on the main thread. The day-list rebuild and
 * the aggregation both lock on mTrendData.
 */
package com.lanvelin.order.record.bill;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.record.DidReportActivity;
import com.lanvelin.order.record.RecordData;
import com.lanvelin.order.record.RecordItem;
import com.lanvelin.order.record.UserReportActivity;
import com.lanvelin.order.record.temp.RecordTempUserActivity;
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

/**
 * 单日工单汇总界面业务逻辑类
 */
public class RecordBillLogic {

    /**
     * Both values are negative, so they never collide with the menu ids 0 and 1 that onSiftTitle
     * also stores in title_type.
     */
    private final int staff_type = -1;//员工类型
    private final int did_type = -2;//部门类型

    private int title_type = 0;//菜单显示状态

    /**
     * The staff and department results in onActivityResult each zero the other field, so only one
     * of did and user_id holds a chosen id.
     */
    private int did;
    private int user_id;
    /**
     * Both times are in seconds: onSetDateList multiplies them by 1000 before handing them to
     * Calendar.
     */
    private long stime;//开始时间
    private long etime;//结束时间
    private double balance_size;//顶点大小
    private RecordData mRecordData;//上传记录数据缓存
    private RecordBillActivity mActivity;
    private TeamApplication mApp;
    private OrderPackage mPackage;
    private RecordBillReceiver mReceiver;//广播接收器
    /**
     * Filled by getUnderStaffList for the chosen department, and read only while title_type is
     * did_type.
     */
    private ArrayList<Integer> mUserList;//选中部门成员ID
    private DateLogic mDateLogic;
    private TrendData mTrendData;

    public RecordBillLogic(RecordBillActivity mActivity){
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();
        mPackage = OrderPackage.getInstance(mApp);
        // Comes from the launching intent. It is passed to the reply parser and walked by the
        // aggregation.
        mRecordData = mActivity.getIntent().getParcelableExtra("record_data");
        mUserList = new ArrayList<Integer>();
        mDateLogic = new DateLogic(mApp);
        mTrendData = new TrendData();
    }

    /**
     * 获取时间进度最大值
     */
    protected double getBalance_size() {
        return balance_size;
    }
    /**
     * 获取上传记录数据缓存
     */
    protected RecordData getRecordData() {
        return mRecordData;
    }

    protected TrendData getTrendData(){
        return mTrendData;
    }

    protected int getScreenType(){
        if(title_type == staff_type){
            return 3;
        }else if(title_type == did_type){
            return 2;
        }else{
            return title_type;
        }
    }

    /**
     * 注册广播
     */
    protected void onRegisterReceiver(){
        mReceiver = new RecordBillReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
        // The receiver created here must be removed through onUnRegisterReceiver, which the
        // activity calls in onDestroy.
        mActivity.registerReceiver(mReceiver, mFilter);
    }
    /**
     * 解除广播
     */
    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * 初始化
     */
    protected void onInitData(){
        onRegisterReceiver();
        // Users without the record role lose the filter button and are locked to their own records
        // through staff_type and their own user id.
        if(RoleClient.isRoleRecord(mApp)){
            mActivity.onSetVisibility(View.VISIBLE);
        }else{
            mActivity.onSetVisibility(View.GONE);
            title_type = staff_type;
            user_id = mApp.getUserInfo().getUser_id();
        }
        mActivity.onReportDate(1);
        mActivity.onShowTitle("完成报表");
    }

    /**
     * 请求工单统计数据
     */
    protected void onHeadLoading(){
        // Sends the request; the reply comes back through the broadcast receiver into
        // onRevGetLanveLinDataStatistics.
        byte [] temp = mPackage.onGetLanveLinDataStatistics(stime, etime);
        mApp.getTcpManager().onAddSendData(false, temp);
    }

    /**
     * 获取部门个人工单统计返回
     * @param json json数据
     */
    protected void onRevGetLanveLinDataStatistics(String json){
        long [] mParam = mPackage.onRevGetLanveLinDataStatistics(json, stime, etime, mRecordData);
        // The result is used only when its first value is 1 and its range equals the current stime
        // and etime, so a late reply for an earlier range is dropped.
        if(mParam[0] == 1 && mParam[1] == stime && mParam[2] == etime){
            onSetDataStatistics();
        }
    }

    /**
     * 设置日期
     * @param text 日期
     * @param stime 开始时间
     * @param etime 结束时间
     */
    protected void onRecordDate(String text, long stime, long etime){
        mActivity.onShowDate(text);
        // A changed range is stored and the refresh header is shown. An unchanged range only
        // rebuilds the labels and notifies the list.
        if(this.stime != stime || this.etime != etime){
            this.stime = stime;
            this.etime = etime;
            onSetDateList();
            mActivity.onRefreshHeadView();
        }else{
            onSetDateList();
        }
    }

    protected void onSetDateList(){
        // One more than getDiffDayNum, so that the end day is included; a difference of 6 gives 7
        // days.
        int day_num = (int) mDateLogic.getDiffDayNum(etime, stime) + 1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stime * 1000);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        String [] text = new String[day_num];
        // Locks the shared TrendData so the io-thread aggregation never reads a half-built day
        // list.
        synchronized (mTrendData) {
        mTrendData.clearTimeList();
        for(int i = 0; i < day_num; i++){
            // Setting day + i lets Calendar roll over into the next month or year; for example, 31
            // January plus one becomes 1 February. Each entry is local midnight, in seconds.
            calendar.set(year, month, day + i, 0, 0, 0);
            long time = calendar.getTimeInMillis() / 1000;
            text[i] = mDateLogic.getDate(time * 1000, "M.d");
            mTrendData.addTimeList(time);
        }
        mTrendData.setxText(text);
        }
        mActivity.onNotifyDataSetChanged();
    }

    /**
     * 标题筛选
     */
    protected void onSiftTitle(int id){
        // Picking the current filter again does nothing. A new id 0 or 1 retitles the screen and
        // recounts.
        if(title_type != id){
            title_type = id;
            if(id == 0){
                mActivity.onShowTitle("完成报表");
            }else if(id == 1){
                mActivity.onShowTitle("我执行的");
            }
            onSetDataStatistics();
        }
    }

    /**
     * 标题类型查询
     * @param id 选中ID
     */
    protected void onSiftTitleSearch(int id) {
        Intent intent = null;
        // Search id 1 opens the staff picker and id 0 opens the department picker, both with
        // request code 1; the chosen id comes back through onActivityResult.
        if (id == 1) {
            intent = new Intent(mActivity, UserReportActivity.class);
            intent.putExtra("Staff_Id", user_id);
            mActivity.startActivityForResult(intent, 1);
        } else if (id == 0) {
            intent = new Intent(mActivity, DidReportActivity.class);
            intent.putExtra("Did", did);
            mActivity.startActivityForResult(intent, 1);
        }
    }

    protected void onSetDataStatistics(){
        // Runs the counting on an RxJava io thread and delivers the ids of the counted users to
        // the main thread.
        Observable.create(new Observable.OnSubscribe<ArrayList<Integer>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Integer>> subscriber) {
                synchronized (mTrendData) {
                // Per-day counts are cleared here. Per-user totals are reset below, on each user's
                // first hit in this pass.
                mTrendData.clearTimeMap();
                ArrayList<Integer> mUList = new ArrayList<Integer>();
                for(int i = 0; i < mRecordData.getRecordListSize(); i++){
                    int gid = mRecordData.getRecordListItem(i);
                    RecordItem item = mRecordData.getRecordMap(gid);
                    // 状态5为已完成
                    if(item.getStatus() == 5
                            && containsUserList(item)){
                        // Groups records by the local midnight of their start time, which matches
                        // the keys that onSetDateList builds.
                        long stime = onGetStime(item);
                        TrendItem mItem = mTrendData.getTimeMap(stime);
                        mItem.setOrder_all(mItem.getOrder_all() + 1);
                        mTrendData.setOrder_all(mTrendData.getOrder_all() + 1);
                        long begin_time;
                        // The duration runs to the finish time, starting from the confirm time
                        // when one is set and from the start time otherwise.
                        if(item.getHconfirm_time() > 0){
                            begin_time = item.getHconfirm_time();
                        }else{
                            begin_time = item.getStime();
                        }
                        long time = mDateLogic.getRecord(
                                begin_time, item.getFtime());
                        mTrendData.setTime(mTrendData.getTime() + time);
                        for(int j = 0; j < item.getUserListSize(); j++){
                            int user_id = item.getUserListItem(j);
                            if(containsUser(user_id)){
                                UserItem oItem = item.getUserMap(user_id);
                                TUserItem uItem = mTrendData.getUserMap(user_id);
                                uItem.setUname(oItem.getUserName());
                                // A user's first hit in this pass overwrites the totals left from
                                // the last pass, and later hits add to them. For example,
                                // durations of 30 and 45 leave 2 orders and a time of 75.
                                if(!mUList.contains(user_id)){
                                    uItem.setOrder_all(1);
                                    uItem.setTime(time);
                                    mUList.add(user_id);
                                }else{
                                    uItem.setOrder_all(uItem.getOrder_all() + 1);
                                    uItem.setTime(uItem.getTime() + time);
                                }
                            }
                        }
                    }
                }

                // Chart values are the per-day counts in day-list order. Animation is switched on
                // so the new line animates in.
                float [] value_all = new float[mTrendData.getTimeListSize()];
                for(int i = 0; i < mTrendData.getTimeListSize(); i++){
                    long stime = mTrendData.getTimeListItem(i);
                    TrendItem mItem = mTrendData.getTimeMap(stime);
                    value_all[i] = mItem.getOrder_all();
                }
                mTrendData.getAllItem().setValues(value_all);
                mTrendData.getAllItem().setAnimation(true);

                subscriber.onNext(mUList);
                subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Integer>>() {

                    @Override
                    public void call(ArrayList<Integer> mUList) {
                        // Runs on the main thread, so the adapter never sees the user list change
                        // in the middle of a bind.
                        mTrendData.clearUserList();
                        mTrendData.addAllUserList(mUList);
                        mActivity.onNotifyDataSetChanged();
                        mActivity.onRefreshComplete();
                    }
                });
    }

    /**
     * 获取记录开始日期的零点时间
     * @param item 记录数据
     * @return 当日零点时间
     */
    protected long onGetStime(RecordItem item){
        Calendar mCalendar = Calendar.getInstance();
        // stime is in seconds. The year, month and date are kept and the clock is set to 00:00:00,
        // giving midnight in the device's time zone.
        mCalendar.setTimeInMillis(item.getStime() * 1000);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DATE);
        mCalendar.set(year, month, day, 0, 0, 0);
        return mCalendar.getTimeInMillis() / 1000;
    }

    /**
     * A record belongs to the current filter when its user list contains the matching user; under
     * did_type, any member of the department is enough. An unknown title_type excludes every
     * record.
     */
    private boolean containsUserList(RecordItem item){
        if(title_type == 0){
            return true;
        }else if(title_type == 1){
            return item.containsUserList(mApp.getUserInfo().getUser_id());
        }else if(title_type == staff_type){
            return item.containsUserList(user_id);
        }else if(title_type == did_type){
            for(int i = 0; i < mUserList.size(); i++){
                if(item.containsUserList(mUserList.get(i))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the same filter to each user on a counted record, to decide who receives per-user
     * totals.
     */
    private boolean containsUser(int user){
        if(title_type == 0){
            return true;
        }else if(title_type == 1){
            if(user == mApp.getUserInfo().getUser_id()){
                return true;
            }else{
                return false;
            }
        }else if(title_type == staff_type){
            if(user == user_id){
                return true;
            }else{
                return false;
            }
        }else if(title_type == did_type){
            return mUserList.contains(user);
        }
        return false;
    }

    /**
     * 页面返回事件
     * @param requestCode 本次请求码
     * @param resultCode 返回结果码
     * @param data 返回数据
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String temp = "";
        // A department result switches the filter only when the id is positive. The staff list is
        // then refilled and the title is cut to four characters plus "..." when it is longer.
        if (resultCode == 10106 && data != null) {
            did = data.getIntExtra("Did", 0);
            if (did > 0) {
                user_id = 0;
                title_type = did_type;
                mUserList.clear();
                mApp.getDepartData().getUnderStaffList(mUserList, did);
                temp = mApp.getDepartData().getDepartMap(did).getDname();
                if (temp.length() > 4) {
                    temp = temp.substring(0, 4) + "...";
                }
                mActivity.onShowTitle(temp);
                onSetDataStatistics();
            }
        } else if (resultCode == 10082 && data != null) {
            // A staff result follows the same rule: a positive id switches to staff_type, clears
            // did, and shortens the name the same way.
            user_id = data.getIntExtra("Staff_Id", 0);
            if (user_id > 0) {
                did = 0;
                title_type = staff_type;
                temp = mApp.getDepartData().getStaffMap(user_id).getUname();
                if (temp.length() > 4) {
                    temp = temp.substring(0, 4) + "...";
                }
                mActivity.onShowTitle(temp);
                onSetDataStatistics();
            }
        }

    }

    /**
     * Opens the user's trend screen with the current range and the same record data.
     */
    protected void onGotTrend(TUserItem mItem){
        Intent intent = new Intent(mActivity, RecordTempUserActivity.class);
        intent.putExtra("user_data", mItem);
        intent.putExtra("stime", stime);
        intent.putExtra("etime", etime);
        intent.putExtra("record_data", mRecordData);
        mActivity.startActivityForResult(intent, 1);
    }

}
