/*
 * Screen for choosing and submitting the next reminder time of one bill. It finds views, routes
 * clicks and shows results, while SetRemindLogic holds the data and talks to the server. Views are
 * looked up before onInitData runs because that call already sets the title and time text.
 */
package com.lanvelin.order.remind;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.DateTimePickerMenu;
import com.quadalix.service.R;

public class SetRemindActivity extends MyActivity{
	
	private TextView title_text,time_text;
	
	private DateTimePickerMenu mPickerMenu;
	private ProgressDialog mProgressDialog;
	private SetRemindLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_set_remind);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onInitData registered, before the activity goes away.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		time_text = (TextView) findViewById(R.id.time_text);
		
		SetRemindListener listener = new SetRemindListener();
		findViewById(R.id.submit_text).setOnClickListener(listener);
		time_text.setOnClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		mPickerMenu = new DateTimePickerMenu(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new SetRemindLogic(this);
		
		mLogic.onInitData();
	}
	
	protected void onShowTitle(String str){
		title_text.setText(str);
	}
	
	protected void onShowTime(String str){
		time_text.setText(str);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class SetRemindListener implements View.OnClickListener,DateTimePickerMenu.OnDateTimeListener,ProgressDialog.CancelListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.submit_text:
				mLogic.onHandleLanveLinNotice();
				break;
			case R.id.time_text:
				// Opens the picker, whose choice comes back through onDateTime.
				mPickerMenu.onShowMenu("");
				break;
			case R.id.back_image:
				finish();
				break;
			}
		}

		@Override
		public void onDateTime(String tag, long time) {
			mPickerMenu.dismissMenu();
			// The picker reports milliseconds and the logic keeps seconds.
			mLogic.onSetTime(time/1000);
		}

		@Override
		public void onCancel(String tag) {
			// Only closes the dialog; a reply that arrives later is still handled by the logic.
			mProgressDialog.cancelDialog();
		}
	}
}
