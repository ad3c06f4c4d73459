/*
 * Screen that submits an opinion on one order step, with an optional signature image and an
 * optional reminder time, and hands each user action to AdoptLogic. AdoptLogic calls the onShow*
 * methods back to fill the views. The nested AdoptListener receives clicks and the callbacks from
 * the dialog, both menus and the file upload, and forwards them to the logic. init must assign
 * every view before AdoptLogic is built, because the logic's onInitData calls those setters at
 * once.
 */
package com.lanvelin.order.reply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.file.OnUpFileListener;
import com.quadalix.menu.DateTimePickerMenu;
import com.quadalix.menu.SignatureMenu;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.system.AndroidSystem;

public class AdoptActivity extends MyActivity{

	private TextView title_text, time_text, submit_text, signature_text;
	private ImageView signature_image;
	private FrameLayout signature_data_layout;

	private EditText content_edit;

	private View time_layout, signature_layout;

	private AdoptLogic mLogic;

	private ProgressDialog mProgressDialog;
	private SignatureMenu mSignatureMenu;
	private DateTimePickerMenu mPickerMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_accept);
		init();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onInitData, so server replies stop reaching
		// AdoptLogic once the screen is gone.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){

		title_text = (TextView) findViewById(R.id.title_text);
		time_layout = findViewById(R.id.time_layout);
		time_text = (TextView) findViewById(R.id.time_text);
		submit_text = (TextView) findViewById(R.id.submit_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		signature_layout = findViewById(R.id.signature_layout);
		// The signature area is made visible only on this screen; CancelActivity inflates the same
		// layout and never references it.
		signature_layout.setVisibility(View.VISIBLE);
		signature_text = (TextView) findViewById(R.id.signature_text);
		signature_data_layout = (FrameLayout) findViewById(R.id.signature_data_layout);
		signature_image = (ImageView) findViewById(R.id.signature_image);

		AdoptListener listener = new AdoptListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		submit_text.setOnClickListener(listener);
		time_layout.setOnClickListener(listener);
		findViewById(R.id.signature_detele_image).setOnClickListener(listener);
		signature_text.setOnClickListener(listener);

		// One listener object is the click handler and also the callback target for the dialog and
		// both menus.
		mProgressDialog = new ProgressDialog(this, listener);
		mSignatureMenu = new SignatureMenu(this, listener);
		mPickerMenu = new DateTimePickerMenu(this, listener);

		// AdoptLogic reads the order from this activity's intent and calls the onShow* setters
		// during onInitData, so every view field above must already be assigned.
		mLogic = new AdoptLogic(this);

		mLogic.onInitData();

	}

	protected void onShowTitle(String title){
		title_text.setText(title);
	}

	protected void onShowTime(String time){
		time_text.setText(time);
	}

	/**
	 * AdoptLogic.onInitData calls this, with VISIBLE, only when getProceSortFinish is true for the
	 * order, so the time row is offered just in that case.
	 */
	protected void onSetVisibility(int visibility){
		time_layout.setVisibility(visibility);
	}

	protected void onShowContent(String content){
		content_edit.setText(content);
	}

	protected void onShowSubmit(String submit){
		submit_text.setText(submit);
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	/**
	 * An empty path, including the empty string sent by the delete icon, hides the image area and
	 * shows the prompt text; any other path is loaded with Glide, caching the source on disk.
	 */
	protected void onShowSignature(String path){
		if(TextUtils.isEmpty(path)){
			signature_data_layout.setVisibility(View.INVISIBLE);
			signature_text.setVisibility(View.VISIBLE);
		}else{
			signature_data_layout.setVisibility(View.VISIBLE);
			signature_text.setVisibility(View.GONE);
			Glide.with(this)
			.load(path)
			.crossFade()
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.into(signature_image);
		}
	}

	private void hideKeyBoard(){
		AndroidSystem.getInstance().onHideInputKeyboard(this, content_edit);
	}

	class AdoptListener implements View.OnClickListener, ProgressDialog.CancelListener, SignatureMenu.OnSignatureListener, OnUpFileListener, DateTimePickerMenu.OnDateTimeListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.signature_detele_image:
				// This stores an item with an empty URL rather than clearing the list.
				// onUpdateLanveLinStatus then sends "" as the signature.
				mLogic.onSignature("");
				break;
			case R.id.signature_text:
				// Hides the keyboard first so it does not cover the signature menu.
				hideKeyBoard();
				mSignatureMenu.onShowMenu("");
				break;
			case R.id.submit_text:
				// Passes this listener so upload failure and completion come back to onFailed and
				// onComplete below.
				mLogic.onSubmit(content_edit.getText().toString().trim(), this);
				break;
			case R.id.time_layout:
				mPickerMenu.onShowMenu("");
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onSignature(String tag, String path) {
			mLogic.onSignature(path);
		}

		@Override
		public void onStarted() {
			
		}

		@Override
		public void onProgress(int position, int progress) {
			
		}

		@Override
		public void onFailed() {
			mLogic.onFailed();
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onComplete() {
			// Reads the opinion text again from the field instead of reusing the one stored in
			// onSubmit, so this is the text sent with the status change.
			mLogic.onUpdateLanveLinStatus(content_edit.getText().toString().trim());
		}

		@Override
		public void onDateTime(String tag, long time) {
			// The picker supplies milliseconds; dividing by 1000 keeps whole seconds, e.g.
			// 1,700,000,000,999 becomes 1,700,000,000 and the fraction is dropped.
			mPickerMenu.dismissMenu();
			mLogic.onSetTime(time/1000);
		}

	}

}
