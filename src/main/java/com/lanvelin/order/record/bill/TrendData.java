/*
 * Gathers the data for the order-trend screen. It holds ordered lists of time, user and tid keys
 * beside maps of per-key records. It also keeps x-axis labels, three chart series and running
 * totals. Each map getter looks up its key and creates the record if it is absent, so a lookup
 * never returns null. The lists decide which keys are shown and in what order. The three series
 * are created once and changed in place, so callers that toggle their hide flags change what the
 * next chart draw shows.
 */
package com.lanvelin.order.record.bill;

import com.quadalix.view.chart.TrendChartItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TrendData {
    /**
     * Time keys are kept in insertion order, and addTimeList keeps them unique; mTimeMap keys the
     * matching TrendItem by the same value.
     */
    private ArrayList<Long> mTimeList;
    private LinkedHashMap<Long, TrendItem> mTimeMap;

    /**
     * addUserList skips duplicate uids, but addAllUserList appends as given, so the list can hold
     * duplicates after a bulk add.
     */
    private ArrayList<Integer> mUserList;
    private LinkedHashMap<Integer, TUserItem> mUserMap;

    /**
     * No add method here checks for duplicates, and the adapter builds one row for each entry in
     * this list.
     */
    private ArrayList<Integer> mTList;
    private LinkedHashMap<Integer, TTempItem> mTMap;

    /**
     * Starts with a single "0" label so the chart has an x axis before any data arrives.
     */
    private String[] xText;

    /**
     * Series colours are opaque ARGB values; the adapter reads the hide flags of these same
     * objects.
     */
    private TrendChartItem mAllItem;
    private TrendChartItem mCompleteItem;
    private TrendChartItem mCollectItem;

    /**
     * Totals for the whole range; the adapter divides by order_all to get each row's percentage.
     */
    private int order_all;
    private int complete;
    private long time;
    private double real_money;
    private double should_charge;
    private double collect_charge;

    public TrendData() {
        mTimeList = new ArrayList<>();
        mTimeMap = new LinkedHashMap<>();

        mUserList = new ArrayList<>();
        mUserMap = new LinkedHashMap<>();

        mTList = new ArrayList<>();
        mTMap = new LinkedHashMap<>();

        xText = new String[]{"0"};

        mAllItem = new TrendChartItem();
        mAllItem.setColor(0xffff9600);

        mCompleteItem = new TrendChartItem();
        mCompleteItem.setColor(0xff86a5e5);

        mCollectItem = new TrendChartItem();
        mCollectItem.setColor(0xff249b23);

        order_all = 0;
        complete = 0;
        time = 0;
        real_money = 0;
        should_charge = 0;
        collect_charge = 0;
    }

    /**
     * Returns the live list, so changes made by callers affect this object directly.
     */
    public ArrayList<Long> getTimeList() {
        return mTimeList;
    }

    public int getTimeListSize() {
        return mTimeList.size();
    }

    public long getTimeListItem(int index) {
        return mTimeList.get(index);
    }

    /**
     * contains is a linear scan, so each add costs time in proportion to the list length.
     */
    public void addTimeList(long time) {
        if(!mTimeList.contains(time)) {
            mTimeList.add(time);
        }
    }

    public void clearTimeList() {
        mTimeList.clear();
    }

    /**
     * Get-or-create: even a read-only lookup of a new time inserts a TrendItem whose time is
     * already set.
     */
    public TrendItem getTimeMap(long key) {
        TrendItem item = mTimeMap.get(key);
        if(item == null) {
            item = new TrendItem();
            item.setTime(key);
            mTimeMap.put(key, item);
        }
        return item;
    }

    /**
     * Clears the time records and resets every total, but leaves mTimeList, xText and the chart
     * series unchanged; clearTimeList must be called separately.
     */
    public void clearTimeMap() {
        mTimeMap.clear();
        order_all = 0;
        complete = 0;
        time = 0;
        real_money = 0;
        should_charge = 0;
        collect_charge = 0;
    }

    public ArrayList<Integer> getUserList() {
        return mUserList;
    }

    public int getUserListItem(int index) {
        return mUserList.get(index);
    }

    public int getUserListSize() {
        return mUserList.size();
    }

    public boolean containsUserList(int uid) {
        return mUserList.contains(uid);
    }

    public void addUserList(int uid) {
        if(!mUserList.contains(uid)) {
            mUserList.add(uid);
        }
    }

    /**
     * Unlike addUserList, this does not skip uids that are already present.
     */
    public void addAllUserList(ArrayList<Integer> uidList) {
        mUserList.addAll(uidList);
    }

    public void clearUserList() {
        mUserList.clear();
    }

    /**
     * Get-or-create, as with getTimeMap; no method here clears mUserMap, so entries survive
     * clearUserList and are reused for the same uid.
     */
    public TUserItem getUserMap(int key) {
        TUserItem item = mUserMap.get(key);
        if(item == null) {
            item = new TUserItem();
            item.setUid(key);
            mUserMap.put(key, item);
        }
        return item;
    }

    public ArrayList<Integer> getTList() {
        return mTList;
    }

    public int getTListSize() {
        return mTList.size();
    }

    /**
     * Appends even if the tid is already present, which adds another adapter row for it.
     */
    public void addTList(int tid) {
        mTList.add(tid);
    }

    public void addAllTList(ArrayList<Integer> tList) {
        mTList.addAll(tList);
    }

    public int getTListItem(int index) {
        return mTList.get(index);
    }

    public boolean containsTList(int tid) {
        return mTList.contains(tid);
    }

    public void clearTList() {
        mTList.clear();
    }

    /**
     * Get-or-create, as with getTimeMap; no method here clears mTMap, so an entry survives
     * clearTList and is returned again for the same tid.
     */
    public TTempItem getTMap(int key) {
        TTempItem item = mTMap.get(key);
        if(item == null) {
            item = new TTempItem();
            item.setTid(key);
            mTMap.put(key, item);
        }
        return item;
    }

    public String[] getxText() {
        return xText;
    }

    /**
     * Stores the array reference as given and does not copy it.
     */
    public void setxText(String[] xText) {
        this.xText = xText;
    }

    public TrendChartItem getAllItem() {
        return mAllItem;
    }

    public TrendChartItem getCompleteItem() {
        return mCompleteItem;
    }

    public TrendChartItem getCollectItem() {
        return mCollectItem;
    }

    public int getOrder_all() {
        return order_all;
    }

    public void setOrder_all(int order_all) {
        this.order_all = order_all;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getReal_money() {
        return real_money;
    }

    public void setReal_money(double real_money) {
        this.real_money = real_money;
    }

    public double getShould_charge() {
        return should_charge;
    }

    public void setShould_charge(double should_charge) {
        this.should_charge = should_charge;
    }

    public double getCollect_charge() {
        return collect_charge;
    }

    public void setCollect_charge(double collect_charge) {
        this.collect_charge = collect_charge;
    }
}
