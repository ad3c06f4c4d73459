/*
 * Shows one department: a truncated title and a list built by DepartInfoAdapter with header,
 * member and button rows. It also offers a confirm dialog for dismissing the department and a
 * progress dialog. A single inner listener handles taps, prompt buttons, dialog cancel and list
 * clicks, and forwards them to DepartInfoLogic. Results from screens launched from here are passed
 * on to the logic as well.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.service.R;

public class DepartInfoActivity extends MyActivity{
	
	private DepartInfoAdapter adapter;
	private TextView depart_title;
	
	private DepartInfoLogic mLogic;
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_team_depart_info);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to DepartInfoLogic without filtering.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		depart_title = (TextView)findViewById(R.id.depart_title);
		ListView listView = (ListView)findViewById(R.id.listView);
		DepartInfoListener listener = new DepartInfoListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_image).setOnClickListener(listener);
		listView.setOnItemClickListener(listener);
		
		mPromptDialog = new PromptDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// The logic is built before the adapter because the adapter reads the department from it
		// in getCount. initData runs last, after the adapter is attached.
		mLogic = new DepartInfoLogic(this);
		listView.setAdapter(adapter = new DepartInfoAdapter(this, mLogic));
		// A transparent selector (color 0) removes the pressed highlight on rows.
		listView.setSelector(new ColorDrawable(0));
		mLogic.initData();
	}
	
	protected void onShowTitle(String title){
		String show_title = title;
		// Titles longer than four characters are cut, so "Marketing" is shown as "Mark...".
		if(title.length() > 4){
			StringBuffer sb = new StringBuffer(title.substring(0, 4));
			sb.append("...");
			show_title = sb.toString();
		}
		depart_title.setText(show_title);
	}
	
	protected void onShowDialog(){
		// The right-hand button confirms, and onPromptRightListener then dismisses the department.
		mPromptDialog.showDialog("", R.string.team_create_depart_dismiss_tips, R.string.cancel_text, R.string.ok_text);
	}
	
	protected void onNotifyDataSetChanged(){
		adapter.notifyDataSetChanged();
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
	
	class DepartInfoListener implements View.OnClickListener, 
		PromptDialog.OnPromptListener , ProgressDialog.CancelListener,
		AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_image:
				mLogic.onCreateEmp();
				break;
			default:
				break;
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			// The dialog is closed before the logic is asked to dismiss the department.
			mLogic.onDimissDepart();
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The position is shifted down by one, so the header row maps to -1 and the first
			// member row to 0. With n staff, the button row maps to n.
			mLogic.onItemClick(arg2 - 1);
		}
		
	}

}
