/*
 * Loads local orders and customer data off the main thread, then answers each query in one of two
 * ways. An exact match on a device serial or a contact phone opens that item's detail screen.
 * Otherwise a search packet goes out over the app's TCP connection, and the reply arrives later as
 * a broadcast that SearchReceiver hands to onSearchOrderResult. mOrderList is what the adapter
 * displays. isSubscribe marks loading in progress; a search typed during loading only shows the
 * progress dialog and is replayed when loading ends.
 */
package com.lanvelin.order.search;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.team.TeamInstance;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.info.OrderInfoActivity;
import com.obdevan.ctt.CttItem;
import com.obdevan.ctt.info.CttInfoActivity;
import com.obdevan.cus.CusData;
import com.obdevan.fac.FacItem;
import com.obdevan.fac.info.FacInfoActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchLogic {

    private TeamApplication mApp;
    private SearchActivity mActivity;
    private CusData mCusData;
    private OrderData mOrderData;
    private OrderPackage mOrderPackage;
    /**
     * Filled only by copying a successfully parsed server result; the local order query fills
     * mOrderData instead.
     */
    private ArrayList<OrderItem> mOrderList;

    private SearchReceiver mReceiver;

    private MyOnSubscribe mOnSubscribe;
    private MyAction1 mAction;

    /**
     * True from onInitData until MyAction1 runs on the main thread. While it is true, onSearch
     * defers the search instead of running it.
     */
    private boolean isSubscribe;

    public SearchLogic(SearchActivity activity){
        this.mActivity = activity;
        this.mApp = (TeamApplication)activity.getApplication();
        this.mCusData = new CusData();
        this.mOrderData = new OrderData();
        this.mOrderList = new ArrayList<OrderItem>();
        this.mOnSubscribe = new MyOnSubscribe();
        this.mAction = new MyAction1();
        this.mOrderPackage = OrderPackage.getInstance(mApp);
    }

    protected OrderData getOrderData(){
        return mOrderData;
    }

    protected ArrayList<OrderItem> getOrderList(){
        return mOrderList;
    }

    protected CusData getCusData(){
        return mCusData;
    }

    protected void onInitData(){
        onRegisterReceiver();
        // Set on the main thread before subscribing, so a search entered before the background
        // task starts is already deferred.
        isSubscribe = true;
        // The load runs on an IO thread, and its completion is delivered on the main thread, where
        // MyAction1 can touch views.
        Observable.create(mOnSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mAction);
    }

    protected void onRegisterReceiver(){
        mReceiver = new SearchReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
        // On API 33 and higher the receiver is registered as not exported, so other apps cannot
        // send it this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, mFilter);
        }
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * Scans the contact keys in order. The first contact whose phone equals the text exactly opens
     * its detail screen and returns true.
     */
    protected boolean onSearchCtt(String serial){
        for(int i = 0; i < mCusData.getCttListSize(); i++){
            int key = mCusData.getCttListItem(i);
            CttItem item = mCusData.getCttMap(key);
            if(item.getPhone().equals(serial)) {
                Intent intent = new Intent(mActivity, CttInfoActivity.class);
                intent.putExtra("ctt_item", item);
                mActivity.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    protected void onSearchOrder(String serial_no){
        // Clears the previous server result held in mOrderData. mOrderList, which the adapter
        // shows, keeps its rows until a successful result replaces them.
        mOrderData.getOrderItems().clear();
        mActivity.onNotifyDataSetChanged();
        byte[] bsb = mOrderPackage.onSearchLanvelin(serial_no);
        mApp.getTcpManager().onAddSendData(false, bsb);
    }

    protected void onSearchOrderResult(String json){
        int state = mOrderPackage.onSearchLanvelinResult(json, mOrderData);
        // The list is updated only when parsing returns 1. The progress dialog is closed with any
        // state.
        if(state == 1){
            mOrderList.clear();
            mOrderList.addAll(mOrderData.getOrderItems());
            mActivity.onNotifyDataSetChanged();
            mActivity.onShowHintData();
            // An empty result shows the no-data text; any rows hide it, so three orders give GONE.
            if(mOrderList.size() == 0){
                mActivity.onShowNotData(View.VISIBLE);
            }else{
                mActivity.onShowNotData(View.GONE);
            }
        }
        mActivity.onCancelProgressDialog();
    }

    protected boolean onSearchFac(String serial){
        for(int i = 0; i < mCusData.getFacListSize(); i++){
            int key = mCusData.getFacListItem(i);
            FacItem item = mCusData.getFacMap(key);
            if(item.getSerial().equals(serial)) {
                Intent intent = new Intent(mActivity, FacInfoActivity.class);
                intent.putExtra("fac_item", item);
                mActivity.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    protected void onSearch(String text) {
        // Empty text does nothing, not even closing the dialog.
        if(!TextUtils.isEmpty(text)){

            // Still loading: show the dialog and return. MyAction1 replays the search once loading
            // ends, as long as the dialog is still up.
            if(isSubscribe){
                mActivity.onShowProgressDialog();
                return;
            }

            // An exact match on a device serial or a contact's phone opens that device or contact
            // directly. Otherwise the text is sent to the server as an order search.
            boolean isFac = onSearchFac(text) || onSearchCtt(text);

            mActivity.onNotifyDataSetChanged();
            if(!isFac){
                mActivity.onShowHintData();
                onSearchOrder(text);
            }else{
                // A local match has already started a detail screen, so only the dialog needs
                // closing.
                mActivity.onCancelProgressDialog();
            }
        }
    }

    protected void onItemClick(int position){
        // position comes from the list view, which the adapter sizes from mOrderList, so it
        // indexes this same list.
        OrderItem item = mOrderList.get(position);
        Intent intent = new Intent(mActivity, OrderInfoActivity.class);
        intent.putExtra("order_item", item);
        mActivity.startActivity(intent);
    }

    // loads local orders and customer data in the background
    class MyOnSubscribe implements Observable.OnSubscribe<String>{

        @Override
        public void call(Subscriber<? super String> subscriber) {
            // Set again here on the IO thread.
            isSubscribe = true;
            try {
                // Pauses 100 ms before querying. An interrupt is printed and loading carries on.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int team_id = mApp.getTeamInfo().getTeam_id();
            int user_id = mApp.getUserInfo().getUser_id();
            String outlet_ids = TeamInstance.getInstance(mApp).getOrderOutletIds();
            // Both queries fill the shared mOrderData and mCusData in place for the current team
            // and user; the order query is also limited by the team's outlet ids.
            mApp.getSQLiteHelper().queryOrder(mApp, team_id, user_id, outlet_ids, mOrderData);
            mApp.getSQLiteHelper().queryCusData(mApp, team_id, user_id, mCusData);
            // The emitted string is not read; the single onNext only signals MyAction1 that
            // loading has finished.
            subscriber.onNext("dd");
            subscriber.onCompleted();
        }
    }

    // once loading is done, repeats a search that was started while loading
    class MyAction1 implements Action1<String> {

        @Override
        public void call(String msg) {
            isSubscribe = false;
            // A showing dialog means a search was deferred during loading, so it is replayed with
            // the current text.
            if(mActivity.isShowing()) {
                mActivity.onReSearch();
            }
        }
    }
}
