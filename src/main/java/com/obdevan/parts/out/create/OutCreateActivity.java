/*
 * Form screen for creating an outbound parts request: warehouse, outbound type, parts list,
 * receivers, remark, and attached pictures and files. OutCreateLogic owns the data and calls the
 * onShow and onNotify methods to update the views. Both adapters and both menus read the logic's
 * PartsData or PartsAItem. A single listener object handles clicks, menu choices, date picks and
 * upload completion. Submitting goes through the logic's onGotCreate, and the approval request is
 * only sent from onUploadComplete.
 */
package com.obdevan.parts.out.create;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager.UploadInterface;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.service.R;
import com.obdevan.parts.storage.create.PartsHouseMenu;
import com.obdevan.parts.storage.create.PartsHouseMenu.OnHouseMenuListener;

public class OutCreateActivity extends MyActivity {
	
	private TextView title_text,num_text,sum_text,house_text,type_text;
	
	private EditText remark_edit;
	private ListView parts_list;
	private GridView receiver_grid;
	
	private PartsHouseMenu mHouseMenu;
	private OutClassMenu mClassMenu;
	
	private OutPartsAdapter mAdapter;
	private ReceiverAdapter mReceiverAdapter;
	private OutCreateLogic mLogic;
	
	private PicAndFileUploadManager mUploadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_out_create);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the logic first; onPicResult is the route back to the upload
		// manager.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    protected void onDestroy() {
		// Unregisters before super so the logic's receiver does not outlive the activity.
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
		
		// The logic must exist first, because the upload manager takes its image and file lists
		// and the house menu and adapters take its data.
		mLogic = new OutCreateLogic(this);
		mUploadManager = new PicAndFileUploadManager(this,findViewById(R.id.include_pic_file),4,
				9, mLogic.getPartsAItem().getImageList(), 
				20,mLogic.getPartsAItem().getFileList(),listener,true,true,true);
		mHouseMenu = new PartsHouseMenu(this, mLogic.getPartsData(), listener,findViewById(R.id.bg_image));
		
		mReceiverAdapter = new ReceiverAdapter(this,mLogic);
		mAdapter = new OutPartsAdapter(this,mLogic);
		
		parts_list.setAdapter(mAdapter);
		receiver_grid.setAdapter(mReceiverAdapter);
		
		// Runs after both adapters are attached, so notify calls from the logic find them in
		// place.
		mLogic.onInitData();
		
		// Built after onInitData, so its first list height comes from whatever out-class data
		// exists at that point.
		mClassMenu = new OutClassMenu(this, mLogic.getPartsData(), listener, findViewById(R.id.bg_image));
	}
	
	class StorageCreateListener implements OnClickListener,UploadInterface,OnHouseMenuListener,
	DatePickerMenu.OnDateListener,OutClassMenu.OnClassMenuListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.house_layout:
				// Both menus are opened with an empty tag, and the callbacks below ignore the tag.
				mHouseMenu.onShowMenu("");
				break;
			case R.id.parts_add_image:
				mLogic.onGotParts();
				break;
			case R.id.type_text:
				// The one-argument form neither recomputes the list height nor resets the
				// highlight.
				mClassMenu.onShowMenu("");
				break;
			case R.id.create_text:
				// The remark is trimmed before it goes to the logic.
				mLogic.onGotCreate(remark_edit.getText().toString().trim());
				break;
			}
		}
		
		@Override
		public void onUploadComplete() {
			// Creating the approval waits until the upload manager reports that its uploads have
			// finished.
			mLogic.onCreatePartsApproval();
		}

		@Override
		public void onHouse(String tag, int index) {
			// Only the chosen index reaches the logic; the tag is dropped.
			mLogic.onSetHouse(index);
		}

		@Override
		public void onDate(String tag, int year, int month, int day) {
			mLogic.onSetDate(year, month, day);
		}

		@Override
		public void onClass(String tag, int index) {
			// The index can be -1 when the class menu is confirmed with no row tapped.
			mLogic.onSetClass(index);
		}
		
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
	
	protected void onShowType(String type){
		type_text.setText(type);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyReceiverSetChanged(){
		mReceiverAdapter.notifyDataSetChanged();
	}
	
	protected void onPicResult(int requestCode, int resultCode, Intent mIntent){
		mUploadManager.onActivityResult(requestCode, resultCode, mIntent);
	}
	
	protected void onUploadFile(){
		mUploadManager.onUploadFile();
	}
	
	protected void onCancelDialog(){
		mUploadManager.cancelDialog();
	}
	
	/**
	 * Pulls focus onto the title text view, so whichever view held it, such as remark_edit, loses
	 * it.
	 */
	protected void onSetFocusable(){
		title_text.setFocusable(true);
		title_text.setFocusableInTouchMode(true);
		title_text.requestFocus();
		title_text.requestFocusFromTouch();
	}

}
