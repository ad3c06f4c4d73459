/*
 * Edits one existing part: it fills the form from the part passed in by the launching Intent, lets
 * the user change fields, class, picture and warning limits, and saves or deletes through
 * PartsEditLogic. The activity only handles views. PartsEditLogic holds the part and sends
 * requests, and it calls back into the onShow/onSet methods to update the form. One
 * PartsEditListener instance receives every click, text, switch, menu, dialog and upload event and
 * forwards each to the logic. Server replies come back asynchronously through PartsEditReceiver,
 * which the logic registers during onCreate and unregisters in onDestroy.
 */
package com.obdevan.parts.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.file.OnUpFileListener;
import com.quadalix.menu.Bitmap_Menu;
import com.quadalix.service.R;
import com.quadalix.view.SlipButton;
import com.quadalix.view.SlipButtonOnChangedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.parts.create.PartsClassMenu;

import org.talbenor.system.AndroidSystem;

/**
 * Screen for one part, with its view fields bound once in init and never rebound.
 */
public class PartsEditActivity extends MyActivity{

	private PartsEditLogic mLogic;
	
	private PartsClassMenu mClassMenu;
	private Bitmap_Menu mBitmap_Menu;
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;
	
	private ImageView pic_image;
	
	private TextView cname_text;
	
	private EditText name_edit;
	private EditText serial_edit;
	private EditText model_edit;
	private EditText price_edit;
	private EditText cost_price_edit;
	private EditText every_edit;
	private EditText unit_edit;
	private SlipButton limit_slip;
	private EditText up_edit;
	private EditText down_edit;
	
