/*
 * Department chooser titled for changing a department. It forwards the save callback to
 * DepSDidLogic and ignores plain selection. It owns a progress dialog that the logic can show and
 * cancel.
 */
package com.quadalix.cn.teammanager;

import android.os.Bundle;
import android.view.View;

import com.quadalix.cn.team.select.dep.DepSelectActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class DepSDidActivity extends DepSelectActivity {

	private DepSDidLogic mLogic;

	private ProgressDialog mProgressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = "修改部门";
		onShowTitle(title);
		onSetVisibility(View.VISIBLE);

		DepSDidListener listener = new DepSDidListener();
		mProgressDialog = new ProgressDialog(this, listener);

		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		mLogic = new DepSDidLogic(this);
		mLogic.onRegisterReceiver();
	}
	

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onSelect(int did) {
	}

	@Override
	public void onSave(int did) {
		mLogic.onSave(did);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	/**
	 * The dialog's cancel callback only cancels the dialog itself; the logic is not told.
	 */
	class DepSDidListener implements ProgressDialog.CancelListener {

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

	}
	
}
