/*
 * Department picker for moving one employee. The base selection screen calls onSave with the
 * chosen department id, and EmpSDidLogic sends the update and closes the screen on success. The
 * receiver lives from onCreate to onDestroy, and a progress dialog covers the wait for the server
 * reply.
 */
package com.quadalix.cn.teammanager;

import android.os.Bundle;
import android.view.View;

import com.quadalix.cn.team.select.dep.DepSelectActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class EmpSDidActivity extends DepSelectActivity {

	private EmpSDidLogic mLogic;
	private EmpSDidListener listener;
	
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onShowTitle("修改部门");
		onSetVisibility(View.VISIBLE);
		listener = new EmpSDidListener();
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new EmpSDidLogic(this);
		mLogic.onRegisterReceiver();
	}
	

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}


	@Override
	public void onSave(int did) {
		mLogic.onSave(did);
	}


	@Override
	public void onSelect(int did) {
		
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	class EmpSDidListener implements ProgressDialog.CancelListener{

		@Override
		public void onCancel(String tag) {
			// Cancelling only hides the dialog. The sent request stays pending, and its reply is
			// still handled.
			mProgressDialog.cancelDialog();
		}
	}
}
