/*
 * Keeps the ordered app ids shown on the home grid, plus a cache holding one AppItem per id;
 * callers read ids by position, then fetch each id's item.
 */
package com.quadalix.cn.main;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AppData {

    private ArrayList<AppId> mAppList = new ArrayList<AppId>();
    private LinkedHashMap<AppId, AppItem> mAppMap = new LinkedHashMap<AppId, AppItem>();

    public ArrayList<AppId> getAppList() {
        return mAppList;
    }

    public AppId getAppListItem(int index){
        return mAppList.get(index);
    }

    public int getAppListSize(){
        return mAppList.size();
    }

    public void addAppList(AppId id) {
        mAppList.add(id);
    }

    public void clearAppList() {
        mAppList.clear();
    }

    /**
     * Creates and stores an item, stamped with its id, on the first lookup for that id, so the
     * result is never null.
     */
    public synchronized AppItem getAppMap(AppId id){
        AppItem item = mAppMap.get(id);
        if(item == null){
            item = new AppItem();
            item.setWorkId(id);
            mAppMap.put(id, item);
        }
        return item;
    }

}