	private LinearLayout limit_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_edit);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picture picker and the camera screen return through here. The logic matches the
		// request codes it used when it launched them.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, matching the registration made inside
		// mLogic.onInitData during init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		
		pic_image = (ImageView) findViewById(R.id.pic_image);
		
		name_edit = (EditText) findViewById(R.id.name_edit);
		cname_text = (TextView) findViewById(R.id.cname_text);
		serial_edit = (EditText) findViewById(R.id.serial_edit);
		model_edit = (EditText) findViewById(R.id.model_edit);
		unit_edit = (EditText) findViewById(R.id.unit_edit);
		price_edit = (EditText) findViewById(R.id.price_edit);
		cost_price_edit = (EditText) findViewById(R.id.cost_price_edit);
		every_edit = (EditText) findViewById(R.id.every_edit);
		limit_slip = (SlipButton) findViewById(R.id.limit_slip);
		limit_layout = (LinearLayout) findViewById(R.id.limit_layout);
		up_edit = (EditText) findViewById(R.id.up_edit);
		down_edit = (EditText) findViewById(R.id.down_edit);
	
		View menu_item = findViewById(R.id.data_layout);
		
		PartsEditListener listener = new PartsEditListener();
		
		findViewById(R.id.pic_layout).setOnClickListener(listener);
		findViewById(R.id.cname_layout).setOnClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		findViewById(R.id.delete_text).setOnClickListener(listener);
		
		// The price watcher is attached before mLogic.onInitData runs. That matters because
		// onSetData's onSetPrice then passes through onInputPrice, which seeds the logic's prices
		// field. Registered later, the saved price would parse from an empty string and be written
		// back as 0.
		price_edit.addTextChangedListener(listener);
		limit_slip.setOnChangedListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		mBitmap_Menu = new Bitmap_Menu(this, menu_item, listener);
		mPromptDialog = new PromptDialog(this, listener);
		
		// mLogic must be assigned before onInitData, because the watcher callbacks that fire while
		// the form is filled dereference it.
		mLogic = new PartsEditLogic(this);
		mLogic.onInitData();
		
		// The class menu is built after onInitData, so it receives a PartsData that
		// queryPartsClass has already filled.
		mClassMenu = new PartsClassMenu(this, mLogic.getPartsData(), listener, findViewById(R.id.bg_image));
	}
	
	protected void onShowClass(String cname){
		cname_text.setText(cname);
	}
	
	protected void onShowName(String name){
		name_edit.setText(name);
	}
	
	protected void onShowSerial(String serial){
		serial_edit.setText(serial);
	}
	
	protected void onShowModel(String model){
		model_edit.setText(model);
	}
	
	protected void onShowUnit(String unit){
		unit_edit.setText(unit);
	}
	
	/**
	 * The slip button's left position means warning off, hence the negation. The limit row is
	 * shown only while warning is on.
	 */
	protected void onSetWarn(boolean isWarn, String up, String down){
		limit_slip.setIsLeft(!isWarn);
		up_edit.setText(up);
		down_edit.setText(down);
		if (isWarn) {
			limit_layout.setVisibility(View.VISIBLE);
		}else {
			limit_layout.setVisibility(View.GONE);
		}
	}
	
	protected void onShowUp(String up){
		up_edit.setText(up);
	}
	
	protected void onShowDown(String down){
		down_edit.setText(down);
	}
	
	protected void onSetPrice(String text){
		price_edit.setText(text);
		// Moves the cursor to the end. The logic rewrites the text while the user types (for
		// example "05" becomes "5"), and without this the cursor would jump.
		price_edit.setSelection(price_edit.getText().length());
	}
	
	protected void onSetCostPrice(String text){
		cost_price_edit.setText(text);
	}
	
	protected void onSetEvery(String text){
		every_edit.setText(text);
	}
	
	protected void onShowProgressDialog() {
		// The first argument is an empty tag. onCancel below ignores the tag.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	/**
	 * Glide shows the part icon while loading, when the url is null, and when loading fails, so an
	 * empty or missing picture never leaves the view blank.
	 */
	protected void displayImage(String url) {
		Glide.with(this)
		.load(url)
		.placeholder(R.drawable.parts_icon)
		.fallback(R.drawable.parts_icon)
		.error(R.drawable.parts_icon)
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(pic_image);
	}
	
	/**
	 * Single listener for every widget, dialog and upload callback on this screen. Each callback
	 * either updates views directly or delegates to mLogic.
	 */
	class PartsEditListener implements View.OnClickListener, SlipButtonOnChangedListener,
	ProgressDialog.CancelListener, TextWatcher, OnMenuItemClickListener, PartsClassMenu.OnClassMenuListener,
	PromptDialog.OnPromptListener, OnUpFileListener{

		@Override
		public void onClick(View v) {
			// Hides the soft keyboard before handling any click, including Back and Delete.
			onHideInputKeyboard();
			switch (v.getId()) {
			case R.id.pic_layout:
				mBitmap_Menu.showMenu("");
				break;
			case R.id.cname_layout:
				mClassMenu.onShowMenu("");
				break;
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				// Every field is trimmed, so whitespace-only input counts as empty in the logic's
				// checks. The price is not passed here, because the logic keeps its own validated
				// copy. Passing this listener lets the upload report back through onComplete and
				// onFailed.
				mLogic.onUpdateParts(
						name_edit.getText().toString().trim(),
						serial_edit.getText().toString().trim(), 
						model_edit.getText().toString().trim(), 
						unit_edit.getText().toString().trim(), 
						up_edit.getText().toString().trim(), 
						down_edit.getText().toString().trim(),
						cost_price_edit.getText().toString().trim(),
						every_edit.getText().toString().trim(),
						this);
				break;
			case R.id.delete_text:
				// Deletion only starts from onPromptRightListener. The "delete" tag is not checked
				// there.
				mPromptDialog.showDialog("delete", "确定删除该配件?", 
						R.string.cancel_text, R.string.ok_text);
				break;
			default:
				break;
			}
		}

		@Override
		public void OnSlipTouch(View v) {
			
		}

		@Override
		public void OnSlipChanged(View v, boolean isLeft) {
			// Records the new warning state in the logic and fills default limits: 1000/10 when
			// switched on, 0/0 when switched off. A stored upper limit of 0 is what makes
			// onSetData read warning as off on the next load.
			mLogic.onSetWarn(!isLeft);
			if (!isLeft) {
				up_edit.setText("1000");
				down_edit.setText("10");
				limit_layout.setVisibility(View.VISIBLE);
			}else {
				limit_layout.setVisibility(View.GONE);
				up_edit.setText("0");
				down_edit.setText("0");
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every keystroke goes to onInputPrice, which may call onSetPrice and so re-enter this
			// method with the corrected text.
			mLogic.onInputPrice(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			// Index 0 opens the picker path (takePicture) and index 1 the camera path (takePhoto).
			// Any other index is ignored.
			if (index == 0) {
				mLogic.takePicture();
			}else if (index == 1) {
				mLogic.takePhoto();
			}
		}

		@Override
		public void onClass(String tag, int index) {
			mLogic.onSetClass(index);
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			mLogic.onPartsDetele();
		}

		@Override
		public void onStarted() {
			
		}

		@Override
		public void onProgress(int progress, int max) {
			
		}

		@Override
		public void onFailed() {
			// On upload failure the progress dialog is closed here. On success it stays open until
			// the save reply arrives in onRevUpdateWarehousePartsInfo.
			onCancelProgressDialog();
			mLogic.onFailed();
		}

		@Override
		public void onComplete() {
			// Success only moves on to the save request; nothing is shown yet.
			mLogic.onComplete();
		}
		
	}
	
	private void onHideInputKeyboard(){
		// Uses name_edit only as the view whose window token the keyboard is hidden from. It works
		// whichever field has focus.
		AndroidSystem.getInstance().onHideInputKeyboard(this, name_edit);
	}
}
