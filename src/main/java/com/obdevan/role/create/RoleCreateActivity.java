/*
 * Screen for defining a new role, shown as a list whose first row holds the editable role details
 * and whose other rows are selectable roles. It wires clicks, activity results and teardown to
 * RoleCreateLogic. It also exposes hooks to refresh the list and to show or hide a progress
 * dialog.
 */
package com.obdevan.role.create;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class RoleCreateActivity extends MyActivity{

	private RoleCreateAdapter mAdapter;
	private RoleCreateLogic mLogic;
	private ListView data_list;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role_create);
		
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded to the logic after the base handling.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy(){
		// Receivers are unregistered through the logic before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		
		data_list = (ListView) findViewById(R.id.data_list);
		// Colour 0 is fully transparent, so pressed rows get no highlight.
		data_list.setSelector(new ColorDrawable(0));
		// One listener object serves both buttons, the row clicks and the dialog's cancel
		// callback.
		RoleCreateListener listener = new RoleCreateListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// The logic must exist before the adapter, which reads its role list and RoleItem. Data is
		// initialised only after the adapter is attached.
		mLogic = new RoleCreateLogic(this);
		mAdapter = new RoleCreateAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
		
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	class RoleCreateListener implements View.OnClickListener, AdapterView.OnItemClickListener,
			ProgressDialog.CancelListener{
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				mLogic.onCreate();
				break;
			}

		}

		/**
		 * A click on the header row reaches the logic as -1 after the shift.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// the first list row is the role info header
			mLogic.onItemClick(position - 1);
			
		}

		@Override
		public void onCancel(String tagStr) {
			// Cancelling only closes the dialog; the logic is not told.
			mProgressDialog.cancelDialog();
		}
		
	}
	
	
}
