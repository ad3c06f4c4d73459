/*
 * Runs the create-warehouse flow. Keeper ids come back from HouseUserActivity through
 * onActivityResult and feed KeeperAdapter. onCreateHouse checks the name and keepers, builds a
 * HouseItem, and sends the create request over TCP while a progress dialog shows.
 * HouseCreateReceiver passes the reply to onRevCreateWarehouse. On success, that method saves the
 * item to SQLite and returns it to the list screen with result 12076.
 */
package com.obdevan.parts.house.create;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsPackage;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class HouseCreateLogic {

    private PartsPackage mPackage;

    private TeamApplication mApp;

    private HouseCreateActivity mActivity;

    private HouseItem mHouseItem;

    private HouseCreateReceiver mReceiver;

    /**
     * Chosen keeper uids in grid order; the list's size is also the grid position of the add cell.
     */
    private ArrayList<Integer> mKeeperList;

    private TeamToast mToast;

    public HouseCreateLogic(HouseCreateActivity mActivity) {
        this.mActivity = mActivity;
        this.mApp = (TeamApplication) mActivity.getApplication();
        this.mKeeperList = new ArrayList<>();
        // onCreateHouse replaces this HouseItem on every attempt, so it holds only the last name and keepers tried.
        this.mHouseItem = new HouseItem();
        this.mPackage = PartsPackage.getInstance(mApp);
        this.mToast = TeamToast.getToast(mActivity);
    }

    protected ArrayList<Integer> getKeeperList() {
        return mKeeperList;
    }

    protected void onRegisterReceiver() {
        mReceiver = new HouseCreateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * With 3 keepers the grid has 4 cells, and only position 3 opens the picker; taps on keeper
     * cells do nothing.
     */
    protected void onItemClick(int position) {
        // the last grid cell is the "add keeper" button
        if (mKeeperList.size() == position) {
            Intent intent = new Intent(mActivity, HouseUserActivity.class);
            // The current picks go along under SelectList, the same key the picker uses for its
            // result.
            intent.putExtra("SelectList", mKeeperList);
            mActivity.startActivityForResult(intent, 1);
        }
    }

    protected void onCreateHouse(String name) {
        mHouseItem = new HouseItem();
        mHouseItem.setName(name);
        // The name is checked before the keeper list, so when both are missing only the empty-name
        // toast shows.
        if (!TextUtils.isEmpty(name)) {
            if (mKeeperList.size() > 0) {
                // Keepers are added on every attempt; a retry after a failure adds them
                // to a fresh item.
                mHouseItem.addAllKeeperList(mKeeperList);
                onCreateWarehouse();
            } else {
                mToast.showToast("仓库管理员不能为空");
            }
        } else {
            mToast.showToast("仓库名称不能为空");
        }
    }

    protected void onCreateWarehouse() {
        // The dialog stays up until onRevCreateWarehouse or the user cancels it.
        mActivity.onShowProgressDialog();
        byte [] head = mPackage.onCreateWarehouse(mHouseItem);
        mApp.getTcpManager().onAddSendData(false, head);
    }

    protected void onRevCreateWarehouse(String json) {
        // Results below 20000 take the success path. For example, 20001 shows the failure toast
        // and leaves the screen open for another try.
        int result = mPackage.getJsonResult(json);
        mActivity.onCancelProgressDialog();
        if (result < 20000) {
            int hid = mPackage.getHid(json);
            // The id from the reply is set on the item before it is saved and returned, because
            // the list screen keys its map and list on it.
            mHouseItem.setHid(hid);
            int team_id = mApp.getTeamInfo().getTeam_id();
            int user_id = mApp.getUserInfo().getUser_id();
            mApp.getSQLiteHelper().insertHouseItem(mApp, team_id, user_id, mHouseItem);

            Intent intent = new Intent();
            intent.putExtra("house_item", mHouseItem);
            mActivity.setResult(12076, intent);
            mActivity.finish();
        } else {
            mToast.showToast("新建仓库失败");
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 12046 is the code that HouseUserLogic sets; a null list leaves the current picks
        // unchanged.
        if (resultCode == 12046 && data != null) {
            ArrayList<Integer> userList = data.getIntegerArrayListExtra("SelectList");
            if (userList != null) {
                // The list is replaced rather than merged, so a keeper unpicked in the picker is
                // dropped.
                mKeeperList.clear();
                mKeeperList.addAll(userList);
                mActivity.onNotifyDataSetChanged();
            }
        }
    }
}
