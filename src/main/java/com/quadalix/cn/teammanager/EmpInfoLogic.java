/*
 * Drives the employee detail screen. It loads the cached StaffItem for the "uid" extra, fills the
 * activity's fields, then asks the server for fresh details. Requests go out through the app's TCP
 * manager, and replies come back as broadcasts that EmpInfoReceiver routes to onRevEmployeInfo or
 * onRevDeleteEmployee. Role changes, deletion, photo viewing and position or department edits all
 * start here. Edit screens report back through onActivityResult, and result codes tell the parent
 * screen what changed. The receiver is registered in initData and must be unregistered by the
 * activity when it ends.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.DepartPackage;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.login.LoginPackage;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.service.R;
import com.lanvelin.share.ShareData;
import com.lanvelin.share.ShareLogic;
import com.obdevan.role.RoleClient;
import com.obdevan.role.RoleItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class EmpInfoLogic {
	
	private TeamPackage mPackage;
	private DepartPackage mDepartPackage;
	private LoginPackage mLoginPackage;

	private TeamApplication mApp;
	private EmpInfoActivity mActivity;

	private ShareLogic mShareLogic;
	
	private TeamToast mToast;
	private EmpInfoReceiver mReceiver;
	
	private StaffItem mStaffItem;
	
	/**
	 * Taken from the launching intent and 0 when the extra is absent; delete replies are matched
	 * against it.
	 */
	private final int userId;
	
	public EmpInfoLogic(EmpInfoActivity activity){
		
		mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = TeamPackage.getInstance(mApp);
		mLoginPackage = LoginPackage.getInstance(mApp);
		mDepartPackage = DepartPackage.getInstance(mApp);
		mToast = TeamToast.getToast(activity);
		userId = activity.getIntent().getIntExtra("uid", 0);
		mStaffItem = mApp.getDepartData().getStaffMap(userId);
		mShareLogic = ShareLogic.getInstance(mApp);
	}
	
	protected void onRegisterReceiver(){
		
		mReceiver = new EmpInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		// On API 33 and up the receiver is registered as not exported, so only broadcasts sent by
		// this app reach it.
		if(Build.VERSION.SDK_INT >= 33){
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		
		mActivity.unregisterReceiver(mReceiver);
	}
	
	public StaffItem getStaffItem(){
		return mStaffItem;
	}
	
	protected ShareData getShareData(){
		return mShareLogic.getUserInfoShare();
	}
	
	/**
	 * Maps the member's role id to its position in the app's role list, for preselecting the role
	 * picker. For example, a rid list of [3, 7, 9] with role 7 gives 1. It returns 0 when no entry
	 * matches.
	 */
	protected int getRoleIndex(){
		RoleItem item = RoleClient.onGetRole(mApp, mStaffItem.getUser_role_id());
		for (int i = 0; i < mApp.getRoleData().getRoleListSize(); i++) {
			int rid = mApp.getRoleData().getRoleListItem(i);
			if(item.getRid() == rid){
				return i;
			}
		}
		return 0;
	}
	
	protected void initData(){
		
		// Cached data is shown first. The receiver is registered before the request goes out, so
		// the reply broadcast cannot arrive while nothing is listening.
		onSetData();
		onRegisterReceiver();
		byte[] date = mDepartPackage.getStaffInfoJson(mStaffItem.getUid());
		mApp.getTcpManager().onAddSendData(true, date);
	}
	
	protected void deleteUser(){
		
		// The dialog stays up until onRevDeleteEmployee handles a delete reply.
		mActivity.onShowProgressDialog();
		byte[] date = mPackage.getDeleteEmployee(userId, mStaffItem.getDep_id());
		mApp.getTcpManager().onAddSendData(true, date);
	}
	
	protected void onRevDeleteEmployee(String json){
		
		int ret = mPackage.getJsonResult(json);
		int uid = mPackage.getStaffId(json);
		
		// The dialog closes on any delete reply, even one for another uid.
		mActivity.onCancelProgressDialog();
		// Replies are broadcast app-wide, so only the one for this screen's uid changes data or
		// shows a message.
		if(uid == userId){
			
			// results below 20000 mean success
			if(ret < 20000){
				mToast.showToast(R.string.delete_ret_ok);
				// The reply carries a staff id that becomes the department's staff id. This
				// happens after the member is removed from both the department's list and the
				// app's staff data.
				int did = mPackage.getOldDepartLeader(json); 
				DepartItem depart = mApp.getDepartData().getDepartMap(mStaffItem.getDep_id());
				depart.removeStaffList(uid);
				mApp.getDepartData().removeDepartStaff(uid);
				depart.setStaffId(did);
				
				// Requests refreshed misc info without waiting. It then returns result 10048 so
				// the caller knows the member was deleted.
				byte[] misc = mLoginPackage.getMiscInfo();
				mApp.getTcpManager().onAddSendData(false, misc);
				mActivity.setResult(10048);
				mActivity.finish();
			}else if(ret == 20055){
				mToast.showToast(R.string.delete_admin_failed);
			}else if(ret == 20036){
				mToast.showToast(R.string.team_user_failure_prompt);
			}else{
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}
	
	protected void onStartPic(){
		
		// Opens the gallery on a single image, the member's photo, with both its big and small
		// urls. Index 0 selects it, and "head" is passed as true.
		Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
		PicData picdata = new PicData();
		ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>();
		ImageUrlItem imageUrl = new ImageUrlItem();
		imageUrl.setBig_pic_url(mStaffItem.getBig_pic());
		imageUrl.setSmall_pic_url(mStaffItem.getSurl());
		imageUrls.add(imageUrl);
		picdata.setIndex(0);
		picdata.setImageUrls(imageUrls);
		Bundle bundle = new Bundle();
		bundle.putParcelable("picData", picdata);
		intent.putExtras(bundle);
		intent.putExtra("head", true);
		mActivity.startActivity(intent);
	}
	
	protected void onGotPosition(){
		
		Intent intent = new Intent(mActivity, EmpEditActivity.class);
		// Edit type 2 with request code 1; the result returns through onActivityResult.
		intent.putExtra("editType", 2);
		intent.putExtra("uid", mStaffItem.getUid());
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onRole(int index){
		
		// index is a position in the role list, as given by getRoleIndex. The cached item and the
		// label change at once, before the server confirms the update.
		int rid = mApp.getRoleData().getRoleListItem(index);
		mStaffItem.setUser_role_id(rid);
		RoleItem role = mApp.getRoleData().getRoleMap(rid);
		mActivity.showRole(role.getRname());
		byte[] data = mPackage.getUpdateEmployee(mStaffItem, mStaffItem.getDep_id());
		mApp.getTcpManager().onAddSendData(true, data);
	}
	
	public void onGotDepart(){
		
		Intent intent = new Intent(mActivity, EmpSDidActivity.class);
		intent.putExtra("Did", mStaffItem.getDep_id());
		intent.putExtra("uid", mStaffItem.getUid());
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onRevEmployeInfo(String json){
		
		// Fills mStaffItem from the reply; the screen is repainted only when the result is below
		// 20000.
		int ret = mDepartPackage.onRevGetEmployeeInfo(json, mStaffItem);
		if(ret < 20000){
			onSetData();
		}
	}
	
	protected void onSetData() {

		mActivity.displayImage(mStaffItem.getSurl());
		mActivity.showAccount(mStaffItem.getAccount());
		mActivity.showUserName(mStaffItem.getUname());
		// Falls back to the cached department's name when the staff item carries none.
		if(TextUtils.isEmpty(mStaffItem.getDepart_name())){
			DepartItem depart = mApp.getDepartData().getDepartMap(mStaffItem.getDep_id());
			mActivity.showUserDepart(depart.getDname());
		}else{
			mActivity.showUserDepart(mStaffItem.getDepart_name());
		}
		mActivity.showUserPosition(mStaffItem.getJob());
		// Admins get a fixed label and onSetRole(true) in place of a role name.
		if(mStaffItem.getIs_admin() == 1){
			mActivity.showRole("系统管理员");
			mActivity.onSetRole(true);
		}else{
			RoleItem role = RoleClient.onGetRole(mApp, mStaffItem.getUser_role_id());
			mActivity.showRole(role.getRname());
			mActivity.onSetRole(false);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 10045 is the code EmpSDidLogic returns after a department change. The screen repaints
		// and passes the same code on to its own caller.
		if(resultCode == 10045){
			onSetData();
			mActivity.setResult(10045);
		}
	}
}
