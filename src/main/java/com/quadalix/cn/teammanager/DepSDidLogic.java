/*
 * Moves a department under a different parent for DepSDidActivity. The constructor reads the
 * department id from the launching intent and records its current parent. onSave sends an update
 * through the TCP manager only when the chosen parent differs from the current one.
 * onRevUpdateDepartment, fed by DepSDidReceiver, applies the move to the cached department tree
 * when a matching success reply arrives. onRegisterReceiver must run before onUnRegisterReceiver,
 * which unregisters mReceiver.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.login.LoginPackage;
import com.quadalix.cn.team.TeamInstance;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class DepSDidLogic {

	private DepSDidActivity mActivity;
	private TeamApplication mApp;
	private TeamPackage mPackage;
	private TeamToast mToast;
	private LoginPackage mLoginPackage;
	private DepSDidReceiver mReceiver;
	/**
	 * Id of the department being moved, read from the "dep_id" extra; it is 0 when the extra is
	 * absent.
	 */
	private final int dep_id;
	/**
	 * Holds the parent chosen in onSave so the reply handler can apply it; it starts as the
	 * current parent.
	 */
	private int did;

	public DepSDidLogic(DepSDidActivity activity) {
		this.mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = TeamPackage.getInstance(mApp);
		mLoginPackage = LoginPackage.getInstance(mApp);
		mToast = TeamToast.getToast(activity);
		Intent intent = activity.getIntent();
		dep_id = intent.getIntExtra("dep_id", 0);
		DepartItem item = mApp.getDepartData().getDepartMap(dep_id);
		did = item.getPdid();
		// When the item's outlet flag is 1, the activity is pre-checked with the team's outlet
		// list.
		if(item.getIs_outlet() == 1){
			activity.onSetCheckedList(TeamInstance.getInstance(mApp).getOutletList());
			activity.onDataSetChanged();
		}
	}

	protected void onRegisterReceiver() {
		mReceiver = new DepSDidReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onSave(int did){
		DepartItem mDepart = mApp.getDepartData().getDepartMap(dep_id);
		// Choosing the existing parent skips the network round trip and just reports success.
		if(mDepart.getPdid() != did){
			this.did = did;
			mActivity.onShowProgressDialog();
			byte[] data = mPackage.getUpdateDepartment(mDepart, did);
			mApp.getTcpManager().onAddSendData(false, data);
		}else {
			mToast.showToast(R.string.save_ok);
			mActivity.finish();
		}
	}

	protected void onRevUpdateDepartment(String json){
		int result = mPackage.getJsonResult(json);
		int department_id = mPackage.getDepartId(json);
		// Replies for other departments are ignored, so the progress dialog stays up until the
		// matching reply arrives.
		if(dep_id == department_id){
			mActivity.onCancelProgressDialog();
			if (result < 20000) {
				mToast.showToast(R.string.save_ok);
				DepartItem mDepart = mApp.getDepartData().getDepartMap(dep_id);
				// The old parent is looked up before setPdid, because afterwards getPdid would
				// return the new parent.
				DepartItem mOldDepart = mApp.getDepartData().getDepartMap(mDepart.getPdid());
				mOldDepart.removeDepartList(dep_id);
				mDepart.setPdid(did);
				DepartItem mNewDepart = mApp.getDepartData().getDepartMap(did);
				mNewDepart.addDepartList(dep_id);
				byte[] data = mLoginPackage.getMiscInfo();
				mApp.getTcpManager().onAddSendData(false, data);
				mActivity.setResult(10046);
				mActivity.finish();
			} else if(result == 20036) {
				mToast.showToast(R.string.team_depart_failure_prompt);
			} else {
				mToast.showToast(R.string.save_failed);
			}
		}
	}

}
