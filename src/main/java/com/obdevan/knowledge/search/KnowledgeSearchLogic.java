/*
 * Holds the search state and drives the round trip: onSearch queues a request on the app's TCP
 * manager, and the registered receiver hands the reply to onRevSearchKnowledgeFile, which sorts
 * the results and copies them into the list the adapter reads. Registration must precede a search
 * and be undone with onUnRegisterReceiver.
 */
package com.obdevan.knowledge.search;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.file.FileRecvCheck;
import com.obdevan.knowledge.KnowledgePackage;
import com.obdevan.knowledge.info.FileItem;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

public class KnowledgeSearchLogic {
	
	private KnowledgeSearchActivity mActivity;
	private TeamApplication mApp;
	private KnowledgePackage mPackage;
	private KnowledgeSearchReceiver mReceiver;
	
	private SearchData mSearchData;
	/**
	 * Copy of the sorted ids that the adapter and item clicks index by position.
	 */
	private ArrayList<Integer> mFileList;

	public KnowledgeSearchLogic(KnowledgeSearchActivity activity) {
		super();
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mPackage = KnowledgePackage.getInstance(mApp);
		this.mSearchData = new SearchData();
		this.mFileList = new ArrayList<Integer>();
	}

	protected ArrayList<Integer> getFileList() {
		return mFileList;
	}

	protected SearchData getSearchData() {
		return mSearchData;
	}

	protected void onRegisterReceiver(){
		mReceiver = new KnowledgeSearchReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		// From API 33 the receiver is registered as not exported, so other apps cannot send
		// broadcasts to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onSearch(String search_text){ 
		mActivity.onShowProgressDialog();
		
		byte[] send_data = mPackage.onSearchKnowledgeFile(search_text);
		mApp.getTcpManager().onAddSendData(false, send_data);
	}
	
	protected void onRevSearchKnowledgeFile(String json){
		mPackage.onRevSearchKnowledgeFile(json, mSearchData);
		mActivity.onCancelProgressDialog();
		// Sorted newest first before copying, so positions in mFileList match the display order.
		Collections.sort(mSearchData.getFileList(), new FileSComparator(mSearchData));
		
		// Cleared then refilled so ids from an earlier search do not remain.
		mFileList.clear();
		mFileList.addAll(mSearchData.getFileList());
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onItemClick(int position){
		// The position comes from the list view and indexes mFileList, the same list the adapter
		// drew.
		int file_id = mFileList.get(position);
		FileItem mFileItem = mSearchData.getFileMap(file_id);
		
		Intent intent = new Intent(mActivity, FileRecvCheck.class);
		intent.putExtra("File_url", mFileItem.getFurl());
		intent.putExtra("File_size", mFileItem.getFsize());
		intent.putExtra("File_name", mFileItem.getFname());
		mActivity.startActivity(intent);
	}
	
}
