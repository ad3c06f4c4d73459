/*
 * Backs the screen that records a payment against an order: it binds the views, routes clicks and
 * the callbacks of the pay-type menu, the two edit menus and the attachment uploader through one
 * listener, and hands the decisions to ReceivablesPayLogic. The logic writes back through the
 * onShow/onSet methods, so every view must be found before mLogic.onInitData runs. Submitting goes
 * from the logic's limit check to onUploadFile, and the uploader's completion callback returns to
 * the logic, which sends the receipt.
 */
package com.lanvelin.order.receivables;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.order.edit.OnEditListener;

public class ReceivablesPayActivity extends MyActivity {

	private ReceivablesPayMenu mPayMenu;
	private MoneyEditMenu mMoneyEditMenu;
	private TextEditMenu mTextEditMenu;
	private PicAndFileUploadManager mUploadManager;
	
	private ReceivablesPayLogic mLogic;
	
	private TextView due_text;
	private TextView real_text;
	private TextView collect_text;
	
	private TextView type_text;
	private View pay_code_layout;
	private TextView pay_name_text;
	private ImageView code_image;
	private ImageView code_not_image;
	private TextView money_text;
	private TextView money_num_text;
	private TextView remark_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables_pay);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded unfiltered; the logic decides which results belong to the
		// attachment picker.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the receiver registration done inside onInitData.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		due_text = (TextView) findViewById(R.id.due_text);
		real_text = (TextView) findViewById(R.id.real_text);
		collect_text = (TextView) findViewById(R.id.collect_text);
		money_num_text = (TextView) findViewById(R.id.money_num_text);

		type_text = (TextView) findViewById(R.id.type_text);
		pay_code_layout = findViewById(R.id.pay_code_layout);
		pay_name_text = (TextView) findViewById(R.id.pay_name_text);
		code_image = (ImageView) findViewById(R.id.code_image);
		code_not_image = (ImageView) findViewById(R.id.code_not_image);
		money_text = (TextView) findViewById(R.id.money_text);
		remark_text = (TextView) findViewById(R.id.remark_text);
		
		// Makes the code image a square two thirds of the screen width, e.g. 1080 px wide gives
		// 720 × 720; the cast assumes its parent is a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) code_image.getLayoutParams();
		layoutParams.height = layoutParams.width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		code_image.setLayoutParams(layoutParams);
		
		ReceivablesPayListener listener = new ReceivablesPayListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.receivables_info_layout).setOnClickListener(listener);
		findViewById(R.id.type_layout).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		findViewById(R.id.money_layout).setOnClickListener(listener);
		findViewById(R.id.remark_layout).setOnClickListener(listener);
		
		// The logic must exist before the uploader, because the uploader is given the logic's
		// image list, the same list that onSubmit sends with the receipt.
		mLogic = new ReceivablesPayLogic(this);
		mUploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file), 
				4, 9, mLogic.getImageList(), 20, null, listener, true, true, false);
		mPayMenu = new ReceivablesPayMenu(this, listener, findViewById(R.id.bg_image));
		mMoneyEditMenu = new MoneyEditMenu(this, listener, findViewById(R.id.bg_image));
		mTextEditMenu = new TextEditMenu(this, listener, findViewById(R.id.bg_image));
		// Runs last because it registers the receiver and writes into the views found above.
		mLogic.onInitData();
	}
	
	protected void onShowDue(String money){
		due_text.setText(money);
	}
	
	protected void onShowReal(String money){
		real_text.setText(money);
	}
	
	protected void onShowCollect(String money){
		collect_text.setText(money);
	}
	
	protected void onShowType(String pay_type){
		type_text.setText(pay_type);
	}
	
	protected void onSetVisibilityCode(int visibility){
		pay_code_layout.setVisibility(visibility);
	}
	
	protected void onSetNotCodeImage(int visibility){
		code_not_image.setVisibility(visibility);
	}
	
	protected void onSetCodeImage(int visibility){
		code_image.setVisibility(visibility);
	}
	
	protected void onShowPayName(String pay_name){
		pay_name_text.setText(pay_name);
	}
	
	protected void onShowMoney(String money){
		money_num_text.setText(money);
	}
	
	protected void onShowPayMoney(String money){
		money_text.setText(money);
	}
	
	protected void onShowPayRemark(String remark){
		remark_text.setText(remark);
	}
	
	/**
	 * DiskCacheStrategy.SOURCE caches the original download rather than a resized copy, so
	 * switching between pay types can reuse it.
	 */
	protected void onShowPlyCode(String url){
		Glide.with(this).load(url).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(code_image);
	}
	
	/**
	 * Called by the logic for results it does not keep for itself.
	 */
	protected void onPicSelectedResult(int requestCode, int resultCode, Intent data){
		mUploadManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The upload's completion arrives in onUploadComplete, which is where the receipt is actually
	 * sent.
	 */
	protected void onUploadFile(){
		mUploadManager.onUploadFile();
	}
	
	protected void cancelDialog(){
		mUploadManager.cancelDialog();
	}
	
	/**
	 * One instance serves as click handler, upload callback, menu callback and edit callback, so
	 * the uploader and all three menus report back to the logic through it.
	 */
	class ReceivablesPayListener implements View.OnClickListener, PicAndFileUploadManager.UploadInterface, OnMenuItemClickListener, OnEditListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.receivables_info_layout:
				mLogic.onGotReceivables();
				break;
			case R.id.type_layout:
				// This listener ignores the menu tag, so an empty one is passed.
				mPayMenu.showMenu("");
				break;
			case R.id.submit_text:
				// Only checks the amount against the outstanding balance here; sending happens
				// later, once the upload completes.
				mLogic.onSumbit();
				break;
			case R.id.money_layout:
				// Each edit menu opens pre-filled with the value currently held by the logic.
				mMoneyEditMenu.showMenu(mLogic.getMoney());
				break;
			case R.id.remark_layout:
				mTextEditMenu.showMenu(mLogic.getRemark());
				break;
			default:
				break;
			}
		}

		@Override
		public void onUploadComplete() {
			// Sending only after the upload means the receipt carries the final attachment list.
			mLogic.onSubmit();
		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			// Maps the menu's row indexes to pay types: 41 to 1, 42 to 2, 43 to 3 and 44 to 4; the
			// cancel row sends nothing.
			switch (index) {
			case 41:
				mLogic.onSetPayType(1);
				break;
			case 42:
				mLogic.onSetPayType(2);
				break;
			case 43:
				mLogic.onSetPayType(3);
				break;
			case 44:
				mLogic.onSetPayType(4);
				break;
			default:
				break;
			}
		}

		@Override
		public void onEdit(int fid, String value) {
			// fid 0 carries the amount text; any other fid is treated as the remark.
			if (fid == 0) {
				mLogic.onSetPayMoney(value);
			}else {
				mLogic.onSetPayRemark(value);
			}
		}
	}
	
}
