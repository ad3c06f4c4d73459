/*
 * Drives the paged receipt list for one order, taken from the launching intent under "order_item".
 * onHeadLoading resets the page index to -1 and requests page 0, and onFootLoading requests the
 * page after the last one stored. Each reply, delivered by ReceivablesReceiver, is parsed on an io
 * thread into the shared RecivData and then copied into mRecivList on the main thread. Tapping a
 * row opens the detail screen with the cached RecivItem, and a 130015 result copies the returned
 * status back into that item.
 */
package com.lanvelin.order.receivables;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lanvelin.order.OrderItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReceivablesLogic {

    private TeamApplication mApp;
    private ReceivablesActivity mActivity;
    private ReceivablesPackage mPackage;
    private ReceivablesReceiver mReceiver;
    /**
     * Holds the page index, the total page count and the items keyed by log_id; the parse writes
     * to it on an io thread.
     */
    private RecivData mRecivData;
    /**
     * The ordered log_ids handed out by getRecivList; it is rebuilt only on the main thread after
     * a finished packet for this order.
     */
    private ArrayList<Integer> mRecivList;
    private OrderItem mOrderItem;

    protected ReceivablesLogic(ReceivablesActivity mActivity) {
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();
        mPackage = ReceivablesPackage.getInstance(mApp);
        Intent mIntent = mActivity.getIntent();
        this.mOrderItem = mIntent.getParcelableExtra("order_item");
        mRecivData = new RecivData();
        mRecivList = new ArrayList<Integer>();
    }

    protected ArrayList<Integer> getRecivList() {
        return mRecivList;
    }

    protected RecivData getRecivData() {
        return mRecivData;
    }

    protected void onRegisterReceiver() {
        mReceiver = new ReceivablesReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, mFilter);
        }
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData() {
        // Only registers the receiver; the first page is requested by onHeadLoading.
        onRegisterReceiver();
    }

    protected void onHeadLoading() {
        // Setting the index to -1 makes page 0 the next page the parser accepts, so late pages
        // from an earlier load are dropped.
        mRecivData.setIndex(-1);
        byte[] mData = mPackage.onGetLanveLinReceiptList(mOrderItem.getBill_id(), 0);
        mApp.getTcpManager().onAddSendData(false, mData);
    }

    protected void onFootLoading() {
        // Example: once pages 0 and 1 are stored the index is 1, so page 2 is requested.
        byte[] mData = mPackage.onGetLanveLinReceiptList(mOrderItem.getBill_id(), mRecivData.getIndex() + 1);
        mApp.getTcpManager().onAddSendData(false, mData);
    }

    protected boolean isFootView() {
        // Example: index 1 with total_page 3 returns true, and index 3 with total_page 3 returns
        // false.
        if (mRecivData.getIndex() < mRecivData.getTotal_page())
            return true;
        return false;
    }

    protected void onRevGetLanveLinReceiptList(String json) {
        onChangeData(json);
    }

    private void onChangeData(final String json){

        // The parse mutates mRecivData and runs on an io thread; only the list copy and the UI
        // calls run on the main thread.
        Observable.create(new Observable.OnSubscribe<long[]>() {
            @Override
            public void call(Subscriber<? super long[]> subscriber) {
                long[] vals = mPackage.onRevGetLanveLinReceiptList(json, mOrderItem.getBill_id(), mRecivData);
                subscriber.onNext(vals);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 观察
                .subscribe(new Action1<long[]>() {
                    @Override
                    public void call(long[] vals) {
                        // vals holds is_finish_pkt, bill_id and index; the visible list is
                        // refreshed only for a packet marked finished that belongs to this order,
                        // and all zeros from a failed parse refresh nothing.
                        if (vals[0] ==1&&vals[1] == mOrderItem.getBill_id()) {
                            mRecivList.clear();
                            mRecivList.addAll(mRecivData.getRecivList());
                            mActivity.onNotifyDataSetChanged();
                            mActivity.onRefreshComplete();
                        }
                    }
                });
    }

    protected void onItemClick(int pos) {
        // Positions outside the list are ignored, and the item is looked up by its log_id in
        // mRecivData, not by position.
        if (pos >= 0 && pos < mRecivList.size()) {
            int log_id = mRecivList.get(pos);
            RecivItem mItem = mRecivData.getRecivMap(log_id);
            Intent intent = new Intent(mActivity, ReceivablesInfoActivity.class);
            intent.putExtra("Reciv_item", mItem);
            mActivity.startActivityForResult(intent, 1);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // Only 130015, set by the detail screen after a detail reply, is handled; it copies
            // the status alone into the cached item, and other result codes do nothing.
            case 130015:
                RecivItem mItem = data.getParcelableExtra("Reciv_item");
                RecivItem mRawItem= mRecivData.getRecivMap(mItem.getLog_id());
                mRawItem.setStatus(mItem.getStatus());
                mActivity.onNotifyDataSetChanged();
                break;

        }
    }
}
