/*
 * Screen that submits a cancellation opinion for one order step, passing the trimmed text to
 * CancelLogic. It reuses AdoptActivity's layout but wires only the title, the opinion field and
 * the back and submit buttons, and CancelLogic calls its onShow* setters and dialog methods back.
 */
package com.lanvelin.order.reply;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class CancelActivity extends MyActivity{

	private TextView title_text;

	private EditText content_edit;

	private CancelLogic mLogic;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as AdoptActivity; its signature and time views are never referenced here.
		setContentView(R.layout.activity_order_accept);
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){

		title_text = (TextView) findViewById(R.id.title_text);

		content_edit = (EditText) findViewById(R.id.content_edit);

		AdoptListener listener = new AdoptListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);

		// Must follow the findViewById calls, since onInitData sets the title and content right
		// away.
		mLogic = new CancelLogic(this);

		mLogic.onInitData();

	}

	protected void onShowTitle(String title){
		title_text.setText(title);
	}

	protected void onShowContent(String content){
		content_edit.setText(content);
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	class AdoptListener implements View.OnClickListener, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				mLogic.onSubmit(content_edit.getText().toString().trim());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

	}

}
