/*
 * Runs the screen for writing a follow-up on an order: a note, a location, copied users, pictures
 * and files. ReplyLogic holds the reply being built and supplies its picture and file lists to
 * PicAndFileUploadManager. Submit first checks judgeInput, then uploads the attachments;
 * onUploadComplete sends the reply. Every activity result goes through ReplyLogic, which handles
 * user and location picks itself and returns the rest to onPicSelectedResult for the upload
 * manager.
 */
package com.lanvelin.order.reply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class ReplyActivity extends MyActivity {

	private EditText content_edit;
	private TextView location_text;
	private TextView user_text;
	private TextView title_text;
	
	private ReplyLogic mLogic;
	
	private PicAndFileUploadManager mUploadManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_reply);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The logic decides by result code whether this is a user pick, a location pick or an
		// attachment result.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with onRegisterReceiver at the end of init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}


	private void init() {
		
		content_edit = (EditText) findViewById(R.id.content_edit);
		location_text = (TextView) findViewById(R.id.location_text);
		user_text = (TextView) findViewById(R.id.user_text);
		title_text = (TextView) findViewById(R.id.title_text);
		
		title_text.setText("@写跟进");
		ReplyListener listener = new ReplyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		
		location_text.setOnClickListener(listener);
		user_text.setOnClickListener(listener);
		
		mLogic = new ReplyLogic(this);
		// The picture and file lists come from ReplyLogic, so ReplyLogic must exist before the
		// manager is built.
		mUploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file), 4, 9,
				mLogic.getPicUrls(), 20, mLogic.getFilePaths(), listener, true, true, true);
		mUploadManager.setFileNumMax(9);
		// Registered last; onDestroy unregisters it.
		mLogic.onRegisterReceiver();
	}
	
	protected void onShowSelectedLocation(String location) {
		location_text.setText(location);
	}
	
	protected void onShowSelectedUser(String user_list) {
		user_text.setText(user_list);
	}
	
	protected void onShowContent(String content) {
		content_edit.setText(content);
	}
	
	protected void cancelDialog() {
		mUploadManager.cancelDialog();
	}
	
	protected void onPicSelectedResult(int requestCode, int resultCode, Intent data) {
		mUploadManager.onActivityResult(requestCode, resultCode, data);
	}
	
	private void onHideInput() {
		AndroidSystem system = AndroidSystem.getInstance();
		system.onHideInputKeyboard(this, content_edit);
	}
	
	class ReplyListener implements View.OnClickListener, PicAndFileUploadManager.UploadInterface {

		@Override
		public void onClick(View v) {
			// Runs for every click, before the switch.
			onHideInput();
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				String content = content_edit.getText().toString().trim();
				// judgeInput shows its own toast when it rejects the input; the upload only starts
				// when it passes.
				if (mLogic.judgeInput(content)) {
					mUploadManager.onUploadFile();
				}
				break;
			case R.id.user_text:
				mLogic.onSelectedUser();
				break;
			case R.id.location_text:
				mLogic.onSelectedLocation();
				break;
			}
		}


		@Override
		public void onUploadComplete() {
			// The note is read again after the upload, so edits made meanwhile are sent.
			String content = content_edit.getText().toString().trim();
			mLogic.onSubmit(content);
		}
		
	}

}
