/*
 * Hosts the folder-creation screen, a list whose first row holds the name field and permission
 * choices, followed by the chosen visible members. The back button finishes the screen, and the
 * create and add-member buttons go to CreateLogic. CreateLogic keeps the state and calls back into
 * onSetVisibility, onNotifyDataSetChanged and the progress dialog methods. init must create
 * CreateLogic before CreateAdapter, because the adapter reads its lists and flags.
 */
package com.obdevan.knowledge.create;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

/**
 * 创建文件夹类
 *
 */
public class CreateActivity extends MyActivity{

	/**
	 * Bar holding the add-member button; CreateLogic shows it only while visibility is limited to
	 * chosen members.
	 */
	private FrameLayout add_user_layout;
	private ListView data_list;
	
	private CreateLogic mLogic;
	private CreateAdapter mAdapter;
	private ProgressDialog mProgressDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_knowledge);
		
		init();
	};
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Picker results from both KeeperUserActivity and SeeUserActivity arrive here, and
		// CreateLogic tells them apart by result code.
		mLogic.onActivityResult(requestCode, resultCode, data);
	};
	
	protected void onDestroy() {
		
		// The receiver registered in init is removed before the activity goes away, so replies
		// stop reaching this logic once the screen is destroyed.
		mLogic.onUnRegisterReceiver();
		
		super.onDestroy();
	};
	
	private void init(){
		
		add_user_layout = (FrameLayout) findViewById(R.id.add_user_layout);
		data_list = (ListView) findViewById(R.id.data_list);
		// A transparent selector hides the press highlight on rows.
		data_list.setSelector(new ColorDrawable(0));
		
		CreateListener createListener = new CreateListener();
		findViewById(R.id.back_image).setOnClickListener(createListener);
		findViewById(R.id.create_text).setOnClickListener(createListener);
		findViewById(R.id.add_user_text).setOnClickListener(createListener);
		mProgressDialog = new ProgressDialog(this, createListener);
		
		mLogic = new CreateLogic(this);
		mAdapter = new CreateAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		// Registered last, once the logic exists, so create replies can reach
		// onRevCreateKnowledgeClass.
		mLogic.onRegisterReceiver();
	}
	
	protected void onSetVisibility(int visibility){
		add_user_layout.setVisibility(visibility);
	}
	
	protected void onNotifyDataSetChanged(){
		// Notifying the adapter lets the list reuse its rows, so the title row keeps the typed
		// name.
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class CreateListener implements View.OnClickListener, ProgressDialog.CancelListener{

		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				mLogic.onCreate();
				break;
			case R.id.add_user_text:
				mLogic.onAddSeeUser();
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the dialog; CreateLogic is not told, so a later reply is
			// still handled.
			mProgressDialog.cancelDialog();
		}
	}
}
