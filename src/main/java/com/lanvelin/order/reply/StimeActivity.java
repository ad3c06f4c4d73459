/*
 * Screen for changing an order's time field and recording the reason. It shows the field name and
 * the current time, and lets the user pick a new time, choose users to mention and attach pictures
 * and files. Submission runs in a fixed order: the logic checks the reason, the upload manager
 * uploads the attachments, and its completion callback makes the logic send the update and the
 * reply. Activity results go to the logic, which keeps user-selection results and hands the rest
 * back to the upload manager.
 */
package com.lanvelin.order.reply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.menu.DateTimePickerMenu;
import com.quadalix.service.R;

public class StimeActivity extends MyActivity {
	
	private TextView title_text;
	private EditText content_edit;
	private TextView stime_title_text;
	private TextView stime_text;
	private TextView user_text;
	
	private PicAndFileUploadManager mUploadManager;
	
	private DateTimePickerMenu mPickerMenu;
	private StimeLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_stime);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The logic decides by result code whether this is a user selection or a picture or file
		// result. Picture and file results come back through onPicSelectedResult.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		stime_title_text = (TextView) findViewById(R.id.stime_title_text);
		stime_text = (TextView) findViewById(R.id.stime_text);
		user_text = (TextView) findViewById(R.id.user_text);
		
		StimeListener listener = new StimeListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.stime_layout).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		
		user_text.setOnClickListener(listener);
		
		mPickerMenu = new DateTimePickerMenu(this, listener);
		// Built before the upload manager, which takes its picture and file lists from the logic's
		// reply item. It is also built before onInitData runs, because onInitData writes into the
		// views found above.
		mLogic = new StimeLogic(this);
		
		mUploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file), 
				4, 9, mLogic.getPicUrls(), 20,
				mLogic.getFilePaths(), listener, true, true, true);
		mUploadManager.setFileNumMax(9);
		
		mLogic.onInitData();
	}
	
	protected void onShowTitle(String title) {
		title_text.setText(title);
	}
	
	protected void onShowStime(String name) {
		stime_text.setText(name);
	}
	
	protected void onShowStimeTitle(String name) {
		stime_title_text.setText(name);
	}
	
	protected void onShowSelectedUser(String name) {
		user_text.setText(name);
	}
	
	protected void cancelDialog() {
		mUploadManager.cancelDialog();
	}
	
	protected void onPicSelectedResult(int requestCode, int resultCode, Intent data) {
		mUploadManager.onActivityResult(requestCode, resultCode, data);
	}
	
	class StimeListener implements View.OnClickListener, DateTimePickerMenu.OnDateTimeListener,
			PicAndFileUploadManager.UploadInterface {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				StimeActivity.this.finish();
				break;
			case R.id.stime_layout:
				// Opens the picker at the order's current time, which the logic updates after each
				// pick.
				mPickerMenu.onShowMenu("", mLogic.getOrderItem().getStime());
				break;
			case R.id.user_text:
				mLogic.onSelectedUser();
				break;
			case R.id.submit_text:
				String content = content_edit.getText().toString().trim();
				// An empty reason never starts an upload. onUploadComplete reads the text box
				// again once the upload finishes.
				if (mLogic.judgeInput(content)) {
					mUploadManager.onUploadFile();
				}
				break;
			}
		}

		@Override
		public void onDateTime(String tag, long mtime) {
			mLogic.onDateTime(mtime);
		}

		@Override
		public void onUploadComplete() {
			mLogic.onSubmit(content_edit.getText().toString().trim());
		}
		
	}
}
