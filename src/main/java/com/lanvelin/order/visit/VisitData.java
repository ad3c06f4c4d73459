/*
 * Keeps the display order of visit ids in a list and the items themselves in a map keyed by id.
 * The two are independent: clearing the list leaves every cached item in the map.
 */
package com.lanvelin.order.visit;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class VisitData {

    private ArrayList<Integer> mVisitList;
    private LinkedHashMap<Integer, VisitItem> mVisitMap;

    public VisitData() {
        mVisitList = new ArrayList<Integer>();
        mVisitMap = new LinkedHashMap<Integer, VisitItem>();
    }

    public ArrayList<Integer> getVisitList() {
        return mVisitList;
    }

    public int getVisitListItem(int position) {
        return mVisitList.get(position);
    }

    public int getVisitListSize() {
        return mVisitList.size();
    }

    public void addVisitList(int bill_id) {
        mVisitList.add(bill_id);
    }

    public void clearVisitList() {
        mVisitList.clear();
    }

    public VisitItem getVisitMap(int bill_id) {
        // Never returns null. An unknown id gets a new item holding just that id, which is stored,
        // so any later lookup returns the same object.
        VisitItem mItem = mVisitMap.get(bill_id);
        if (mItem == null) {
            mItem = new VisitItem();
            mItem.setBill_id(bill_id);
            mVisitMap.put(bill_id, mItem);
        }
        return mItem;
    }
}
