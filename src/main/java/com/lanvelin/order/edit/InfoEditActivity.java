/*
 * Screen for editing an order's information, where view work stays here and data handling goes to
 * InfoEditLogic. init finds the views, wires one shared InfoEditListener, and builds the
 * file-upload helper, the notch menu and the record menu before creating and starting the logic.
 * The logic then drives the screen through the protected onShow and onHide methods, the dialog
 * methods and onShowMenu. Clicks, upload completion, notch picks, voice recordings and record-menu
 * requests all come back through InfoEditListener, which forwards them to the logic or to the
 * record menu. Activity results and teardown are also passed to the logic.
 */
package com.lanvelin.order.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.lanvelin.order.FileUpLogic;
import com.lanvelin.order.create.CreateViewData;
import com.lanvelin.order.create.CreateViewRecord;
import com.lanvelin.order.create.NotchMenu;
import com.lanvelin.order.create.RecordMenu;

import org.talbenor.system.AndroidSystem;

public class InfoEditActivity extends MyActivity {
	
	private InfoEditLogic mLogic;
	private FileUpLogic mFileUpLogic;
	private RecordMenu mRecordMenu;
	private NotchMenu mNotchMenu;
	
	private TextView title_text, name_title_text, name_title_edit, name_text;
	private EditText name_edit;
	
	private View name_layout, name_edit_layout;
	private LinearLayout child_layout, container_layout;
	
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_order);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from activities started on the logic's behalf are handed to it after the
		// framework handling.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The logic's receiver is unregistered and the record menu recycled before the activity is
		// destroyed.
		mLogic.onUnRegisterReceiver();
		mRecordMenu.onRecycle();
		super.onDestroy();
	}

	private void init() {

		title_text = (TextView) findViewById(R.id.title_text);
		
		name_layout = findViewById(R.id.name_layout);
		// The name rows share child ids such as title_text, so lookups are scoped to each row
		// rather than the whole activity.
		name_title_text = (TextView) name_layout.findViewById(R.id.title_text);
		name_text = (TextView) name_layout.findViewById(R.id.value_text);

		name_edit_layout = findViewById(R.id.name_edit_layout);
		name_title_edit = (TextView) name_edit_layout.findViewById(R.id.title_text);
		name_edit = (EditText) name_edit_layout.findViewById(R.id.value_edit);
		
		name_layout.findViewById(R.id.line_image).setVisibility(View.GONE);
		name_edit_layout.findViewById(R.id.line_image).setVisibility(View.GONE);
		
		child_layout = (LinearLayout) findViewById(R.id.child_layout);
		container_layout = (LinearLayout) findViewById(R.id.container_layout);
		
		InfoEditListener listener = new InfoEditListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		findViewById(R.id.title_layout).setOnClickListener(listener);
		
		name_layout.setOnClickListener(listener);
		
		mHandler = new Handler();
		mFileUpLogic = new FileUpLogic(this, mHandler, listener);
		mNotchMenu = new NotchMenu(this, listener);
		mRecordMenu = new RecordMenu(this, listener);
		
		// Created after every view and helper is assigned, because the protected methods it may
		// call here dereference those fields.
		mLogic = new InfoEditLogic(this);
		mLogic.onInitData();
		mLogic.onInitCreateView(child_layout, container_layout, listener);

	}

	protected void onShowTitle(String title){
		title_text.setText(title);
	}
	
	/**
	 * The same label fills both rows, with different prefixes on the pick hint and the typed-entry
	 * hint.
	 */
	protected void onShowNameTitle(String name) {
		name_title_text.setText(name);
		name_title_edit.setText(name);
		name_text.setHint("选择" + name);
		name_edit.setHint("填写" + name);
	}

	/**
	 * Exactly one of the two name rows is visible: the edit row when true, the pick row otherwise.
	 */
	protected void onShowTitleEdit(boolean isShow) {
		if (isShow) {
			name_layout.setVisibility(View.GONE);
			name_edit_layout.setVisibility(View.VISIBLE);
		} else {
			name_layout.setVisibility(View.VISIBLE);
			name_edit_layout.setVisibility(View.GONE);
		}
	}

	protected void onHideTitle() {
		name_layout.setVisibility(View.GONE);
		name_edit_layout.setVisibility(View.GONE);
	}

	protected void onShowName(String name) {
		name_text.setText(name);
		name_edit.setText(name);
	}

	protected void onFileUpload(CreateViewData temp){
		mFileUpLogic.onFileUpload(temp);
	}
	
	protected void onShowDialog(String msg){
		mFileUpLogic.onShowDialog(msg);
	}
	
	protected boolean isShowing(){
		return mFileUpLogic.isShowing();
	}
	
	protected void onCancelDialog(){
		mFileUpLogic.onCancelDialog();
	}
	
	/**
	 * Pulls focus onto the title so the name field loses focus before a click is handled.
	 */
	protected void onSetFocusable() {
		title_text.setFocusable(true);
		title_text.setFocusableInTouchMode(true);
		title_text.requestFocus();
		title_text.requestFocusFromTouch();
	}
	
	
	protected void onShowMenu(String uid, String name, String path, long time, boolean isDel, boolean isGone){
		mRecordMenu.onShowMenu(uid, name, path, time, isDel, isGone);
	}

	class InfoEditListener implements View.OnClickListener, FileUpLogic.OnFileUpListener,
			NotchMenu.OnNotchListener, RecordMenu.OnRecordMenuListener, CreateViewRecord.OnViewRecordMenu {

		@Override
		public void onClick(View v) {
			// Every click first hides the keyboard and clears field focus, whichever view was
			// tapped.
			AndroidSystem.getInstance().onHideInputKeyboard(getApplicationContext(), v);
			onSetFocusable();
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				// The typed name is trimmed before the logic creates the task.
				mLogic.onCreateTask(name_edit.getText().toString().trim());
				break;
			case R.id.name_layout:
				// Opens the notch picker with an empty id, the current notch item's title and the
				// order's title list.
				mNotchMenu.onShowMenu("", 
						mLogic.getTempItem().getNotchItem().getTitle(), 
						mLogic.getTempItem().getNotchItem(), 
						mLogic.getOrderItem().getTitles());
				break;
			}
		}

		@Override
		public void onFileUpComplete() {
			mLogic.onFileUpComplete();
		}

		@Override
		public void onNotch(String fid, String tag, String[] list) {
			// The fid argument is dropped; only the tag and the chosen list reach the logic.
			mLogic.onNotch(tag, list);
		}

		@Override
		public void onVoiceComplete(String uid, String path, long vtime) {
			mLogic.onVoiceComplete(uid, path, vtime);
		}

		@Override
		public void onShowRecordMenu(String uid, String show, String path, long vtime, boolean isDel, boolean isGone) {
			InfoEditActivity.this.onShowMenu(uid, show, path, vtime, isDel, isGone);
		}
	}
}
