/*
 * Screen for editing the settlement of one order. It binds the header text views, the per-user
 * list and the remark box, then hands everything to a SettleEditLogic that fetches data and pushes
 * results back through the protected onShow methods. init wires all views before creating the
 * logic, because the logic's onInit immediately writes into them. The receiver that the logic
 * registers during init is unregistered in onDestroy, before the superclass teardown.
 */
package com.lanvelin.order.settle.edit;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class SettleEditActivity extends MyActivity{

	private TextView name_text;
	private TextView time_text;
	private TextView ftime_text;
	private TextView due_text;
	private TextView real_text;
	private TextView collect_text;
	private View balance_layout;
	private ListView user_list;
	private TextView sum_settle_text;
	private EditText remark_edit;
	
	private SettleEditLogic mLogic;
	private SettleEditUserAdapter mUserAdapter;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_settle_edit);
		
		this.init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onInit registered, so mLogic must already exist, which
		// init ensures.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		name_text = (TextView) super.findViewById(R.id.name_text);
		time_text = (TextView) super.findViewById(R.id.time_text);
		ftime_text = (TextView) super.findViewById(R.id.ftime_text);
		due_text = (TextView) super.findViewById(R.id.due_text);
		real_text = (TextView) super.findViewById(R.id.real_text);
		collect_text = (TextView) super.findViewById(R.id.collect_text);
		balance_layout = super.findViewById(R.id.balance_layout);
		
		user_list = (ListView) super.findViewById(R.id.user_list);
		// A transparent selector keeps rows of the user list from showing a highlight when
		// pressed.
		user_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		sum_settle_text = (TextView) super.findViewById(R.id.sum_settle_text);
		remark_edit = (EditText) super.findViewById(R.id.remark_edit);
		
		SettleInfoListener listener = new SettleInfoListener();
		super.findViewById(R.id.back_image).setOnClickListener(listener);
		super.findViewById(R.id.order_layout).setOnClickListener(listener);
		super.findViewById(R.id.create_text).setOnClickListener(listener);
		
		// The same listener is the dialog's cancel callback, which only closes the dialog.
		mProgressDialog = new ProgressDialog(this, listener);
		
		// The order matters: the adapter needs the logic object, and onInit runs last because it
		// registers the receiver, fills header views and sends the first requests.
		mLogic = new SettleEditLogic(this);
		mUserAdapter = new SettleEditUserAdapter(this, mLogic);
		user_list.setAdapter(mUserAdapter);
		mLogic.onInit();
	}
	
	protected void onShowName(String name){
		name_text.setText(name);
	}
	
	protected void onShowTime(String time){
		time_text.setText(time);
	}
	
	protected void onShowFtime(String time){
		ftime_text.setText(time);
	}
	
	protected void onShowSettleSum(String mSum){
		sum_settle_text.setText(mSum);
	}
	
	protected void onShowReal(String money){
		real_text.setText(money);
	}
	
	protected void onShowDue(String money){
		due_text.setText(money);
	}
	
	protected void onShowCollect(String money){
		collect_text.setText(money);
	}
	
	/**
	 * Shows or hides the balance block; the logic passes View.VISIBLE once order details arrive.
	 */
	protected void onSetVisibility(int visibility){
		balance_layout.setVisibility(visibility);
	}
	
	protected void onNotifyUserSetChanged(){
		mUserAdapter.notifyDataSetChanged();
	}
	
	protected void onShowProgressDialog(){
		// Shown while a settlement submit is pending; the logic cancels it when the matching
		// submit reply arrives.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class SettleInfoListener implements View.OnClickListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				SettleEditActivity.this.finish();
				break;
			case R.id.order_layout:
				mLogic.onGotOrder();
				break;
			case R.id.create_text:
				// The remark is trimmed before it goes into the submitted log entry.
				mLogic.onEdit(remark_edit.getText().toString().trim());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the dialog; a request already sent is not withdrawn, and a
			// successful reply still finishes the screen.
			mProgressDialog.cancelDialog();
		}
		
	}
	
}
