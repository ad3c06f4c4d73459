/*
 * Builds the screen for a new parts storage entry and hands its data and rules to
 * StorageCreateLogic. The logic updates the screen back through the onShow and onNotify methods.
 * The house and class popups share one dimming background view and report only the chosen index to
 * the logic. Pictures and files go through PicAndFileUploadManager. When an upload completes, the
 * logic is asked to create the approval.
 */
package com.obdevan.parts.storage.create;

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
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.service.R;

public class StorageCreateActivity extends MyActivity {
	
	private StorageCreateLogic mLogic;
	private TextView title_text, house_text,type_text, num_text, sum_text;
	private EditText remark_edit;
	private ListView parts_list;
	private GridView receiver_grid;
	private StoragePartsAdapter mAdapter;
	private PartsHouseMenu mHouseMenu;
	private ReceiverAdapter mReceiverAdapter;
	private PicAndFileUploadManager mUploadManager;
	
	private StorageClassMenu mClassMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_storage_create);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the logic first; the upload manager sees results only when they are
		// passed on through onPicResult.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering happens before the superclass teardown, while the logic and activity are
		// still intact.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		house_text = (TextView) findViewById(R.id.house_text);
		type_text = (TextView) findViewById(R.id.type_text);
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
		findViewById(R.id.type_text).setOnClickListener(listener);
		findViewById(R.id.parts_add_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		// The logic must exist first, because the upload manager, both menus and both adapters all
		// read its item or data as they are built.
		mLogic = new StorageCreateLogic(this);
		// The upload manager gets the image and file lists of the logic's item, with listener as
		// its callback for onUploadComplete.
		mUploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file),
				4, 9,
				mLogic.getPartsAItem().getImageList(), 20,
				mLogic.getPartsAItem().getFileList(), listener, true, true, true);
		mHouseMenu = new PartsHouseMenu(this, mLogic.getPartsData(), listener, findViewById(R.id.bg_image));
		mReceiverAdapter = new ReceiverAdapter(this, mLogic);
		mAdapter = new StoragePartsAdapter(this, mLogic);
		parts_list.setAdapter(mAdapter);
		receiver_grid.setAdapter(mReceiverAdapter);
		// Initial data loads only after both adapters are attached, so the logic's notify
		// callbacks have lists to refresh.
		mLogic.onInitData();
		// The class menu is built after onInitData, so its first height calculation sees whatever
		// class list onInitData has filled.
		mClassMenu = new StorageClassMenu(this, mLogic.getPartsData(), listener, findViewById(R.id.bg_image));
	}
	
	protected void onShowNum(String num){
		num_text.setText(num);
	}
	
	protected void onShowSum(String sum) {
		sum_text.setText(sum);
	}
	
	protected void onShowHouse(String house){
		house_text.setText(house);
	}
	
	protected void onShowType(String type){
		type_text.setText(type);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyReceiverSetChanged(){
		mReceiverAdapter.notifyDataSetChanged();
	}
	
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
	 * Moves focus onto the title, which takes it away from an input such as remark_edit.
	 */
	protected void onSetFocusable(){
		title_text.setFocusable(true);
		title_text.setFocusableInTouchMode(true);
		title_text.requestFocus();
		title_text.requestFocusFromTouch();
	}
	
	class StorageCreateListener implements View.OnClickListener, PicAndFileUploadManager.UploadInterface,
			PartsHouseMenu.OnHouseMenuListener, DatePickerMenu.OnDateListener, StorageClassMenu.OnClassMenuListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.house_layout:
				// The tag is passed as empty, and onHouse ignores it; only the index is used.
				mHouseMenu.onShowMenu("");
				break;
			case R.id.type_text:
				// This overload keeps the previous selection, so reopening shows the last chosen
				// class checked.
				mClassMenu.onShowMenu("");
				break;
			case R.id.parts_add_image:
				mLogic.onGotParts();
				break;
			case R.id.create_text:
				// The remark is trimmed, so a remark of only spaces reaches the logic as an empty
				// string.
				mLogic.onGotCreate(remark_edit.getText().toString().trim());
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onUploadComplete() {
			// The approval is created only after the uploads finish, so it goes out after the
			// pictures and files are uploaded.
			mLogic.onCreatePartsApproval();
		}

		@Override
		public void onHouse(String tag, int index) {
			mLogic.onSetHouse(index);
		}

		@Override
		public void onDate(String tag, int year, int month, int day) {
			mLogic.onSetDate(year, month, day);
		}

		@Override
		public void onClass(String tag, int index) {
			// Only the position in the class list is passed; the logic resolves it to a class.
			mLogic.onSetClass(index);
		}
	}

}
