/*
 * Hosts the screen for creating a parts return, which holds a list of chosen parts with count and
 * price totals, a grid of approval steps, a house picker, the returning user, a remark and picture
 * and file attachments. Clicks and callbacks go through one inner listener into
 * ReturnsCreateLogic. The logic holds the form state and calls back the onShow and onNotify
 * methods here to update the views. Submitting uploads the attachments first, and only the
 * upload-complete callback sends the approval request.
 */
package com.obdevan.parts.returns.create;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.service.R;
import com.obdevan.parts.storage.create.PartsHouseMenu;

public class ReturnsCreateActivity extends MyActivity {
	
	private ListView parts_list = null;
	private GridView receiver_grid = null;
	private TextView title_text = null;
	private TextView house_text = null;
	private TextView user_text = null;
	private TextView num_text = null;
	private TextView sum_text = null;
	private EditText remark_edit = null;
	
	private ReturnsPartsAdapter mAdapter = null;
	private ReceiverAdapter mReceiverAdapter = null;
	private PartsHouseMenu mHouseMenu = null;
	private PicAndFileUploadManager mUploadManager = null;
	private ReturnsCreateLogic mLogic = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_returns_create);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The logic's broadcast receiver, which was registered in onInitData during init, is
		// released before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		house_text = (TextView) findViewById(R.id.house_text);
		user_text = (TextView) findViewById(R.id.user_text);
		num_text = (TextView) findViewById(R.id.num_text);
		sum_text = (TextView) findViewById(R.id.sum_text);
		remark_edit = (EditText) findViewById(R.id.remark_edit);
		parts_list = (ListView) findViewById(R.id.parts_list);
		parts_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		receiver_grid = (GridView) findViewById(R.id.receiver_grid);
		receiver_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		StorageCreateListener listener = new StorageCreateListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.house_layout).setOnClickListener(listener);
		findViewById(R.id.user_layout).setOnClickListener(listener);
		findViewById(R.id.parts_add_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		// The logic must exist before the upload manager and the house menu, because both are
		// built from its image list, file list and house data.
		mLogic = new ReturnsCreateLogic(this);
		mUploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file), 
				4, 9, mLogic.getPartsAItem().getImageList(), 
				20, mLogic.getPartsAItem().getFileList(), listener, true, true, true);
		mHouseMenu = new PartsHouseMenu(this, mLogic.getPartsData(), listener, findViewById(R.id.bg_image));
		// Both adapters are attached before onInitData, because that call already triggers notify
		// and onShow callbacks that use the adapters and the text views.
		mReceiverAdapter = new ReceiverAdapter(this, mLogic);
		mAdapter = new ReturnsPartsAdapter(this, mLogic);
		parts_list.setAdapter(mAdapter);
		receiver_grid.setAdapter(mReceiverAdapter);
		mLogic.onInitData();
	}
	
	protected void onShowNum(String num){
		num_text.setText(num);
	}
	
	protected void onShowSum(String sum){
		sum_text.setText(sum);
	}
	
	protected void onShowHouse(String house){
		house_text.setText(house);
	}
	
	protected void onShowUname(String user){
		user_text.setText(user);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyReceiverSetChanged() {
		mReceiverAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Receives the result codes that the logic does not handle itself, so the upload manager sees
	 * picture and file picks.
	 */
	protected void onPicResult(int requestCode, int resultCode, Intent data){
		mUploadManager.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void onUploadFile(){
		mUploadManager.onUploadFile();
	}
	
	protected void onCancelDialog(){
		mUploadManager.cancelDialog();
	}
	
	/**
	 * Pulls focus onto the title, in both key mode and touch mode, before a step's picker is
	 * opened from the grid.
	 */
	protected void onSetFocusable(){
		title_text.setFocusable(true);
		title_text.setFocusableInTouchMode(true);
		title_text.requestFocus();
		title_text.requestFocusFromTouch();
	}

	/**
	 * One object serves as the click listener for all buttons, as the upload manager's completion
	 * callback and as the house menu's listener.
	 */
	class StorageCreateListener implements View.OnClickListener, PicAndFileUploadManager.UploadInterface,
			PartsHouseMenu.OnHouseMenuListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.house_layout:
				mHouseMenu.onShowMenu("");
				break;
			case R.id.user_layout:
				mLogic.onGotUser();
				break;
			case R.id.parts_add_image:
				mLogic.onGotParts();
				break;
			case R.id.create_text:
				// The remark is trimmed before it is stored, so a remark made only of spaces is
				// sent as empty.
				mLogic.onGotCreate(remark_edit.getText().toString().trim());
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onUploadComplete() {
			// This runs only after the upload started through onGotCreate has finished, and it is
			// the point where the approval is actually sent.
			mLogic.onCreatePartsApproval();
		}

		@Override
		public void onHouse(String tag, int hid) {
			// The value given by the menu is passed on as the index that onSetHouse reads from the
			// house list.
			mLogic.onSetHouse(hid);
		}
	}

}
