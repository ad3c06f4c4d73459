/*
 * Screen for composing a parts transfer between two warehouses: it finds the views, attaches one
 * shared listener, and hands every decision to AllotCreateLogic, which calls back through the
 * onShow and onNotify methods to update text and lists. init builds the logic before the upload
 * manager, house menu and adapters, because each of them reads the logic's PartsAItem or
 * PartsData. onInitData runs last so that its callbacks find every view and adapter already set.
 * Activity results go to the logic first, and any code it does not handle comes back through
 * onPicResult to the upload manager.
 */
package com.obdevan.parts.allot.create;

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

public class AllotCreateActivity extends MyActivity{
	
	private ListView parts_list;
	private GridView receiver_grid;
	
	private TextView title_text,in_house_text;
	private TextView	out_house_text,num_text,sum_text;
	private EditText remark_edit;
	
	private AllotCreateLogic mLogic;
	private PartsHouseMenu mHouseMenu;
	private AllotPartsAdapter mAdapter;
	private ReceiverAdapter mReceiverAdapter;
	private PicAndFileUploadManager mUploadManager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_allot_create);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the broadcast receiver that the logic registered during onInitData, before
		// the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		out_house_text = (TextView) findViewById(R.id.out_house_text);
		in_house_text = (TextView) findViewById(R.id.in_house_text);
		num_text = (TextView) findViewById(R.id.num_text);
		sum_text = (TextView) findViewById(R.id.sum_text);
		
		remark_edit = (EditText) findViewById(R.id.remark_edit);
		
		parts_list = (ListView) findViewById(R.id.parts_list);
		parts_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		receiver_grid = (GridView) findViewById(R.id.receiver_grid);
		receiver_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		StorageCreateListener create = new StorageCreateListener();
		
		findViewById(R.id.back_image).setOnClickListener(create);
		findViewById(R.id.out_house_layout).setOnClickListener(create);
		findViewById(R.id.in_house_layout).setOnClickListener(create);
		findViewById(R.id.parts_add_image).setOnClickListener(create);
		findViewById(R.id.create_text).setOnClickListener(create);
		
		mLogic = new AllotCreateLogic(this);
		
		// The upload manager is handed the image and file lists held by the logic's PartsAItem,
		// and it uses the shared listener for its completion callback.
		mUploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file),
				4, 9, mLogic.getPartsAItem().getImageList(),
				20, mLogic.getPartsAItem().getFileList(),create,true,true,true);
		// The menu gets the PartsData whose house list the logic constructor loaded, and it
		// reports each pick back through onHouse with a tag and position.
		mHouseMenu = new PartsHouseMenu(this, mLogic.getPartsData(), create, findViewById(R.id.bg_image));
		
		mReceiverAdapter = new ReceiverAdapter(this, mLogic);
		
		mAdapter = new AllotPartsAdapter(this, mLogic);
		
		parts_list.setAdapter(mAdapter);
		receiver_grid.setAdapter(mReceiverAdapter);
		
		// Must come after both setAdapter calls, because initialisation immediately calls
		// onNotifyReceiverSetChanged and onShowOutHouse on this activity.
		mLogic.onInitData();
	}
	
	protected void onShowNum(String num){
		num_text.setText(num);
	}
	
	protected void onShowSum(String sum){
		sum_text.setText(sum);
	}
	
	protected void onShowOutHouse(String house){
		out_house_text.setText(house);
	}
	
	protected void onShowInHouse(String house){
		in_house_text.setText(house);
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
	 * Makes the title text focusable, including in touch mode, and requests focus on it, so focus
	 * moves off whichever view held it.
	 */
	protected void onSetFocusable(){
		title_text.setFocusable(true);
		title_text.setFocusableInTouchMode(true);
		title_text.requestFocus();
		title_text.requestFocusFromTouch();
	}
	
	/**
	 * A single instance serves three roles: click handler, upload-completion callback and
	 * house-menu callback.
	 */
	class StorageCreateListener implements View.OnClickListener,PicAndFileUploadManager.UploadInterface,PartsHouseMenu.OnHouseMenuListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
			break;
			case R.id.out_house_layout:
				mHouseMenu.onShowMenu("out");
				break;
			case R.id.in_house_layout:
				mHouseMenu.onShowMenu("in");
				break;
			case R.id.parts_add_image:
				mLogic.onGotParts();
				break;
			case R.id.create_text:
				// The remark is trimmed and then stored on the item before any validation, so it
				// is kept even when creation is refused.
				mLogic.onGotCreate(remark_edit.getText().toString().trim());
				break;
			}
		}

		@Override
		public void onUploadComplete() {
			// Runs only after the upload started by a successful onGotCreate finishes, so the
			// approval packet is sent once the attachments are done.
			mLogic.onCreatePartsApproval();
			
		}

		@Override
		public void onHouse(String tag, int position) {
			// The tag is the same string that onShowMenu was given. "out" sets the outbound house
			// (mid), "in" sets the inbound one (sid), and any other tag is ignored.
			if (tag.equals("out")) {
				mLogic.onSetOutHouse(position);
			}else if(tag.equals("in")){
				mLogic.onSetInHouse(position);
			}
		}
	}
}
