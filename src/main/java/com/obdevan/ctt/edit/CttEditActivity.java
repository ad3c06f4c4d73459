/*
 * Screen for editing one existing contact, which holds the views and menus and passes every input
 * to a CttEditLogic that owns the data. On creation, init binds the views, builds the menus and
 * dialogs, then creates the logic and calls onInitData, which fills the fields back through the
 * onShow methods. A single CttEditListener receives view clicks and the callbacks of every menu
 * and dialog, and forwards choices to the logic. onDestroy unregisters the broadcast receiver that
 * onInitData registered, so init must run before the screen is destroyed.
 */
package com.obdevan.ctt.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.service.R;
import com.lanvelin.order.create.NotchMenu;
import com.lanvelin.order.create.RadioMenu;

public class CttEditActivity extends MyActivity {
	
	
	/**
	 * Its visibility is set by the logic through onSetVisibility; it is shown only when the team
	 * info marks the user as admin.
	 */
	private TextView delete_text;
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
	
	private PromptDialog mPromptDialog;
	private NotchMenu mNotchMenu;
	private DatePickerMenu mDatePickerMenu;
	private RadioMenu mRadioMenu;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * Created at the end of init; every lifecycle callback below dereferences it, so it must exist
	 * before they run.
	 */
	private CttEditLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ctt_edit);
		
		// Runs after setContentView because every findViewById in init needs the inflated layout.
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded. The logic acts only on the location picker's result code and
		// ignores all others.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onInitData. This is done before super.onDestroy,
		// while the logic still holds the activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		
		delete_text = (TextView) findViewById(R.id.delete_text);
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
		
		// One instance serves as the click handler and as the callback for every menu and dialog
		// below, so all input goes through the same paths into mLogic.
		CttEditListener listener = new CttEditListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		delete_text.setOnClickListener(listener);
		findViewById(R.id.areas_layout).setOnClickListener(listener);
		findViewById(R.id.select_addr_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		findViewById(R.id.sex_layout).setOnClickListener(listener);
		findViewById(R.id.birthday_layout).setOnClickListener(listener);
		
		mNotchMenu = new NotchMenu(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);
		mDatePickerMenu = new DatePickerMenu(this, listener, findViewById(R.id.bg_image));
		// Option order matters: onRadio maps index 0 to stored sex 1 and index 1 to stored sex 2,
		// matching the display mapping in onInitData.
		mRadioMenu = new RadioMenu(this, "性别", new String[]{"男", "女"}, listener);
		
		// Built after the views and menus because onInitData immediately writes the contact into
		// the fields and registers the receiver.
		mLogic = new CttEditLogic(this);
		mLogic.onInitData();
	}
	
	protected void onSetVisibility(int visibility){
		delete_text.setVisibility(visibility);
	}
	
	protected void onShowName(String name){
		name_edit.setText(name);
	}
	
	protected void onShowPhone(String phone){
		phone_edit.setText(phone);
	}
	
	protected void onShowArea(String area){
		areas_text.setText(area);
	}
	
	protected void onShowAddr(String addr){
		addr_edit.setText(addr);
	}
	
	protected void onShowJob(String job){
		job_edit.setText(job);
	}
	
	protected void onShowTele(String tele){
		tele_edit.setText(tele);
	}
	
	protected void onShowEmail(String email){
		email_edit.setText(email);
	}
	
	protected void onShowQq(String qq){
		qq_edit.setText(qq);
	}
	
	protected void onShowWechat(String wechat){
		weixing_edit.setText(wechat);
	}
	
	protected void onShowRemark(String remark){
		remark_edit.setText(remark);
	}
	
	protected void onShowBirth(String birthday){
		birthday_text.setText(birthday);
	}
	
	protected void onShowSex(String sex){
		sex_text.setText(sex);
	}
	
	/**
	 * Stays up from onSubmit until a matching update reply cancels it, or until the user cancels
	 * it.
	 */
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class CttEditListener implements View.OnClickListener, NotchMenu.OnNotchListener,
				ProgressDialog.CancelListener, PromptDialog.OnPromptListener, DatePickerMenu.OnDateListener, RadioMenu.OnRadioMenuListener{

		@Override
		public void onClick(View view) {
			// Each view's clicks are routed by id. Only ids registered in init reach this switch,
			// so any other id falls through and does nothing.
			switch(view.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.areas_layout:
				mNotchMenu.onShowMenu("", "所在地区", 
						mLogic.getNotchItem(), mLogic.getRadio());
				break;
			case R.id.delete_text:
				// The right button of this prompt confirms the delete through
				// onPromptRightListener. The left button only closes the prompt.
				mPromptDialog.showDialog("delete", 
						"确定删除该联系人?", R.string.cancel_text, R.string.ok_text);
				break;
			case R.id.select_addr_image:
				mLogic.onGotAddr();
				break;
			case R.id.create_text:
				// Values are trimmed before validation, so a name or phone made only of spaces
				// counts as empty. Area, sex and birthday are not read here, because their
				// handlers already stored them in the contact.
				String cname = name_edit.getText().toString().trim();
				String phone = phone_edit.getText().toString().trim();
				String addr = addr_edit.getText().toString().trim();
				String job = job_edit.getText().toString().trim();
				String tele = tele_edit.getText().toString().trim();
				String email = email_edit.getText().toString().trim();
				String qq = qq_edit.getText().toString().trim();
				String wechat = weixing_edit.getText().toString().trim();
				String remark = remark_edit.getText().toString().trim();
				mLogic.onSubmit(cname, phone, addr, job, tele, email, qq, wechat, remark);
				break;	
			case R.id.sex_layout:
				mRadioMenu.onShowMenu("");
				break;
			case R.id.birthday_layout:
				mDatePickerMenu.onShowMenu("");
				break;
			}
		}

		@Override
		public void onNotch(String tag, String title, String[] radio) {
			mLogic.onNotch(title, radio);
		}

		@Override
		public void onCancel(String tag) {
			// Only hides the dialog. The update packet is already queued, so a later matching
			// reply can still save the contact and close the screen.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The prompt is closed first because onDetele finishes the activity straight away.
			mPromptDialog.cancelDialog();
			mLogic.onDetele();
		}

		@Override
		public void onDate(String tag, int Year, int Month, int Day) {
			mDatePickerMenu.dismissMenu();
			mLogic.onDateBirthday(Year, Month, Day);
		}

		@Override
		public void onRadio(String tag, String radio, int index) {
			sex_text.setText(radio);
			// Converts the menu index into the stored code: picking the second option (index 1)
			// stores 2, and any index other than 0 also stores 2.
			mLogic.onSetSex(index == 0 ? 1 : 2);
		}
	}
}
