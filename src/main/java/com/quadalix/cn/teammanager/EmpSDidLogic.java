/*
 * Changes one employee's department. onSave sends an update only when the chosen department
 * differs, and onRevUpdateEmployee applies the server's answer to the cached staff data. The
 * target department is kept in a field between the two calls, so the reply handler knows where the
 * member moved. On success the screen returns 10045 to its caller.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.login.LoginPackage;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class EmpSDidLogic {

	private TeamPackage mPackage;
	private LoginPackage mLoginPackage;

	private TeamApplication mApp;
	private EmpSDidActivity mActivity;

	private TeamToast mToast;
	private EmpSDidReceiver mReceiver;
	
	/**
	 * Starts as the member's current department and holds the pending target after onSave.
	 */
	private int did;
	
	private final int user_id;
	
	public EmpSDidLogic(EmpSDidActivity activity){
		
		mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = TeamPackage.getInstance(mApp);
		mLoginPackage = LoginPackage.getInstance(mApp);
		user_id = activity.getIntent().getIntExtra("uid", 0);
		// Requires a cached staff entry for the uid from the intent.
		did = mApp.getDepartData().getStaffMap(user_id).getDep_id();
		mToast = TeamToast.getToast(activity);
	}
	
	protected void onRegisterReceiver(){
		
		mReceiver = new EmpSDidReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		if(Build.VERSION.SDK_INT >= 33){
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onSave(int did){
		
		StaffItem item = mApp.getDepartData().getStaffMap(user_id);
		// Choosing the current department sends nothing and reports success at once. For example,
		// a member in department 5 who picks 5 gets the save toast and the screen closes.
		if(item.getDep_id() != did){
			this.did = did;
			mActivity.onShowProgressDialog();
			byte[] data = mPackage.getUpdateEmployee(item, did);
			mApp.getTcpManager().onAddSendData(false, data);
		}else{
			mToast.showToast(R.string.save_ok);
			mActivity.finish();
		}
	}
	
	protected void onRevUpdateEmployee(String json){
		
		int ret = mPackage.getJsonResult(json);
		int uid = mPackage.getStaffId(json);
		// Replies for other members are ignored and leave the dialog showing.
		if(user_id == uid){
			
			mActivity.onCancelProgressDialog();
			
			// results below 20000 mean success
			if(ret < 20000){
				mToast.showToast(R.string.save_ok);
				StaffItem item = mApp.getDepartData().getStaffMap(user_id);
				DepartItem depart = mApp.getDepartData().getDepartMap(did);
				// The cache changes only after the server confirms. Both the id and the name are
				// set, so views that show the name stay in step.
				item.setDep_id(did);
				item.setDepart_name(depart.getDname());
				
				byte[] date = mLoginPackage.getMiscInfo();
				mApp.getTcpManager().onAddSendData(false, date);
				mActivity.setResult(10045);
				mActivity.finish();
			}else if(ret == 20036){
				mToast.showToast(R.string.team_user_failure_prompt);
			}else{
				mToast.showToast(R.string.save_failed);
			}
		}
	}
}
