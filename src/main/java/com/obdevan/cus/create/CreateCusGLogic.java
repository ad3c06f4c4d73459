/*
 * Drives group creation: it loads the user's customer data from SQLite, lets the user pick a
 * parent group through CreateCusGSActivity, checks the name and parent, and sends a create request
 * through the TCP manager. The reply arrives as a broadcast handled by CreateCusGReceiver; the new
 * group then gets its id and spelling fields, is stored locally and is returned to the caller with
 * result code 12088.
 */
package com.obdevan.cus.create;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.obdevan.cus.CusData;
import com.obdevan.cus.CusGItem;
import com.obdevan.cus.CusPackage;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TransToSpellLogic;

public class CreateCusGLogic {

	private CreateCusGActivity mActivity;

	private CreateCusGReceiver mReceiver;
	private TeamApplication mApp;
	private CusPackage mPackage;
	private TeamToast mToast;
	private TransToSpellLogic mSpell;
	
	private CusGItem mItem;
	private CusData mCusData;

	public CreateCusGLogic(CreateCusGActivity activity) {
		this.mActivity=activity;
		mApp=(TeamApplication) activity.getApplication();
		mPackage=CusPackage.getInstance(mApp);
		mToast=TeamToast.getToast(activity);
		mSpell=TransToSpellLogic.getInstance();

		mItem=new CusGItem();
		mCusData=new CusData();

		// A missing parent_id extra leaves 0, which onInitData shows as an empty parent and
		// onCreateFac rejects.
		mItem.setParent_id(activity.getIntent().getIntExtra("parent_id", 0));
	}

	protected void onRegisterReceiver(){
		mReceiver = new CreateCusGReceiver(this);
		IntentFilter filter=new IntentFilter("com.quadalix.service.data.JsonClient.Action");
		// From Android 13 the export flag is passed, and RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps out.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData(){
		int team_id=mApp.getTeamInfo().getTeam_id();
		int user_id=mApp.getUserInfo().getUser_id();
		// mCusData must be filled before the parent name lookups below and in onActivityResult.
		mApp.getSQLiteHelper().queryCusData(mApp, team_id, user_id, mCusData);
		onRegisterReceiver();
		
		if(mItem.getParent_id()==0){
			mActivity.onShowParent("");
		}else{
			String gname=mCusData.getCusGMap(mItem.getParent_id()).getGname();
			mActivity.onShowParent(gname);
		}
	}
	
	protected void onGotParent(){
		Intent intent = new Intent(mActivity,CreateCusGSActivity.class);
		intent.putExtra("parent_id", mItem.getParent_id());
		// Request code 1; the picker answers with result code 12053, which onActivityResult
		// handles.
		mActivity.startActivityForResult(intent,1);
	}

	protected void onCreateFac(String name){

		if(TextUtils.isEmpty(name)){
			mToast.showToast("分组名称不能为空");
		}else if(mItem.getParent_id()==0){
			mToast.showToast("上级分组不能为空");
		}else{
			mItem.setGname(name);
			onCreateCustomerGroup();
		}
	}

	protected void onCreateCustomerGroup(){
		mActivity.onShowProgressDialog();
		byte[] data=mPackage.onCreateCustomerGroup(mItem);
		mApp.getTcpManager().onAddSendData(false,data);
	}

	protected void onRevCreateCustomerGroup(String result){
		mActivity.onCancelProgressDialog();
		int state=mPackage.getJsonResult(result);
		// Any state below 20000 counts as success; anything else only shows a failure toast and
		// keeps the screen open.
		if(state<20000){
			int gid=mPackage.getGid(result);
			mItem.setGid(gid);
			// getSpells returns the full spelling at index 0 and the initials at index 1.
			String[] final_spell=mSpell.getSpells(mItem.getGname());
			mItem.setFull(final_spell[0]);
			mItem.setInitial(final_spell[1]);
			int team_id=mApp.getTeamInfo().getTeam_id();
			int user_id=mApp.getUserInfo().getUser_id();
			mApp.getSQLiteHelper().insertCusGItem(mApp, team_id, user_id, mItem);
			Intent intent = new Intent();
			intent.putExtra("cus_groud_item", mItem);
			mActivity.setResult(12088, intent);
			mActivity.finish();
		}else{
			mToast.showToast("创建失败");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 12053 with data updates the parent; a cancelled picker leaves the current
		// parent as it was.
		if(resultCode==12053){
			if(data!=null){
				mItem.setParent_id(data.getIntExtra("parent_id", 0));
				String gname=mCusData.getCusGMap(mItem.getParent_id()).getGname();
				mActivity.onShowParent(gname);
			}
		}
	}
}
