/*
 * Holds the state of the folder-creation screen and performs its steps. That state is the typed
 * name, the upload and visibility choices, and the keeper and member uid lists filled from the two
 * pickers. onCreate checks the input, builds a request with KnowledgePackage and queues it on the
 * app's TCP manager. The reply comes back through CreateReceiver to onRevCreateKnowledgeClass,
 * which closes the dialog and returns the new folder to the caller. Choice and list changes end
 * with a refresh request to the activity.
 */
package com.obdevan.knowledge.create;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.obdevan.knowledge.FClassItem;
import com.obdevan.knowledge.KnowledgePackage;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CreateLogic {

	private CreateActivity mActivity;
	private TeamApplication mApp;
	private TeamToast mToast;
	private CreateReceiver mReceiver;
	
	/**
	 * True when only keepers may upload; it is sent as 1, otherwise as 0.
	 */
	private boolean isKeeper;
	/**
	 * True when visibility is limited to the uids in mUserList.
	 */
	private boolean isUser;
	
	/**
	 * Folder type taken from the launching intent's "type" extra, or 0 if absent.
	 */
	private final int type;
	
	private String folder_name;
	private ArrayList<Integer> mKeeperList;
	private ArrayList<Integer> mUserList;
	
	private KnowledgePackage mPackage;

	public CreateLogic(CreateActivity mActivity){
		
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		
		type = mActivity.getIntent().getIntExtra("type", 0);
		
		mUserList = new ArrayList<Integer>();
		mKeeperList = new ArrayList<Integer>();
		
		mPackage = KnowledgePackage.getInstance(mApp);
		mToast = TeamToast.getToast(mActivity);
	}

	protected ArrayList<Integer> getKeeperList() {
		return mKeeperList;
	}

	protected ArrayList<Integer> getUserList() {
		return mUserList;
	}
	
	protected boolean isKeeper(){
		return isKeeper;
	}

	protected boolean isUser(){
		return isUser;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new CreateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onSetUser(boolean isUser){

		this.isUser = isUser;
		if(isUser){
			mActivity.onSetVisibility(View.VISIBLE);
		}else{
			mActivity.onSetVisibility(View.GONE);
		}
		mActivity.onNotifyDataSetChanged();
	}

	protected void onUpdate(boolean isKeeper){
		this.isKeeper = isKeeper;
		mActivity.onNotifyDataSetChanged();
	}

	protected void onAddKeeper(int num){

		// Acts only on the trailing add cell: with 2 keepers the grid has 3 cells, and only
		// position 2 opens the picker, so taps on existing keepers are ignored.
		if(mKeeperList.size() == num){
			Intent intent = new Intent(mActivity, KeeperUserActivity.class);
			intent.putIntegerArrayListExtra("SelectList", mKeeperList);
			// Both pickers use request code 1, so onActivityResult tells them apart by result code
			// instead.
			mActivity.startActivityForResult(intent, 1);
		}
	}

	protected void onAddSeeUser(){

		Intent intent = new Intent(mActivity, SeeUserActivity.class);
		intent.putIntegerArrayListExtra("SelectList", mUserList);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// 12046 is the code KeeperUserLogic returns and 12047 the code SeeUserLogic returns; any
		// other result changes nothing.
		if(resultCode == 12046){
			
			ArrayList<Integer> list = data.getIntegerArrayListExtra("SelectList");
			if(list != null){
				
				// The list is replaced in place rather than swapped, because the adapters read it
				// through getKeeperList on each call.
				mKeeperList.clear();
				mKeeperList.addAll(list);
				mActivity.onNotifyDataSetChanged();
			}
		}else if(resultCode == 12047){

			ArrayList<Integer> list = data.getIntegerArrayListExtra("SelectList");
			if(list != null){
				
				mUserList.clear();
				mUserList.addAll(list);
				mActivity.onNotifyDataSetChanged();
			}
		}
	}
	
	protected void onTextChanaged(String temp){
		folder_name = temp;
	}
	
	protected void onCreate(){
		
		// isEmpty also covers null, the value before any text is typed.
		if (TextUtils.isEmpty(folder_name)) {
			mToast.showToast("模块名称不能为空");
			return;
		}
		
		if (mKeeperList.size() == 0) {
			mToast.showToast("管理员不能为空");
			return;
		}
		
		// An empty member list is an error only in members mode.
		if(isUser){
			if(mUserList.size() == 0){
				mToast.showToast("可见范围不能为空");
				return;
			}
		}
		
		onCreateKnowledgeFolder();
	}
	
	private void onCreateKnowledgeFolder(){
		
		// open_uids stays empty when the folder is open to all. Otherwise it is the members plus
		// each keeper not already among them, so members [5,7] and keepers [7,9] give [5,7,9].
		ArrayList<Integer> open_uids = new ArrayList<Integer>();//对成员开放的列表
		
		if(isUser){//对指定成员开放
			open_uids.addAll(mUserList);
			for( int i = 0; i < mKeeperList.size(); i++ ){
				int uid = mKeeperList.get(i);
				if( mUserList.contains(uid) )
					continue;
				open_uids.add(uid);
			}
		}
		
		mActivity.onShowProgressDialog();
		
		byte[] buf = mPackage.onCreateKnowledgeClass(folder_name, type, ( isKeeper ? 1 : 0 ), mKeeperList, open_uids);
		mApp.getTcpManager().onAddSendData(false, buf);
	}
	
	protected void onRevCreateKnowledgeClass(String json){
		
		int[] result = mPackage.onRevCreateKnowledgeClass(json);
		mActivity.onCancelProgressDialog();
		
		// A first value below 20000 counts as success, and result[1] is then used as the new class
		// id.
		if(result[0] < 20000){
			
			FClassItem item = new FClassItem();
			item.setClass_id(result[1]);
			item.setClass_type(0);
			item.setUpload_type(isKeeper ? 1 : 0);
			item.setCname(folder_name);
			
			Intent intent = new Intent();
			intent.putExtra("class_item", item);
			// The created item is returned to the caller with result code 12052 before the screen
			// closes.
			mActivity.setResult(12052, intent);
			mActivity.finish();
		}else{
			mToast.showToast("创建失败");
		}
	}
}
