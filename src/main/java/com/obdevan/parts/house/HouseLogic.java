/*
 * Holds the state behind the warehouse list screen and runs its flows. A header refresh sends a
 * warehouse list request through the app's TCP manager. HouseReceiver passes the reply to
 * onRevGetWarehouseList, which reloads PartsData from the local SQLite store and copies its ids
 * into mHouseList, the list that HouseAdapter reads. Row taps and the create button start the edit
 * or create screen with request code 1. Their result codes then add, replace or remove items
 * locally, with no new request.
 */
package com.obdevan.parts.house;

import android.content.Intent;
import android.content.IntentFilter;

import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.house.create.HouseCreateActivity;
import com.obdevan.parts.house.edit.HouseEditActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class HouseLogic {

    private PartsPackage mPackage;

    private TeamApplication mApp;

    private HouseActivity mActivity;

    private HouseReceiver mReceiver;

    private PartsData mPartsData;

    /**
     * Warehouse ids in display order; HouseAdapter reads this list by position and looks each id
     * up in mPartsData.
     */
    private ArrayList<Integer> mHouseList;

    public HouseLogic(HouseActivity mActivity) {
        this.mActivity = mActivity;
        this.mApp = (TeamApplication) mActivity.getApplication();
        this.mPackage = PartsPackage.getInstance(mApp);
        this.mPartsData = new PartsData();
        this.mHouseList = new ArrayList<>();
    }

    protected ArrayList<Integer> getHouseList() {
        return mHouseList;
    }

    protected PartsData getPartsData() {
        return mPartsData;
    }

    protected void onRegisterReceiver() {
        mReceiver = new HouseReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver() {
        // Must follow onRegisterReceiver, because Android throws IllegalArgumentException for a
        // receiver that was never registered.
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onHeadLoading() {
        // The reply does not come back as a return value; it arrives later as a broadcast caught
        // by HouseReceiver.
        byte [] head = mPackage.onGetWarehouseList();
        mApp.getTcpManager().onAddSendData(false, head);
    }

    protected void onGotCreate() {
        Intent intent = new Intent(mActivity, HouseCreateActivity.class);
        mActivity.startActivityForResult(intent, 1);
    }

    /**
     * The list is taken from the local database: queryHouse fills mPartsData for the current team
     * id and user id.
     */
    protected void onRevGetWarehouseList(String json) {
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        mApp.getSQLiteHelper().queryHouse(mApp, team_id, user_id, mPartsData);

        // Cleared and refilled in place, so the adapter keeps reading the same list object.
        mHouseList.clear();
        mHouseList.addAll(mPartsData.getHouseList());
        mActivity.onNotifyDataSetChanged();
        mActivity.onRefreshComplete();
    }

    protected void onItemClick(int position) {
        // Positions at or past the end of the list open nothing.
        if (position < mHouseList.size()) {
            int hid = mHouseList.get(position);
            HouseItem houseItem = mPartsData.getHouseMap(hid);
            Intent intent = new Intent(mActivity, HouseEditActivity.class);
            intent.putExtra("house_item", houseItem);
            mActivity.startActivityForResult(intent, 1);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 12076 is the code HouseCreateLogic sets along with the new item. Its id goes into
        // both PartsData and mHouseList, so the new warehouse appears at the end of the list.
        if (resultCode == 12076 && data != null) {
            HouseItem houseItem = data.getParcelableExtra("house_item");
            mPartsData.addHouseList(houseItem.getHid());
            mPartsData.putHouseMap(houseItem);
            mHouseList.add(houseItem.getHid());
            mActivity.onNotifyDataSetChanged();
        } else if (resultCode == 12077 && data != null) {
            HouseItem houseItem = data.getParcelableExtra("house_item");
            mPartsData.putHouseMap(houseItem);
            mActivity.onNotifyDataSetChanged();
        } else if (resultCode == 12078 && data != null) {
            HouseItem houseItem = data.getParcelableExtra("house_item");
            mPartsData.removeHouseList(houseItem.getHid());
            mHouseList.remove(Integer.valueOf(houseItem.getHid()));
            mActivity.onNotifyDataSetChanged();
        }
    }
}
