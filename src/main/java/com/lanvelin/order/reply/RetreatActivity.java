/*
 * Screen for sending an order back to the previous step. It binds a title, an editable opinion box
 * and a submit button, and passes every decision to RetreatLogic. The logic calls back the onShow
 * methods to fill the views, and shows and cancels the progress dialog around the server round
 * trip. The views must be found before the logic is built, because its onInitData writes into them
 * at once. The logic registers a broadcast receiver during init, and onDestroy unregisters it.
 */
package com.lanvelin.order.reply;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class RetreatActivity extends MyActivity {
	
	private TextView title_text;
	private EditText content_edit;
	private TextView submit_text;
	
	private ProgressDialog mProgressDialog;
	private RetreatLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_accept);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the receiver registration made by onInitData during onCreate.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		submit_text = (TextView) findViewById(R.id.submit_text);
		
		AdoptListener listener = new AdoptListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		submit_text.setOnClickListener(listener);
		
		// One listener object serves both the click events and the dialog's cancel callback.
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new RetreatLogic(this);
		mLogic.onInitData();
	}
	
	protected void onShowTitle(String title) {
		title_text.setText(title);
	}
	
	protected void onShowContent(String content) {
		content_edit.setText(content);
	}
	
	protected void onShowSubmit(String submit) {
		submit_text.setText(submit);
	}
	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	class AdoptListener implements View.OnClickListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				RetreatActivity.this.finish();
				break;
			case R.id.submit_text:
				// The text is trimmed, so input made only of whitespace fails the logic's empty
				// check.
				String content = content_edit.getText().toString().trim();
				mLogic.onSubmit(content);
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only hides the dialog; the receiver stays registered, so a server answer
			// that arrives later is still handled.
			mProgressDialog.cancelDialog();
		}
		
	}
	
}
