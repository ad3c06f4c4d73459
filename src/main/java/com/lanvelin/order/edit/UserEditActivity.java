/*
 * Reuses the user-selection screen to pick the responsible users of an order and hands the save to
 * UserEditLogic. The logic's broadcast receiver is registered in onCreate and unregistered in
 * onDestroy. The logic calls the two protected methods to show and hide the progress dialog while
 * the server replies.
 */
package com.lanvelin.order.edit;

import android.os.Bundle;

import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.lanvelin.order.select.user.OrderUserSelectActivity;

import java.util.ArrayList;

public class UserEditActivity extends OrderUserSelectActivity implements ProgressDialog.CancelListener {

	private ProgressDialog mProgressDialog;

	private UserEditLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogic = new UserEditLogic(this);
		mProgressDialog = new ProgressDialog(this,this);
		onShowTitle("选择负责人");
		// Registered after mLogic and the dialog exist, because incoming replies call back into
		// both.
		mLogic.onRegisterReceiver();
	}

	@Override
	protected void onDestroy() {
		mProgressDialog.cancelDialog();
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onClickSave(ArrayList<Integer> mUserList) {
		mLogic.onClickSave(mUserList);
	}

	@Override
	public void onCancel(String tag) {
		mProgressDialog.cancelDialog();
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

}
