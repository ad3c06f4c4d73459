/*
 * Holds part change-log entries as an ordered list of log ids plus a map from id to MineLogItem.
 * getLogMap creates and stores an empty item on its first lookup, so callers fill that item in
 * place and later reads return the same instance.
 */
package com.obdevan.parts.mine.info;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @brief 我的部件变化日志数据类
 *
 */
public class MineLogData {

    private ArrayList<Integer> mLogList;
    private LinkedHashMap<Integer, MineLogItem> mLogMap;

    public MineLogData(){
        mLogList = new ArrayList<Integer>();
        mLogMap = new LinkedHashMap<Integer, MineLogItem>();
    }

    public ArrayList<Integer> getLogList(){
        return mLogList;
    }

    /**
     * The argument is a list index, not a log id.
     */
    public int getLogListItem(int id){
        return mLogList.get(id);
    }

    public int getLogListSize(){
        return mLogList.size();
    }

    public void addLogList(int id){
        mLogList.add(id);
    }

    public void clearLogList() {
        mLogList.clear();
    }

    public MineLogItem getLogMap(int id){

        MineLogItem item = mLogMap.get(id);

        if(item == null){
            item = new MineLogItem();
            item.setId(id);
            mLogMap.put(id, item);
        }

        return item;
    }

}
