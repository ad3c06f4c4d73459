/*
 * Screen for writing a follow-up reply on a customer, made of text plus pictures and files.
 * ReplyLogic holds the reply item and does the network side, and PicAndFileUploadManager is built
 * from the logic's picture and file lists. Submitting first validates the input, then starts the
 * attachment upload, and the reply text is sent only when the upload manager calls
 * onUploadComplete on the shared listener. The receiver registered in init is unregistered in
 * onDestroy.
 */
package com.obdevan.cus.reply;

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

	private TextView title_text;
	private EditText content_edit;

	private ReplyLogic mLogic;
	private PicAndFileUploadManager mUploadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus_reply);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are routed through the logic, which hands them back to onPicSelectedResult and
		// so to the upload manager.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {

		// Unregistered before super so the receiver registered in init does not outlive the
		// activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		content_edit = (EditText)findViewById(R.id.content_edit);

		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("@写跟进");

		ReplyListener listener = new ReplyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);

		mLogic = new ReplyLogic(this);
		// Must come after mLogic is created because it reads the logic's picture and file lists;
		// the listener is also passed as the upload callback.
		mUploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file),
				4, 9, mLogic.getPicUrls(), 20,
				mLogic.getFilePaths(), listener, true, true, true);
		mUploadManager.setFileNumMax(9);
		// Registered last, so a reply that reaches cancelDialog finds the upload manager already
		// built.
		mLogic.onRegisterReceiver();
	}

	protected void onShowContent(String content){
		content_edit.setText(content);
	}

	protected void cancelDialog(){
		mUploadManager.cancelDialog();
	}

	protected void onPicSelectedResult(int requestCode, int resultCode, Intent data){
		mUploadManager.onActivityResult(requestCode, resultCode, data);
	}

	private void onHideInput(){
		AndroidSystem.getInstance().onHideInputKeyboard(this, content_edit);
	}

	class ReplyListener implements android.view.View.OnClickListener, PicAndFileUploadManager.UploadInterface{

		@Override
		public void onClick(View v) {
			// The keyboard is hidden on every click, including back.
			onHideInput();
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				// Trimmed so whitespace-only text counts as empty in judgeInput.
				String content = content_edit.getText().toString().trim();
				if(mLogic.judgeInput(content)){
					mUploadManager.onUploadFile();
				}
				break;
			}
		}

		@Override
		public void onUploadComplete() {
			// The text is read again here, so edits made while attachments upload are what gets
			// sent.
			mLogic.onSubmit(content_edit.getText().toString().trim());
		}

	}

}
