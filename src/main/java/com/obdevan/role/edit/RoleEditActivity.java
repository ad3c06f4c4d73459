/*
 * Screen for editing a role: a list whose rows RoleEditAdapter builds from state kept in
 * RoleEditLogic, plus a progress dialog and a delete-confirmation dialog. The activity only wires
 * views and forwards events: results from launched screens, the save button, row taps and a
 * confirmed delete all go to the logic. The logic then calls back onNotifyDataSetChanged and the
 * dialog methods. The logic must exist before the adapter, and it is asked to unregister its
 * receiver when the activity is destroyed.
 */
package com.obdevan.role.edit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadalix.MyTranslucentActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.service.R;

public class RoleEditActivity extends MyTranslucentActivity {

	private RoleEditLogic mLogic;
	
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;

	private ListView data_list;
	private RoleEditAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role_edit);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Asks the logic to unregister before super.onDestroy tears the activity down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		onInitStatus();
		data_list = (ListView)findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		RoleCreateListener listener = new RoleCreateListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);
		// The adapter reads the role list and item from the logic, so the logic is built first,
		// and onInitData runs only after the adapter is attached so its refresh reaches the list.
		mLogic = new RoleEditLogic(this);
		mAdapter = new RoleEditAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected void onDeleteDialog() {
		mPromptDialog.showDialog("delete", "确定删除角色?", R.string.cancel_text, R.string.ok_text);
	}
	
	class RoleCreateListener implements View.OnClickListener, AdapterView.OnItemClickListener,
			ProgressDialog.CancelListener, PromptDialog.OnPromptListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.create_text:
				mLogic.onModify();
				break;
			case R.id.back_image:
				finish();
				break;
			}
		}
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Position 0 is the adapter's info row, so subtracting 1 gives the role list index;
			// with 3 roles, tapping position 2 selects index 1.
			mLogic.onItemClick(arg2-1);
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The right button is the one given ok_text in onDeleteDialog, so only confirming
			// triggers the delete; the left (cancel) button just closes.
			mPromptDialog.cancelDialog();
			mLogic.onDelete();
		}
		
	}

}
