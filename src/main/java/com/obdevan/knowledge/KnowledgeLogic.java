/*
 * Loads and edits the knowledge folder list. A pull refresh sends a folder list request over the
 * app's TCP manager, and the registered receiver passes the JSON reply to
 * onRevGetKnowledgeFolderList. There KnowledgePackage parses the reply into mFClassData before the
 * display list is refilled. Results returned by child screens update the same data locally without
 * a new request. mClassList and the class list inside mFClassData are separate lists, and each
 * change to the ids here is applied to both.
 */
package com.obdevan.knowledge;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.obdevan.knowledge.create.CreateActivity;
import com.obdevan.knowledge.info.KnowledgeInfoActivity;
import com.obdevan.knowledge.search.KnowledgeSearchActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class KnowledgeLogic {

	private KnowledgeActivity mActivity;
	private KnowledgeReceiver mReceiver;
	private TeamApplication mApp;
	
	/**
	 * 	我的知识库整体数据结构
	 */
	private FClassData mFClassData;
	
	/**
	 * 	我的知识库数据结构列表
	 */
	private ArrayList<Integer> mClassList;
	
	private KnowledgePackage mPackage;
	
	
	protected KnowledgeLogic(KnowledgeActivity activity) {
		
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mFClassData = new FClassData();
		this.mPackage = KnowledgePackage.getInstance(mApp);
		// A separate list refilled from mFClassData; the adapter reads this one for its rows.
		this.mClassList = new ArrayList<Integer>();
	}
	
	protected FClassData getFClassData() {
		return mFClassData;
	}

	protected ArrayList<Integer> getClassList() {
		return mClassList;
	}

	protected void onRegisterReceiver() {
		
		mReceiver = new KnowledgeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		
		onRegisterReceiver();
		
		if (mApp.getTeamInfo().getIs_admin() == 1) {
			mActivity.onShowVisibility(View.VISIBLE);
		} else {
			mActivity.onShowVisibility(View.GONE);
		}
	}
	
	protected void onHeadLoading() {
		
		onGetKnowledgeFolderList();
	}
	
	protected void onGetKnowledgeFolderList() {
		
		byte[] buff = mPackage.onGetKnowledgeFolderList();
		mApp.getTcpManager().onAddSendData(false, buff);
	}
	
	protected void onRevGetKnowledgeFolderList(String json) {
		
		// Parsing fills mFClassData first, so the copied ids and the items the adapter looks up
		// come from the same reply.
		mPackage.onRevGetKnowledgeFolderList(json, mFClassData);
		
		mClassList.clear();
		mClassList.addAll(mFClassData.getClassList());
		
		mActivity.onNotifyDataSetChanged();
		mActivity.onRefreshComplete();
	}
	
	protected void onGotCreate() {
		
		Intent mIntent = new Intent(mActivity, CreateActivity.class);
		mActivity.startActivityForResult(mIntent, 1);
	}
	
	protected void onGotSearch() {
		
		Intent mIntent = new Intent(mActivity, KnowledgeSearchActivity.class);
		mActivity.startActivity(mIntent);
	}
	
	protected void onItemClick(FClassItem item) {
		
		Intent mIntent = new Intent(mActivity, KnowledgeInfoActivity.class);
		mIntent.putExtra("class_item", item);
		mActivity.startActivityForResult(mIntent, 1);
	}
	
	protected void onMineClick() {
		
		// Opens the first M class item with "isMine" set and awaits no result. If that list is
		// empty, the click does nothing.
		if (mFClassData.getMClassListSize() > 0) {
			
			int class_id = mFClassData.getMClassListItem(0);
			FClassItem mItem = mFClassData.getClassMap(class_id);
			
			Intent intent = new Intent(mActivity, KnowledgeInfoActivity.class);
			intent.putExtra("class_item", mItem);
			intent.putExtra("isMine", true);
			mActivity.startActivity(intent);
		}
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Branches on resultCode only. The first code updates the folder's name, and the second
		// drops its id from both lists. The third copies name, type and upload type into the map
		// and appends the id to both lists.
		if (resultCode == 12048) {
			
			if (data != null) {
				
				FClassItem mItem = data.getParcelableExtra("class_item");
				FClassItem mFClass = mFClassData.getClassMap(mItem.getClass_id());
				mFClass.setCname(mItem.getCname());
				mActivity.onNotifyDataSetChanged();
			}
			
		} else if (resultCode == 12051) {
			
			if (data != null) {
				
				FClassItem mItem = data.getParcelableExtra("class_item");
				mFClassData.removeClassList(mItem.getClass_id());
				// The cast picks remove(Object), so the id value is removed rather than the entry
				// at that index.
				mClassList.remove((Integer)mItem.getClass_id());
				mActivity.onNotifyDataSetChanged();
			}

		} else if (resultCode == 12052) {
			
			if (data != null) {
				
				FClassItem mItem = data.getParcelableExtra("class_item");
				// getClassMap creates the map entry when the id is new, so this branch also works
				// for a folder that was not loaded before.
				FClassItem mFClass = mFClassData.getClassMap(mItem.getClass_id());
				mFClass.setCname(mItem.getCname());
				mFClass.setClass_type(mItem.getClass_type());
				mFClass.setUpload_type(mItem.getUpload_type());
				
				mFClassData.addClassList(mItem.getClass_id());
				mClassList.add(mItem.getClass_id());
				
				mActivity.onNotifyDataSetChanged();
			}
		}
	}
}
