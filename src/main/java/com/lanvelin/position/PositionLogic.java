/*
 * Holds and drives the state of the position screen. It loads the role users and sends a
 * bill-count request over the TCP manager. It then computes each located user's distance from the
 * current place off the main thread and publishes the sorted ids to the map and list fragments.
 * Control runs from onInitData to onHeadLoading, then through PositionReceiver to
 * onRevGetUserHandleBillCount, and on to onShowDep. mUserList and mBillSizeMap are shared with
 * MapLogic and MapPagerAdapter, which read them through getUserList and getBillSizeMap.
 */
package com.lanvelin.position;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.quadalix.cn.depart.DepartPackage;
import com.quadalix.cn.location.LocationItem;
import com.quadalix.service.R;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.lanvelin.order.select.user.BillSize;
import com.obdevan.local.LocalActivity;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemConfig;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PositionLogic {

    private PositionActivity mActivity;
    private DepartPackage mPackage;
    private TeamApplication mApp;
    private PositionReceiver mReceiver;

    private MapFragment mMapFragment;
    private ListFragment mListFragment;

    private LocationItem mItem;

    /**
     * mRoleUserList is the full set filled by RoleClient. mUserList is the subset with
     * coordinates, sorted by distance, that the fragments and adapter display.
     */
    private ArrayList<Integer> mRoleUserList;
    private ArrayList<Integer> mUserList;

    private LinkedHashMap<Integer, BillSize> mBillSizeMap;

    /**
     * Set once the first bill-count reply has arrived. Until then a new location is only stored
     * and no sort runs.
     */
    private boolean isGetDep = false;

    /**
     * Starts at 0, which matches neither type, so the first onSetFragment call always switches and
     * has nothing to hide.
     */
    private int fragment_type;

    protected static final int type_pager = 1;
    protected static final int type_list = 2;

    protected PositionLogic(PositionActivity activity) {
        mActivity = activity;
        mApp = (TeamApplication) activity.getApplication();
        mPackage = DepartPackage.getInstance(mApp);
        mRoleUserList = new ArrayList<Integer>();
        mUserList = new ArrayList<Integer>();

        mBillSizeMap = new LinkedHashMap<Integer, BillSize>();
        mMapFragment = new MapFragment();
        mListFragment = new ListFragment();
    }

    protected ArrayList<Integer> getUserList() {
        return mUserList;
    }

    /**
     * A missing id yields a new BillSize that is not put into the map, so callers never receive
     * null.
     */
    protected BillSize getBillSizeMap(int id) {
        BillSize item = mBillSizeMap.get(id);
        if (item == null) {
            return new BillSize();
        }
        return item;
    }

    protected void onRegisterReceiver() {
        mReceiver = new PositionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        filter.addAction("com.quadalix.service.data.Location.Action");
        // On TIRAMISU and later the export flag is passed, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData() {
        // The receiver is registered before any request is sent, so the reply and location
        // broadcasts are caught.
        onRegisterReceiver();
        RoleClient.getRoleUser(mApp, mRoleUserList);
        mItem = mApp.getLocationItem();
        // With no cached location, a new LocationItem is used and location updates are started.
        // onRevLocation replaces it when a location arrives while its coordinates are both zero.
        if (mItem == null) {
            mItem = new LocationItem();
            mApp.getLocationManager().onStartLocation();
        } else {
            mActivity.onShowTitle(mItem.getTitle());
        }
        onHeadLoading();

        int type = SystemConfig.getIntence(mApp).getGrabOrder();
        onSiftTitle(type);
    }

    protected void onHeadLoading() {
        // With no role users nothing is requested, and both fragments are refreshed directly with
        // the empty list.
        if (mRoleUserList.size() > 0) {
            mActivity.onShowProgressDialog();
            byte[] buffer = mPackage.onGetUserHandleBillCount(mRoleUserList);
            mApp.getTcpManager().onAddSendData(false, buffer);
        } else{
            mMapFragment.onNotifyDataSetChanged(mItem);
            mListFragment.onNotifyDataSetChanged();
        }
    }

    /**
     * Toggles the stored grab-order setting: 0 becomes 1 and any other value becomes 0.
     * onSiftTitle then saves it and maps 0 to the map pager and anything else to the list.
     */
    protected void onSiftPattern() {
        int type = SystemConfig.getIntence(mApp).getGrabOrder();
        if (type == 0) {
            onSiftTitle(1);
        } else {
            onSiftTitle(0);
        }
    }

    protected void onSiftTitle(int index) {
        SystemConfig.getIntence(mApp).setGrabOrder(index);
        if (index == 0) {
            onSetFragment(type_pager);
        } else {
            onSetFragment(type_list);
        }
    }

    protected void onSetFragment(int position) {
        // Selecting the type already shown does nothing. Otherwise the fragment returned by
        // getFragment is hidden during the switch.
        if (fragment_type != position) {
            Fragment mHideFragment = getFragment();

            switch (position) {
                case type_pager:
                    fragment_type = position;
                    mActivity.onShowFragment(mMapFragment, mHideFragment);
                    mActivity.onShowPatternResource(R.drawable.pattern_list_logo);
                    onNotifyDataSetChanged();
                    break;
                case type_list:
                    fragment_type = position;
                    mActivity.onShowFragment(mListFragment, mHideFragment);
                    mActivity.onShowPatternResource(R.drawable.pattern_map_logo);
                    onNotifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Returns null while fragment_type is still 0, and onShowFragment then hides nothing.
     */
    private Fragment getFragment() {
        Fragment mFragment = null;
        switch (fragment_type) {
            case type_pager:
                mFragment = mMapFragment;
                break;
            case type_list:
                mFragment = mListFragment;
                break;
        }
        return mFragment;
    }

    protected void onNotifyDataSetChanged() {
        switch (fragment_type) {
            case type_pager:
                mMapFragment.onNotifyDataSetChanged(mItem);
                break;
            case type_list:
                mListFragment.onNotifyDataSetChanged();
                break;
        }
    }

    // Computes each located user's distance from the current position off the main thread and sorts by it
    private void onShowDep() {
        // Runs on an io thread and writes distances into the shared BillSize objects. Users with
        // both coordinates zero get -1 and are left out of the result. Located users stay in even
        // without a current position, also with -1. For example, role users [5, 7, 9] with 7
        // unlocated and no position yield [5, 9], both at -1. Any exception from the sort is
        // caught, so a list is still delivered.
        Observable<ArrayList<Integer>> mObservable = Observable.create(new Observable.OnSubscribe<ArrayList<Integer>>() {

            @Override
            public void call(final Subscriber<? super ArrayList<Integer>> mSubscriber) {

                final LatLng mLatLng;

                if (mItem.getLatitude() == 0 && mItem.getLongitude() == 0) {
                    mLatLng = null;
                } else {
                    mLatLng = new LatLng(mItem.getLatitude(), mItem.getLongitude());
                }

                ArrayList<Integer> mUList = new ArrayList<Integer>();

                for (int i = 0; i < mRoleUserList.size(); i++) {
                    int id = mRoleUserList.get(i);
                    BillSize item = getBillSizeMap(id);
                    if (item.getLatitude() == 0 && item.getLongitude() == 0) {
                        item.setDistance(-1);
                    } else {
                        if (mLatLng != null) {
                            float distance = AMapUtils.calculateLineDistance(mLatLng, new LatLng(item.getLatitude(), item.getLongitude()));
                            item.setDistance(distance);
                        } else {
                            item.setDistance(-1);
                        }
                        mUList.add(id);
                    }
                }

                try{
                    Collections.sort(mUList, new DistanceComparator(PositionLogic.this));
                }catch (Exception e){

                }

                mSubscriber.onNext(mUList);
                mSubscriber.onCompleted();
            }
        });

        mObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<Integer>>() {
            @Override
            public void call(ArrayList<Integer> mUList) {
                // Results are applied only when the current position has a non-zero coordinate.
                // Otherwise the dialog is not cancelled here and the old list remains.
                if (mItem.getLatitude() != 0 || mItem.getLongitude() != 0) {
                    mActivity.onCancelProgressDialog();
                    // Cleared and refilled, keeping the same list instance that getUserList hands
                    // out.
                    mUserList.clear();
                    mUserList.addAll(mUList);
                    mMapFragment.onNotifyDataSetChanged(mItem);
                    mListFragment.onNotifyDataSetChanged();
                }
            }
        });
    }

    protected void onGotLocal() {
        Intent intent = new Intent(mActivity, LocalActivity.class);
        // Request code 1 is not checked on return; onActivityResult switches only on resultCode.
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // A chosen place replaces the current position. Once bill counts have arrived,
            // distances and order are recomputed for it.
            case IntentKey.result_code_select_location:
                LocationItem item = data.getParcelableExtra("location_item");
                if (mItem != null) {
                    mItem = item;
                    mActivity.onShowTitle(item.getTitle());
                    if (isGetDep) {
                        onShowDep();
                    }
                }
                break;
        }
    }

    protected void onRevGetUserHandleBillCount(String json) {
        // DepartPackage fills mBillSizeMap in place from the reply. Setting isGetDep lets later
        // location changes trigger a re-sort.
        mPackage.onRevGetUserHandleBillCount(json, mBillSizeMap);
        isGetDep = true;
        onShowDep();
    }

    protected void onRevLocation(Parcelable mItem){
        LocationItem item = (LocationItem) mItem;
        // A broadcast location is taken only while the current position has both coordinates zero.
        // A place chosen in LocalActivity, or an earlier fix, is therefore not overwritten by
        // later updates.
        if(item != null && this.mItem.getLatitude() == 0 && this.mItem.getLongitude() == 0){
            this.mItem = item;
            mActivity.onShowTitle(item.getTitle());
            if (isGetDep) {
                onShowDep();
            }
        }
    }

}
