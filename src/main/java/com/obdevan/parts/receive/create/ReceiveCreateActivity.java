/*
 * Runs the screen for creating a parts receive request. It binds the views and routes clicks,
 * upload completion and warehouse-menu picks through one listener object into ReceiveCreateLogic,
 * which makes the decisions. The logic then calls the protected onShow and onNotify methods here
 * to update the views. In init the logic must be built first, because the upload manager,
 * warehouse menu and adapters read its PartsAItem and PartsData. onInitData must run last, because
 * it registers the broadcast receiver and writes initial values into views that must already be
 * found. Activity results go to the logic, which hands the codes it does not handle back through
 * onPicResult.
 */
package com.obdevan.parts.receive.create;

import android.content.Intent;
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

public class ReceiveCreateActivity extends MyActivity {

	private TextView title_text, user_text, num_text, sum_text,
					 house_text;
	private EditText remark_edit;
	private ListView parts_list;
	private GridView receiver_grid;
	
	/**
	 * Popup that lists the warehouses held in the logic's PartsData; a pick comes back through the
	 * listener's onHouse.
	 */
	private PartsHouseMenu mHouseMenu;
	private ReceiveCreateLogic mLogic;
	private ReceivePartsAdapter mAdapter;
	private PicAndFileUploadManager mUploadManager;
	private ReceiverAdapter mReceiverAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_receive_create);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The logic handles the picker result codes itself and returns any other code through
		// onPicResult to the upload manager.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is registered inside onInitData, so it is unregistered here before the
		// activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		house_text = (TextView) findViewById(R.id.house_text);
		user_text = (TextView) findViewById(R.id.user_text);
		num_text = (TextView) findViewById(R.id.num_text);
		sum_text = (TextView) findViewById(R.id.sum_text);
		remark_edit = (EditText) findViewById(R.id.remark_edit);
		
		parts_list = (ListView) findViewById(R.id.parts_list);
		// A ColorDrawable with color 0 is fully transparent, so touched rows and cells show no
		// highlight.
		parts_list.setSelector(new ColorDrawable(0));
		
		receiver_grid = (GridView) findViewById(R.id.receiver_grid);
		receiver_grid.setSelector(new ColorDrawable(0));
		
		// One instance serves as click listener, upload callback and warehouse-menu callback for
		// the whole screen.
		StorageCreateListener listener = new StorageCreateListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.house_layout).setOnClickListener(listener);
		findViewById(R.id.user_layout).setOnClickListener(listener);
		findViewById(R.id.parts_add_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		mLogic = new ReceiveCreateLogic(this);
		// The manager is given the image and file lists of the logic's PartsAItem, which is why
		// mLogic must already exist at this point.
		mUploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file), 
				4, 9, mLogic.getPartsAItem().getImageList(), 20, 
				mLogic.getPartsAItem().getFileList(), listener, true, true, true);
		mHouseMenu = new PartsHouseMenu(this, mLogic.getPartsData(), listener, findViewById(R.id.bg_image));
		mReceiverAdapter = new ReceiverAdapter(this, mLogic);
		mAdapter = new ReceivePartsAdapter(this, mLogic);
		parts_list.setAdapter(mAdapter);
		receiver_grid.setAdapter(mReceiverAdapter);
		// Runs after both adapters are set, because it fills defaults and calls back into onShow
		// and onNotify methods that use these views and adapters.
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
	
	protected void onShowUname(String uname){
		user_text.setText(uname);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyReceiverSetChanged(){
		mReceiverAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Reached from the logic's onActivityResult for every result code it does not handle itself.
	 */
	protected void onPicResult(int requestCode, int resultCode, Intent data){
		mUploadManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Called by the logic only after its checks pass; when the upload finishes, onUploadComplete
	 * sends the request.
	 */
	protected void onUploadFile(){
		mUploadManager.onUploadFile();
	}
	
	/**
	 * Called when the server reply arrives, whether creation succeeded or failed.
	 */
	protected void onCancelDialog(){
		mUploadManager.cancelDialog();
	}
	
	/**
	 * Makes the title focusable both normally and in touch mode, then requests focus in both
	 * modes, so focus leaves whichever field held it.
	 */
	protected void onSetFocusable(){
		title_text.setFocusable(true);
		title_text.setFocusableInTouchMode(true);
		title_text.requestFocus();
		title_text.requestFocusFromTouch();
	}
	
	class StorageCreateListener implements View.OnClickListener, PicAndFileUploadManager.UploadInterface,
			PartsHouseMenu.OnHouseMenuListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.user_layout:
				mLogic.onGotUser();
				break;
			case R.id.parts_add_image:
				mLogic.onGotParts();
				break;
			case R.id.create_text:
				// The remark is trimmed before it is stored on the request.
				mLogic.onGotCreate(remark_edit.getText().toString().trim());
				break;
			case R.id.house_layout:
				mHouseMenu.onShowMenu("");
				break;
			default:
				break;
			}
		}

		@Override
		public void onUploadComplete() {
			mLogic.onCreatePartsApproval();
		}
		
		@Override
		public void onHouse(String house_name, int position) {
			// Only the position is passed on; the logic looks the warehouse up again by index.
			mLogic.onSetHouse(position);
		}
	}
}
