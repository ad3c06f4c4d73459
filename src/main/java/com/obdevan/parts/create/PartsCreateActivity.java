/*
 * Screen for entering a new spare part. It reads the form fields and passes every decision to
 * PartsCreateLogic, which calls back to show the class name, correct the price text, show or close
 * the progress dialog, and show the chosen picture. A single PartsCreateListener object receives
 * every click, slip switch change, price edit, picture menu choice, class choice and upload event.
 * The activity finishes from the back button or when the logic accepts the server's reply.
 */
package com.obdevan.parts.create;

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
import com.quadalix.file.OnUpFileListener;
import com.quadalix.menu.Bitmap_Menu;
import com.quadalix.service.R;
import com.quadalix.view.SlipButton;
import com.quadalix.view.SlipButtonOnChangedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.system.AndroidSystem;

public class PartsCreateActivity extends MyActivity{
	
	private EditText name_edit;
	private EditText serial_edit;
	private EditText model_edit;
	private EditText unit_edit;
	private EditText price_edit;
    private EditText cost_price_edit;
	private EditText up_edit;
	private EditText down_edit;
    private EditText every_edit;
	
	private TextView cname_text;
	
	private ImageView pic_image;

    private LinearLayout limit_layout;

    private SlipButton limit_slip;
	
    private PartsCreateLogic mLogic;
    private ProgressDialog mProgressDialog;
    private Bitmap_Menu mBitmap_Menu;
    private PartsClassMenu mClassMenu;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_create);
        init();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and album results are handled by the logic, which checks for its own request
		// codes.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Matches the registration made in onInitData during init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		initView();
		View data_layout = findViewById(R.id.data_layout);
		PartsCreateListener listener = new PartsCreateListener();
		findViewById(R.id.pic_layout).setOnClickListener(listener);
		findViewById(R.id.cname_layout).setOnClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		// Only the price field is watched while typing. The other fields are read once, when
		// create is pressed.
		price_edit.addTextChangedListener(listener);
		
		limit_slip.setOnChangedListener(listener);
		
		// The same listener serves as the dialog's cancel callback and, below, as the picture
		// menu's item callback.
		mProgressDialog = new ProgressDialog(this, listener);
		mBitmap_Menu = new Bitmap_Menu(this, data_layout, listener);
		
		// The order matters: onInitData registers the receiver and runs the class query on the
		// logic's PartsData. Only then is the class menu built on that PartsData and sized from
		// its list.
		mLogic = new PartsCreateLogic(this);
		mLogic.onInitData();
        mClassMenu = new PartsClassMenu(this, mLogic.getPartsData(), listener, findViewById(R.id.bg_image));
	}

	private void initView(){
		pic_image = (ImageView) findViewById(R.id.pic_image);
		
		name_edit = (EditText) findViewById(R.id.name_edit);
		cname_text = (TextView) findViewById(R.id.cname_text);
		serial_edit = (EditText) findViewById(R.id.serial_edit);
		model_edit = (EditText) findViewById(R.id.model_edit);
		unit_edit = (EditText) findViewById(R.id.unit_edit);

		price_edit = (EditText) findViewById(R.id.price_edit);
        cost_price_edit = (EditText)findViewById(R.id.cost_price_edit);
        every_edit = (EditText)findViewById(R.id.every_edit);

		limit_slip = (SlipButton) findViewById(R.id.limit_slip);
        limit_layout = (LinearLayout) findViewById(R.id.limit_layout);
        up_edit = (EditText) findViewById(R.id.up_edit);
		down_edit = (EditText) findViewById(R.id.down_edit);
	}

    protected void onShowClass(String name){
        cname_text.setText(name);
    }

	protected void onSetPrice(String price){
		price_edit.setText(price);
		// Moves the cursor to the end. This setText fires onTextChanged again while the price
		// field has focus, so the corrected text is cleaned a second time.
		price_edit.setSelection(price_edit.getText().length());
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected void displayImage(String path){
        // Shows the part icon while loading, for a null path and on error.
        // DiskCacheStrategy.SOURCE caches the source image data.
        Glide.with(this)
                .load(path)
                .placeholder(R.drawable.parts_icon)
                .fallback(R.drawable.parts_icon)
                .error(R.drawable.parts_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(pic_image);
	}

    private void onHideInputKeyboard(){
        AndroidSystem.getInstance().onHideInputKeyboard(PartsCreateActivity.this, name_edit);
    }
	
	class PartsCreateListener implements View.OnClickListener, SlipButtonOnChangedListener, ProgressDialog.CancelListener, TextWatcher, OnMenuItemClickListener, PartsClassMenu.OnClassMenuListener, OnUpFileListener{

		@Override
		public void onClick(View v) {
            // Hides the keyboard on every click, before the click is dispatched.
            onHideInputKeyboard();
			switch(v.getId()){
			case R.id.pic_layout:
				mBitmap_Menu.showMenu("");
				break;
			case R.id.cname_layout:
				// Uses the overload that does not reset the selection, so the last chosen class
				// stays checked.
				mClassMenu.onShowMenu("");
				break;
			case R.id.back_image:
				finish();
				break;

			case R.id.create_text:
				// The price is not passed here: the logic uses its own last accepted price text.
				// The listener goes along as the upload callback.
				mLogic.onCreate(name_edit.getText().toString().trim(), 
						serial_edit.getText().toString().trim(), 
						model_edit.getText().toString().trim(), 
						unit_edit.getText().toString().trim(), 
						up_edit.getText().toString().trim(), 
						down_edit.getText().toString().trim(),
                        cost_price_edit.getText().toString().trim(),
                        every_edit.getText().toString().trim(),
						PartsCreateListener.this);
				break;
			default:
				break;
			}
		}

        @Override
        public void onCancel(String tag) {
            // Only closes the dialog. Nothing else is told about the cancel.
            mProgressDialog.cancelDialog();
        }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The focus check stops text set while the field lacks focus from being fed to the
			// price cleaner.
			if(price_edit.hasFocus()){
				mLogic.onInputPrice(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			// Item 0 opens takePicture (request 20001) and item 1 opens takePhoto (request 20002).
			// Any other index is ignored.
			if(index == 0){
				mLogic.takePicture();
			}else if(index == 1){
				mLogic.takePhoto();
			}
		}

		@Override
		public void onClass(String tag, int index) {
			// onSetClass ignores an index outside the list, so confirming with nothing selected
			// (-1) changes nothing.
			mLogic.onSetClass(index);
		}

		@Override
		public void onStarted() {
		}

		@Override
		public void onProgress(int progress, int max) {
		}

		@Override
		public void onFailed() {
			// When an upload fails the dialog is closed and a failure toast is shown. No packet is
			// sent.
			onCancelProgressDialog();
			mLogic.onFailed();
		}

		@Override
		public void onComplete() {
			// A finished upload continues to the create packet through the logic.
			mLogic.onComplete();
		}

		@Override
		public void OnSlipChanged(View v, boolean isLeft) {
			// Here !isLeft means the warning limits are on. The defaults 1000 and 10 pass
			// isPartsWarn, since both are non-zero and 1000 > 10.
			mLogic.onSetWarn(!isLeft);
			if(!isLeft){
                up_edit.setText("1000");
                down_edit.setText("10");
                limit_layout.setVisibility(View.VISIBLE);
            }else{
                // Turning the limits off resets them to 0 and 0. isPartsWarn does not check the
                // values while the warning is off.
                limit_layout.setVisibility(View.GONE);
                up_edit.setText("0");
                down_edit.setText("0");
            }
		}

		@Override
		public void OnSlipTouch(View v) {

		}
	}
}
