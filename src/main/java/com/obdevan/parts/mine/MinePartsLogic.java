/*
 * Holds this screen's state and moves parts data between the local database, the shared PartsData
 * and the activity. onInitData registers the receiver and builds the category titles, then
 * onShowData queries the parts. onCollections sorts PartsData's list, and onShowList filters it by
 * category, totals the counts and tells the activity to refresh. A header refresh sends a TCP
 * request, and the broadcast reply calls onRevGetPrivatePartsList, which runs the database, sort
 * and filter chain again. Search runs separately over all parts into mSearchList.
 */
package com.obdevan.parts.mine;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.mine.info.MinePartsInfoActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

/**
 * 我的零件
 */
public class MinePartsLogic {

    /**
     * Default used before onInitData rebuilds the array from the database categories.
     */
    private String[] mClassTitle = {"全部类型"};
    private String[] mComparatorTitle = {"按正品数量排序", "按旧品数量排序"};
    /**
     * class_index 0 means all types and i means category list item i-1. type_comparator selects
     * the sort key as in MinePartsComparator.
     */
    private int class_index, type_comparator;
    /**
     * Both lists hold part ids, not items. The adapters read these same instances, so they are
     * emptied and refilled in place rather than replaced.
     */
    private ArrayList<Integer> mPartsList, mSearchList;
    private TeamApplication mApp;
    private MinePartsActivity mActivity;
    private PartsData mPartsData;
    private PartsPackage mPackage;
    private MinePartsReceiver mReceiver;

    protected MinePartsLogic(MinePartsActivity mActivity) {
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();
        mPackage = PartsPackage.getInstance(mApp);
        mPartsData = mApp.getPartsData();
        mPartsList = new ArrayList<Integer>();
        mSearchList = new ArrayList<Integer>();
    }

    protected ArrayList<Integer> getPartsList() {
        return mPartsList;
    }

    protected PartsData getPartsData() {
        return mPartsData;
    }

    protected ArrayList<Integer> getSearchList() {
        return mSearchList;
    }

    protected int getIndex() {
        return class_index;
    }

    protected String[] getClassTitle() {
        return mClassTitle;
    }

    protected String[] getComparatorTitle() {
        return mComparatorTitle;
    }

    protected void onRegisterReceiver() {
        mReceiver = new MinePartsReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, mFilter);
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData() {
        onRegisterReceiver();

        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        mApp.getSQLiteHelper().queryPartsClass(mApp, team_id, user_id, mPartsData);

        // One slot per category plus "全部类型" at index 0, so 3 categories give 4 titles, and menu
        // index i maps to category i-1.
        mClassTitle = new String[mPartsData.getPartsCListSize() + 1];
        mClassTitle[0] = "全部类型";
        for (int i = 0; i < mPartsData.getPartsCListSize(); i++) {
            int cid = mPartsData.getPartsCListItem(i);
            PartsCItem mItem = mPartsData.getPartsCMap(cid);
            mClassTitle[i + 1] = mItem.getClass_name();
        }

        mActivity.onClassSift(mClassTitle);

        onShowData();
    }

    protected void onHeadLoading() {
        byte[] cmd = mPackage.onGetPrivatePartsList();
        mApp.getTcpManager().onAddSendData(false, cmd);
    }

    /**
     * An index past the title array leaves the current category unchanged, but the list and totals
     * are still recomputed.
     */
    protected void onSiftMenu(int index) {
        if (index < mClassTitle.length) {
            class_index = index;
        }
        onShowList();
    }

    protected void onComparatorMenu(int index) {
        type_comparator = index;
        onCollections();
    }

    protected void onShowData() {
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        mApp.getSQLiteHelper().queryParts(mApp, team_id, user_id, mPartsData);
        onCollections();
    }

    protected void onCollections() {
        // Sorts PartsData's own list in place. onShowList walks that list in order, so the
        // filtered list inherits the sort.
        Collections.sort(mPartsData.getPartsList(), new MinePartsComparator(mPartsData, type_comparator));
        onShowList();
    }

    /**
     * ccid stays 0 for "all types" and is ignored then, because the filter below only applies when
     * class_index is not 0.
     */
    protected void onShowList() {
        int pid, ccid = 0;
        PartsItem mItem;
        // index 0 is "all types", class entries start at 1
        if (class_index - 1 >= 0 && class_index - 1 < mPartsData.getPartsCListSize()) {
            ccid = mPartsData.getPartsCListItem(class_index - 1);
        }

        int new_count = 0, old_count = 0, over_count = 0;
        ArrayList<Integer> mList = new ArrayList<Integer>();
        for (int i = 0; i < mPartsData.getPartsListSize(); i++) {
            pid = mPartsData.getPartsListItem(i);
            mItem = mPartsData.getPartsMap(pid);
            if (class_index != 0 && mItem.getCid() != ccid) {
                continue;
            }
            // Only parts whose isInput() is true are listed and counted.
            if (mItem.isInput()) {
                // A positive count adds to its own total, while zero or negative counts add their
                // size to overdraft. For example, count 5 with old count -2 gives new 5, old 0 and
                // overdraft 2.
                if (mItem.getMineParts().getCount() > 0) {
                    new_count += mItem.getMineParts().getCount();
                } else {
                    over_count += -mItem.getMineParts().getCount();
                }

                if (mItem.getMineParts().getOld_count() > 0) {
                    old_count += mItem.getMineParts().getOld_count();
                } else {
                    over_count += -mItem.getMineParts().getOld_count();
                }
                mList.add(pid);
            }
        }

        mPartsList.clear();
        mPartsList.addAll(mList);

        mActivity.onShowNew("" + new_count);
        mActivity.onShowOld("" + old_count);
        mActivity.onShowOverdraft("" + over_count);

        mActivity.onNotifyDataSetChanged();
    }

    /**
     * Uses case-sensitive substring matching on name, full and initial across every part in
     * PartsData, ignoring the category filter and isInput. An empty or null query gives no
     * results.
     */
    protected void onSearchList(String str) {
        int pid;
        PartsItem mItem;
        mSearchList.clear();

        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < mPartsData.getPartsListSize(); i++) {
                pid = mPartsData.getPartsListItem(i);
                mItem = mPartsData.getPartsMap(pid);

                if (mItem.getName().indexOf(str) != -1 || mItem.getFull().indexOf(str) != -1 ||
                    mItem.getInitial().indexOf(str) != -1) {
                    mSearchList.add(pid);
                }
            }
        }
        mActivity.onNotifySearchSetChanged();
    }

    /**
     * The bounds check drops a click on the refresh header, which arrives as position -1 after the
     * activity's offset.
     */
    protected void onItemClick(int position) {
        if (position >= 0 && position < mPartsList.size()) {
            int pid = mPartsList.get(position);
            onGotInfo(mPartsData.getPartsMap(pid));
        }
    }

    protected void onSearchItemClick(int position) {
        if (position >= 0 && position < mSearchList.size()) {
            int pid = mSearchList.get(position);
            onGotInfo(mPartsData.getPartsMap(pid));
        }
    }

    /**
     * Hands the chosen PartsItem to the detail screen as the "parts_item" extra.
     */
    protected void onGotInfo(PartsItem mItem) {
        Intent in = new Intent(mActivity, MinePartsInfoActivity.class);
        in.putExtra("parts_item", mItem);
        mActivity.startActivity(in);
    }

    /**
     * Ends the header refresh animation, then rebuilds the list from the local database through
     * the query, sort and filter chain.
     */
    protected void onRevGetPrivatePartsList(String json) {
        mActivity.onRefreshComplete();
        onShowData();
    }
}
