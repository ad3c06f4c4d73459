package com.quadalix.cn.pubnotice;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Keeps notice ids in display order alongside a map from id to data. The list can be cleared
 * without dropping cached data.
 */
public class NoticeDataManager {
	
	private ArrayList<Integer> msgIdList;
	private LinkedHashMap<Integer, NoticeData> msgMap;
	
	public NoticeDataManager(){
		msgIdList = new ArrayList<Integer>();
		msgMap = new LinkedHashMap<Integer,NoticeData>();
	}
	
	public void clearData(){
		msgIdList.clear();
		msgMap.clear();
	}

	public void clearNoticeDataList(){
		msgIdList.clear();
	}

	/**
	 * A repeated id keeps its original list position but has its data replaced.
	 */
	public void addNoticeData(NoticeData msg){
		int noticeId = msg.getMsgId();
		if(!msgIdList.contains(noticeId)){
			msgIdList.add(noticeId);
		}
		msgMap.put(noticeId, msg);
	}
	
	public ArrayList<Integer> getMsgIdList(){
		return msgIdList;
	}
	
	/**
	 * An unknown id creates and stores an empty record, so this never returns null. The new record
	 * is not added to the id list.
	 */
	public NoticeData getNoticeData(int noticeId){
		if(!msgMap.containsKey(noticeId)){
			msgMap.put(noticeId, new NoticeData());
		}
		return msgMap.get(noticeId);
	}

}
