/*
 * Screen for choosing the person in charge of an order, built on OrderUserSelectActivity. onCreate
 * sets the title, creates a progress dialog, and has SetUserLogic register its receiver; onDestroy
 * unregisters it. The ids chosen in onClickSave are handed to SetUserLogic, which shows and hides
 * the dialog through the two protected methods.
 */
package com.lanvelin.order.allot;

import android.os.Bundle;

import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.lanvelin.order.select.user.OrderUserSelectActivity;

import java.util.ArrayList;

public class SetUserActivity extends OrderUserSelectActivity {

	private SetUserLogic mLogic;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLogic = new SetUserLogic(this);
		onShowTitle("选择负责人");
		SetUserListener listener = new SetUserListener();
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic.onRegisterReceiver();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver before super.onDestroy, matching its registration in onCreate.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	class SetUserListener implements ProgressDialog.CancelListener{

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the dialog; it does not stop any work that SetUserLogic has
			// started.
			mProgressDialog.cancelDialog();
		}

	}

	@Override
	public void onClickSave(ArrayList<Integer> list) {
		mLogic.onClickSave(list);
	}

}
