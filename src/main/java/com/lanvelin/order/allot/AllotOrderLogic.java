/*
 * Holds the state behind the allotment screen: the order data, the current location, the three day
 * buckets and the selected map or list mode. It drives AllotOrderActivity through its onShow*
 * callbacks. Requests go out through the application's TCP manager, and replies come back as
 * broadcasts that AllotOrderReceiver routes to the onRev* methods. Each reply or location change
 * that affects orders ends in onShowOrder, which recomputes distances and buckets on an io thread
 * and then refreshes the counts and the visible list on the main thread. onInitData must run
 * first, since it registers the receiver and sets the day boundaries used for bucketing.
 */
package com.lanvelin.order.allot;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.quadalix.cn.location.LocationItem;
import com.quadalix.service.R;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.obdevan.local.LocalActivity;
import com.obdevan.local.LocalNavigeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.SystemConfig;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AllotOrderLogic {

    /**
     * These are the values of fragment_type. fragment_type starts at 0, which matches neither, so
     * the first onSetFragment always switches.
     */
    protected static final int type_pager = 1;
    protected static final int type_list = 2;

    private AllotOrderReceiver mReceiver;
    private AllotOrderActivity mActivity;
    private TeamApplication mApp;
    private OrderPackage mPackage;

    private OrderData mOrderData;

    private LocationItem mItem;

    private TeamToast mToast;

    /**
     * mBillList holds the selected day's ids. It is handed out by getBillList and refilled in
     * place, so that reference always shows the current contents. The other three lists are the
     * day buckets filled by onShowOrder.
     */
    private ArrayList<Integer> mBillList, mTodayList, mTomorrowList, mTomorrowToList;

    private MapFragment mMapFragment;
    private ListFragment mListFragment;
    private int fragment_type;

    /**
     * Set once an order list reply has been applied; until then, location changes only update the
     * title.
     */
    private boolean isGetOrder;

    /**
     * The selected day tab (0, 1 or 2), starting at 0.
     */
    private int type;
    private long stime, etime;

    public AllotOrderLogic(AllotOrderActivity mActivity) {
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();
        mPackage = OrderPackage.getInstance(mApp);
        mBillList = new ArrayList<Integer>();
        mTomorrowList = new ArrayList<Integer>();
        mTodayList = new ArrayList<Integer>();
        mTomorrowToList = new ArrayList<Integer>();
        mOrderData = new OrderData();
        mToast = TeamToast.getToast(mActivity);
        mMapFragment = new MapFragment();
        mListFragment = new ListFragment();
    }

    protected ArrayList<Integer> getBillList(){
        return mBillList;
    }

    protected OrderData getOrderData(){
        return mOrderData;
    }

    protected LocationItem getLocationItem(){
        return mItem;
    }


    /**
     * The saved display mode: 0 means the map pager, and any other value means the list.
     */
    protected int getIndex(){
        return  SystemConfig.getIntence(mApp).getGrabOrder();
    }

    protected void onRegisterReceiver(){
        mReceiver = new AllotOrderReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        filter.addAction("com.quadalix.service.data.Location.Action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData(){
        // The receiver is registered before any request is sent, so replies to onHeadLoading are
        // not missed.
        onRegisterReceiver();
        // getSystermTime is treated as seconds and scaled to milliseconds for Calendar.
        long time = mApp.getSystermTime() * 1000L;
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        // Moves the time to local midnight of the same day; the leftover milliseconds are dropped
        // by the integer division below. If midnight is T seconds, stime becomes T + 86400 and
        // etime T + 172800.
        date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // start of tomorrow and start of the day after, in seconds
        stime = date.getTimeInMillis() / 1000 + 24 * 60 * 60;
        etime = stime + 24 * 60 * 60;
        mItem = mApp.getLocationItem();
        // A stored location is reused unless both coordinates are exactly 0; any other case
        // starts a new location request with an empty item until onRevLocation arrives.
        if(mItem != null && !(mItem.getLatitude() == 0 && mItem.getLongitude() == 0)){
            mActivity.onShowTitle(mItem.getTitle());
        }else{
            mItem = new LocationItem();
            mApp.getLocationManager().onStartLocation();
        }
        // With no orders loaded yet, onShowOrder sets all three counts to 0; onHeadLoading then
        // requests the list, and onSiftTitle restores the saved mode.
        mActivity.onShowType(type);
        onShowOrder();
        onHeadLoading();
        onSiftTitle(getIndex());
    }

    /**
     * Shows the dialog and requests the order list with arguments 0 and 3; the reply comes back
     * through onRevGetLanveLinInfoList.
     */
    protected void onHeadLoading() {
        mActivity.onShowProgressDialog(R.string.get_processing_prompt);
        byte[] sendData = mPackage.onGetLanveLinInfoList(0, 3);
        mApp.getTcpManager().onAddSendData(false, sendData);
    }

    protected void onSiftPattern(){
        int type = getIndex();
        // Toggles the mode: a saved 0 switches to 1, and any other value switches to 0.
        if(type == 0){
            onSiftTitle(1);
        }else{
            onSiftTitle(0);
        }
    }

    protected void onSiftTitle(int type){
        // The choice is saved before switching, so getIndex returns it next time.
        SystemConfig.getIntence(mApp).setGrabOrder(type);
        if(type == 0){
            onSetFragment(type_pager);
        }else{
            onSetFragment(type_list);
        }
    }

    protected void onSetFragment(int set_type){
        // Asking for the mode already shown does nothing, and an unknown set_type is ignored, so
        // repeated calls don't stack fragments.
        if(fragment_type != set_type){
            Fragment mHideFragment = getFragment();
            switch (set_type) {
                case type_pager:
                    fragment_type = set_type;
                    mActivity.onShowFragment(mMapFragment, mHideFragment);
                    mActivity.onShowPatternResource(R.drawable.pattern_list_logo);
                    // After the swap, the fragment that is now current is refreshed.
                    onNotifyDataSetChanged();
                    break;
                case type_list:
                    fragment_type = set_type;
                    mActivity.onShowFragment(mListFragment, mHideFragment);
                    mActivity.onShowPatternResource(R.drawable.pattern_map_logo);
                    onNotifyDataSetChanged();
                    break;
            }
        }
    }

    private Fragment getFragment(){
        Fragment fragment = null;
        switch (fragment_type) {
            case type_pager:
                fragment = mMapFragment;
                break;
            case type_list:
                fragment = mListFragment;
                break;
        }
        return fragment;
    }

    protected void onNotifyDataSetChanged(){
        // Only the fragment of the current mode is refreshed; before any mode is set, nothing
        // happens.
        switch (fragment_type) {
            case type_pager:
                mMapFragment.onNotifyDataSetChanged();
                break;
            case type_list:
                mListFragment.onNotifyDataSetChanged();
                break;
        }
    }

    /**
     * Builds the buckets on an io thread and updates the counts on the main thread. The three
     * lists are filled into local lists off the main thread and copied into place on the main
     * thread.
     */
    protected void onShowOrder(){
        // Each call gets new local lists, so two calls running at once fill separate buckets.
        final ArrayList<Integer> sTodayList = new ArrayList<Integer>();
        final ArrayList<Integer> sTomorrowList = new ArrayList<Integer>();
        final ArrayList<Integer> sTomorrowToList = new ArrayList<Integer>();
        Observable.create(new Observable.OnSubscribe<String>(){

            @Override
            public void call(Subscriber<? super String> subscriber) {

                // Distances are measured from whatever location mItem holds when the io task runs.
                LatLng mFrom = new LatLng(mItem.getLatitude(), mItem.getLongitude());
                ArrayList<Integer> mOrderList = new ArrayList<Integer>();

                for(int i = 0; i < mOrderData.getOrderListSize(); i++){
                    int bill_id = mOrderData.getOrderListItem(i);
                    OrderItem item = mOrderData.getOrderMap(bill_id);
                    // Only orders with status 1 are listed; a grabbed order is set to 2 elsewhere
                    // and drops out on the next rebuild.
                    if(item.getStatus() == 1){
                        // An order with either coordinate exactly 0 gets distance -1 instead of a
                        // measured value.
                        if(item.getLatitude() != 0 && item.getLongitude() != 0){
                            LatLng mTo = new LatLng(item.getLatitude(), item.getLongitude());
                            item.setDistance(AMapUtils.calculateLineDistance(mFrom, mTo));
                        }else{
                            item.setDistance(-1);
                        }
                        mOrderList.add(bill_id);
                    }
                }

                // The list is sorted by AllotDistanceComparator before bucketing, so each bucket
                // keeps that order.
                Collections.sort(mOrderList, new AllotDistanceComparator(mOrderData));

                for(int i = 0; i < mOrderList.size(); i++){
                    int bill_id = mOrderList.get(i);
                    OrderItem item = mOrderData.getOrderMap(bill_id);
                    // Orders before stime, including past days, count as today. With stime S, an
                    // order at S - 1 is today, one at S is tomorrow, and one at S + 86400 is after
                    // tomorrow.
                    if(item.getStime() < stime){
                        sTodayList.add(bill_id);
                    }else if(item.getStime() >= stime && item.getStime() < etime){
                        sTomorrowList.add(bill_id);
                    }else if(item.getStime() >= etime){
                        sTomorrowToList.add(bill_id);
                    }
                }

                // The emitted value is empty; it only signals the main thread to apply the
                // buckets.
                subscriber.onNext("");
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>(){

            @Override
            public void call(String mData) {
                // The buckets are replaced on the main thread, which is where onShowList reads
                // them.
                mTomorrowList.clear();
                mTomorrowList.addAll(sTomorrowList);
                mTodayList.clear();
                mTodayList.addAll(sTodayList);
                mTomorrowToList.clear();
                mTomorrowToList.addAll(sTomorrowToList);
                // The dialog is closed here, so each load ends when its rebuild lands.
                mActivity.onCancelProgressDialog();
                // Each tab label shows its bucket size in parentheses.
                mActivity.onShowToday("今日(" + mTodayList.size() + ")");
                mActivity.onShowTomorrow("明日(" + mTomorrowList.size() + ")");
                mActivity.onShowTomorrowTo("明日后(" + mTomorrowToList.size() + ")");
                onShowList();
            }

        });
    }

    protected void onShowType(int type){
        this.type = type;
        onShowList();
    }

    protected void onShowList(){
        // Refills the shared list from the bucket chosen by type; any other type leaves it empty.
        mBillList.clear();
        if(type == 0){
            mBillList.addAll(mTodayList);
        }else if(type == 1){
            mBillList.addAll(mTomorrowList);
        }else if(type == 2){
            mBillList.addAll(mTomorrowToList);
        }

        onNotifyDataSetChanged();
    }

    /**
     * Requests status 3 for the bill; the result arrives as type 190 in onRevUpdateLanveLinStatus.
     */
    protected void onSetGrab(int bill_id){
        mActivity.onShowProgressDialog(R.string.audir_processing_prompt);
        byte[] sendData = mPackage.onUpdateLanveLinStatus(bill_id,3, 0 ,"", "", "");
        mApp.getTcpManager().onAddSendData(false, sendData);
    }

    protected void onExecutor(int bill_id) {
        OrderItem mItem = mOrderData.getOrderMap(bill_id);
        // Opens SetUserActivity with request code 1; its outcome is handled by resultCode in
        // onActivityResult.
        Intent intent = new Intent(mActivity, SetUserActivity.class);
        intent.putExtra("order_item", mItem);
        intent.putExtra("longitude", mItem.getLongitude());
        intent.putExtra("latitude", mItem.getLatitude());
        // The address is passed as areas and addr joined with no separator.
        intent.putExtra("addr", mItem.getAreas() + mItem.getAddr());
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onRevGetLanveLinInfoList(String json){
        // The reply is merged into mOrderData. A rebuild runs, and the list is marked loaded, only
        // when the first returned value is 1 and the second is 3.
        int[] item = mPackage.onRevGetLanveLinInfoList(json, mOrderData, 3);
        if(item[0] == 1){
            if(item[1] == 3){
                isGetOrder = true;
                onShowOrder();
            }
        }
    }

    protected void onRevUpdateLanveLinStatus(String json){
        // Handled only while the progress dialog is showing and the reply type is 3, so a reply
        // that arrives after the dialog was cancelled is dropped.
        if(mActivity.isShowing() && mPackage.getType(json) == 3){
            mActivity.onCancelProgressDialog();
            // Results below 20000 count as success.
            if(mPackage.getJsonResult(json) < 20000){
                int bill_id = mPackage.getJsonClient_flag(json);
                OrderItem sItem = mOrderData.getOrderMap(bill_id);
                // Setting status 2 removes this order from the status-1 buckets on the rebuild
                // below.
                sItem.setStatus(2);
                onShowOrder();
                mToast.showToast("设为抢单成功");
                // Also asks for the list with argument 4 and for the unread reply count, then
                // reloads the main list.
                byte[] sendData = mPackage.onGetLanveLinInfoList(0, 4);
                mApp.getTcpManager().onAddSendData(false, sendData);
                byte[] msendData = mPackage.onGetUnreadLanveLinReplyCount();
                mApp.getTcpManager().onAddSendData(false, msendData);
                onHeadLoading();
            }else{
                mToast.showToast("设为抢单失败");
                onHeadLoading();
            }
        }
    }

    protected void onRevLocation(Parcelable parcelable){
        LocationItem mItem = (LocationItem) parcelable;
        // A null item is ignored, and distances are recomputed only once the order list has been
        // loaded.
        if(mItem != null){
            this.mItem = mItem;
            mActivity.onShowTitle(mItem.getTitle());
            if(isGetOrder){
                onShowOrder();
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only resultCode decides the branch. 120992 brings back an order, which is marked status
        // 2 and reloaded; 120998 only reloads.
        if(resultCode == 120992 && data != null){
            OrderItem item = data.getParcelableExtra("order_item");
            OrderItem sItem = mOrderData.getOrderMap(item.getBill_id());
            sItem.setStatus(2);
            onShowOrder();
            onHeadLoading();
        }else if(resultCode == 120998){
            onHeadLoading();
        }else if(resultCode == IntentKey.result_code_select_location){
            // The chosen location replaces mItem and updates the title, and orders are re-sorted
            // if the list has been loaded.
            LocationItem item = data.getParcelableExtra("location_item");
            if(mItem != null){
                this.mItem = item;
                mActivity.onShowTitle(item.getTitle());
                if(isGetOrder){
                    onShowOrder();
                }
            }
        }
    }

    protected void onGotAddr(OrderItem mItem){
        Intent intent = new Intent(mActivity, LocalNavigeActivity.class);
        // Passes the order's areas and addr under the keys provinceName and CityName.
        intent.putExtra("provinceName", mItem.getAreas());
        intent.putExtra("CityName", mItem.getAddr());
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onGotLocal(){
        Intent intent = new Intent(mActivity, LocalActivity.class);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onGotOrder(OrderItem mItem) {
        // The detail screen opens only when the team's view_info is 1; otherwise the tap does
        // nothing.
        if (mApp.getTeamInfo().getView_info() == 1) {
            Intent intent = new Intent(mActivity, AllotInfoActivity.class);
            intent.putExtra("order_item", mItem);
            mActivity.startActivityForResult(intent, 1);
        }
    }

}
