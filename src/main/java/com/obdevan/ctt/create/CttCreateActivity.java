/*
 * Collects a new contact's fields from a form and hands them to CttCreateLogic, which holds the
 * contact item and sends it. init binds the views, routes every click and menu callback through
 * one inner listener, then creates the logic and the menus. The logic writes results back through
 * the onShow and progress methods. The logic registers a broadcast receiver during init, and
 * onDestroy unregisters it, so init must have run before the activity is destroyed.
 */
package com.obdevan.ctt.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.service.R;
import com.lanvelin.order.create.NotchMenu;
import com.lanvelin.order.create.RadioMenu;

/**创建联系人*/
public class CttCreateActivity extends MyActivity{
	
	/**
	 * Created in init; onDestroy and onActivityResult call it, so they rely on init having run in
	 * onCreate.
	 */
	private CttCreateLogic mLogic;
	private EditText name_edit;
	private EditText phone_edit;
	private TextView areas_text;
	private EditText addr_edit;
	private EditText job_edit;
	private EditText tele_edit;
	private EditText email_edit;
	private EditText qq_edit;
	private EditText weixing_edit;
	private EditText remark_edit;
	private TextView sex_text;
	private TextView birthday_text;
	
	private ProgressDialog mProgressDialog;
	private DatePickerMenu mDatePickerMenu;
	private RadioMenu mRadioMenu;
	private NotchMenu mNotchMenu;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ctt_create);

		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made by CttCreateLogic.onInitData during init; without it
		// the receiver would outlive the activity.
		mLogic.onUnRegisterReceiver();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the logic can read the location picked in the screen it started with
		// startActivityForResult.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	private void init(){
		name_edit = (EditText) findViewById(R.id.name_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		areas_text = (TextView) findViewById(R.id.areas_text);
		addr_edit = (EditText) findViewById(R.id.addr_edit);
		job_edit = (EditText) findViewById(R.id.job_edit);
		tele_edit = (EditText) findViewById(R.id.tele_edit);
		email_edit = (EditText) findViewById(R.id.email_edit);
		qq_edit = (EditText) findViewById(R.id.qq_edit);
		weixing_edit = (EditText) findViewById(R.id.weixing_edit);
		remark_edit = (EditText) findViewById(R.id.remark_edit);
		sex_text = (TextView) findViewById(R.id.sex_text);
		birthday_text = (TextView) findViewById(R.id.birthday_text);
		
		// A single instance serves as the click handler and as the callback for the area menu,
		// date picker, progress dialog and sex menu, so each source is told apart by which method
		// is called.
		CttCreateListener listener = new CttCreateListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.areas_layout).setOnClickListener(listener);
		findViewById(R.id.select_addr_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		findViewById(R.id.sex_layout).setOnClickListener(listener);
		findViewById(R.id.birthday_layout).setOnClickListener(listener);
		
		// Created after the views are bound, because its callbacks write into these fields.
		mLogic = new CttCreateLogic(this);
		mLogic.onInitData();
		
		mNotchMenu = new NotchMenu(this, listener);
		
		mDatePickerMenu = new DatePickerMenu(this, listener, findViewById(R.id.bg_image));
		mProgressDialog = new ProgressDialog(this, listener);
		// Option order matters: onRadio maps position 0 to sex value 1 and any other position to
		// 2.
		mRadioMenu = new RadioMenu(this, "性别", new String[]{"男","女"}, listener);
	}
	
	protected void onShowAreas(String area){
		areas_text.setText(area);
	}
	
	protected void onShowAddr(String addr){
		addr_edit.setText(addr);
	}
	
	protected void onShowBirth(String birth){
		birthday_text.setText(birth);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class CttCreateListener implements View.OnClickListener, NotchMenu.OnNotchListener, ProgressDialog.CancelListener, DatePickerMenu.OnDateListener, RadioMenu.OnRadioMenuListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.areas_layout:
				// Passes back the radio array the menu last reported through onNotch, which is
				// empty before the first choice.
				mNotchMenu.onShowMenu("", "所在地区", mLogic.getNotchItem(), mLogic.getRadio());
				break;
			case R.id.select_addr_image:
				mLogic.onGotAddr();
				break;
			case R.id.create_text:
				// Every field is trimmed, so a name or phone of only spaces becomes empty and is
				// rejected by the logic's emptiness checks.
				mLogic.onCreate(name_edit.getText().toString().trim(), 
						phone_edit.getText().toString().trim(), 
						addr_edit.getText().toString().trim(), 
						job_edit.getText().toString().trim(), 
						tele_edit.getText().toString().trim(), 
						email_edit.getText().toString().trim(), 
						qq_edit.getText().toString().trim(), 
						weixing_edit.getText().toString().trim(),
						remark_edit.getText().toString().trim());
				break;
			case R.id.sex_layout:
				mRadioMenu.onShowMenu("");
				break;
			case R.id.birthday_layout:
				mDatePickerMenu.onShowMenu("");
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onNotch(String tag, String area, String[] radio) {
			// The tag is ignored; the logic stores the area string on the contact and keeps the
			// array for the next menu opening.
			mLogic.onNotch(area, radio);
		}
		
		@Override
		public void onCancel(String tag) {
			// Only hides the dialog; the logic is not told, so a reply that arrives later is still
			// handled.
			mProgressDialog.cancelDialog();
		}
		
		@Override
		public void onRadio(String tag, String radio, int position) {
			sex_text.setText(radio);
			// For example, picking the second option, "女", at position 1 stores sex 2.
			mLogic.onSetSex(position == 0 ? 1 : 2);
		}

		@Override
		public void onDate(String tag, int year, int month, int day) {
			// The menu is closed before the logic converts the date and shows it via onShowBirth.
			mDatePickerMenu.dismissMenu();
			mLogic.onDateBirthday(year, month, day);
		}
	}
}
