/*
 * Holds settlement bills as an ordered list of bill ids plus a map from id to SettleItem; the list
 * gives the display order and the map keeps one item per id.
 */
package com.lanvelin.order.settle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SettleData {

    private ArrayList<Integer> mSettleList = new ArrayList<Integer>();
    private LinkedHashMap<Integer, SettleItem> mSettleMap = new LinkedHashMap<Integer, SettleItem>();

    public ArrayList<Integer> getSettleList() {
        // Returns the live list, so changes made by callers show up here.
        return mSettleList;
    }

    public int getSettleListItem(int position) {
        return mSettleList.get(position);
    }

    public int getSettleListSize() {
        return mSettleList.size();
    }

    public void addSettleList(int bill_id) {
        mSettleList.add(bill_id);
    }

    /**
     * Takes an Integer so that remove(Object) deletes the first matching id rather than the
     * element at that index; removing id 7 from [3, 7] leaves [3].
     */
    public void removeSettleList(Integer order_id) {
        mSettleList.remove(order_id);
    }

    public void clearSettleList() {
        mSettleList.clear();
    }

    /**
     * Never returns null: an unknown id gets a new SettleItem with only its bill id set, and that
     * item is stored for later lookups.
     */
    public SettleItem getSettleMap(int bill_id) {
        SettleItem mItem = mSettleMap.get(bill_id);
        if (mItem == null) {
            mItem  = new SettleItem();
            mItem.setBill_id(bill_id);
            mSettleMap.put(bill_id, mItem);
        }
        return mItem;
    }
}
