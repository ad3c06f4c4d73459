/*
 * Shows the allot details of one order: a title, a header view with name and serial number, and a
 * pull-to-refresh list fed by InfoAdapter. The activity only owns views and dialogs.
 * AllotInfoLogic holds the order data and the network traffic and calls back into the protected
 * on* methods to update the screen. A single GrabInfoListener receives clicks, refresh events,
 * dialog choices and record menu callbacks. init builds the dialogs, then the logic, then the
 * adapter that needs it, and onDestroy releases the receiver and the record menu.
 */
package com.lanvelin.order.allot;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.quadalix.view.MyTextView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;
import com.lanvelin.order.create.RecordMenu;

public class AllotInfoActivity extends MyActivity {

	private TextView title_text, name_text, serial_text;
	
	private ProgressBar loading_probar;
	private PullRefreshListView data_list;
	private InfoAdapter mAdapter;
	
	private AllotInfoLogic mLogic;
	private ProgressDialog mProgressDialog;
	private LongClickDialog mLongClickDialog;
	private RecordMenu mRecordMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_allot_info);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the logic can pass a result from SetUserActivity through to this activity's
		// caller.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that mLogic.onInitData registered in init, before the activity
		// is torn down.
		mLogic.onUnRegisterReceiver();
		mRecordMenu.onRecycle();
		super.onDestroy();
	}
	
	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		data_list = (PullRefreshListView) findViewById(R.id.data_list);
		// A ColorDrawable with ARGB value 0 is fully transparent, so rows show no selection
		// highlight.
		data_list.setSelector(new ColorDrawable(0));
		loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		data_list.setFooterLock(true);
		
		View head = View.inflate(this, R.layout.refresh_list_head_grab, null);
		// The cast to MyTextView is stored in a TextView field, so only TextView methods are used
		// on it.
		name_text = (MyTextView) head.findViewById(R.id.name_text);
		serial_text = (TextView) head.findViewById(R.id.serial_text);
		onSetHeadView(head);
		
		GrabInfoListener mListener = new GrabInfoListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.set_grab_text).setOnClickListener(mListener);
		findViewById(R.id.set_executor_text).setOnClickListener(mListener);
		
		data_list.setOnRefreshListner(mListener);
		
		mProgressDialog = new ProgressDialog(this, mListener);
		mLongClickDialog = new LongClickDialog(this, mListener);
		mRecordMenu = new RecordMenu(this, mListener);
		
		// Created after the dialogs and before InfoAdapter, because the adapter is constructed
		// with this logic instance.
		mLogic = new AllotInfoLogic(this);
		mAdapter = new InfoAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		// Registers the receiver and fills title, name and serial from local data before starting
		// the first head refresh of the list.
		mLogic.onInitData();
		data_list.onRefreshHeadView(true);
	}
	
	protected void onSetHeadView(View head){
		// Measuring with UNSPECIFIED lets the header take its natural height, which the list then
		// receives together with the view.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		head.measure(w, h);
		int height = head.getMeasuredHeight();
		data_list.onSetHeadView(head, height);
		data_list.setBackgroundColor(R.color.data_ffffff);
	}
	
	protected void onShowTitle(String name){
		title_text.setText(name);
	}
	
	protected void onShowName(String name){
		name_text.setText(name);
	}
	
	protected void onShowSerial(String serial){
		serial_text.setText(serial);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onRefreshComplete() {
		// Hides the spinner that onHeadLoading shows. The logic calls this only when a matching
		// info reply arrives.
		loading_probar.setVisibility(View.GONE);
	}
	
	protected void onShowProgressDialog(){
		// Shows the dialog with an empty title and only the processing prompt text.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected void onShowPhoneDialog(long RowId, ListDialogData mData) {
		mLongClickDialog.onShowDialog(RowId, mData);
	}
	
	protected void onShowRecordMenu(String tag, String title, String url,
			long time, boolean isEdit, boolean isPlay) {
		
		mRecordMenu.onShowMenu(tag, title, url, time, isEdit, isPlay);
	}
	
	class GrabInfoListener implements View.OnClickListener,OnRefreshListner,ProgressDialog.CancelListener,
	LongClickDialog.OnListItemDialogListener,RecordMenu.OnRecordMenuListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.set_grab_text:
				mLogic.onSetGrab();
				break;
			case R.id.set_executor_text:
				mLogic.onExecutor();
				break;
			}
			
		}

		@Override
		public void onHeadLoading(boolean isLoad) {
			// Shows the spinner before sending the request. It stays visible until a matching
			// reply leads to onRefreshComplete.
			loading_probar.setVisibility(View.VISIBLE);
			mLogic.onHeadLoading();
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public void onCancel(String tag) {
			// Only dismisses the dialog; a request that is already queued is not withdrawn.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onListItemDialog(long RowId, int type, String title) {
			// Types 5, 6 and 7 are the entries AllotInfoLogic.onClickPhone adds, and title carries
			// the phone number used as the dialog title. Other types are ignored.
			switch (type) {
			case 5:
				mLogic.onGotPhone(title);
				break;
			case 6:
				mLogic.onGotSMS(title);
				break;
			case 7:
				mLogic.onCopyPhone(title);
				break;
			}
		}

		@Override
		public void onVoiceComplete(String filePath, String urlPath,long voiceTime) {
			
		}
		
	}
	
}
