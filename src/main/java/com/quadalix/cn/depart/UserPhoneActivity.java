/*
 * A single-field edit screen for the user's phone, landline, email or name, chosen by the int
 * extra under TITLE_TYPE_STRING (phone when absent). The text watcher caps input length and keeps
 * the accepted text in Content. Saving compares Content with the stored value and either finishes
 * or sends an update with all four fields through the application's TCP manager. A receiver
 * registered in init and unregistered in onDestroy waits for reply type 115. On success it writes
 * Content into the user info and returns the type as the result code, so UserInfoLogic refreshes
 * the matching field.
 */
package com.quadalix.cn.depart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

public class UserPhoneActivity extends MyActivity{
	
	private TeamApplication mApp;
	private DepartPackage mPackage;
	private ProgressDialog mProgressDialog;
	private TeamToast mToast;
	private UserPhoneReceiver mReceiver;
	
	public static final String TITLE_TYPE_STRING = "Title";
	public static final String CONTENT_STRING = "Content";

	/**
	 * These values are also the result codes given to setResult, and UserInfoLogic checks 101
	 * before them, so they must stay distinct from 101 and from each other.
	 */
	public static final int TITLE_TYPE_PHONE = 1001;
	public static final int TITLE_TYPE_TELE = 1002;
	public static final int TITLE_TYPE_Email = 1003;
	public static final int TITLE_TYPE_Name = 1004;
	/**
	 * Set once in init; onSave and the receiver both read it to decide which field to handle.
	 */
	private int type;

	private EditText group_edit;

	private ImageView fork_image;

	private TextView group_title_text;
	/**
	 * Last accepted text; it only takes values no longer than maxLen, because longer input is
	 * rolled back in onTextChanged.
	 */
	private String Content = "";

	/**
	 * The starting value is replaced in init by the limit for the chosen type.
	 */
	private int maxLen = 20;
	private final int maxEmailLen = 50,
			maxPhoneLen = 20,
			maxNameLen = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy; the receiver is registered once in init, so the two
		// calls pair up per instance.
		onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		UserPhoneListener listener = new UserPhoneListener();
		
		mToast = TeamToast.getToast(this);
		mApp = (TeamApplication) getApplication();
		mPackage = DepartPackage.getInstance(mApp);
		mProgressDialog = new ProgressDialog(this, listener);

		group_edit = (EditText) findViewById(R.id.group_edit);
		fork_image = (ImageView) findViewById(R.id.fork_image);
		group_title_text = (TextView) findViewById(R.id.group_title_text);

		group_edit.addTextChangedListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.group_save_text).setOnClickListener(listener);
		fork_image.setOnClickListener(listener);

		// A missing extra defaults to phone; any unrecognised value falls into the last branch and
		// gets the email title and 50-character limit.
		type = getIntent().getIntExtra(TITLE_TYPE_STRING, TITLE_TYPE_PHONE);
		String content = getIntent().getStringExtra(CONTENT_STRING);
		if(type == TITLE_TYPE_PHONE){
			group_title_text.setText(R.string.phone_text);
			maxLen = maxPhoneLen;
			group_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		}else if(type == TITLE_TYPE_TELE){
			group_title_text.setText(R.string.tele_text);
			maxLen = maxPhoneLen;
			group_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		}else if(type == TITLE_TYPE_Name){
			group_title_text.setText("姓名");
			maxLen = maxNameLen;
		}else{
			group_title_text.setText(R.string.email_text);
			maxLen = maxEmailLen;
		}
		// setText triggers onTextChanged, which updates Content
		group_edit.setText(content);
		if(TextUtils.isEmpty(content)){
			fork_image.setVisibility(View.INVISIBLE);
		}else{
			fork_image.setVisibility(View.VISIBLE);
		}
		onRegisterReceiver();
	}

	protected void onRegisterReceiver(){
		mReceiver = new UserPhoneReceiver();
		IntentFilter filter = new IntentFilter();
		// This action string must match the one compared in onReceive.
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver(){
		unregisterReceiver(mReceiver);
	}

	/**
	 * 保存数据
	 */
	private void onSave(){
		// For each type an unchanged value just finishes without a request. Otherwise the other
		// three fields are read from the current user info, so the update always carries all four
		// values. The stored value must be non-null, since equals is called on it.
		if(type == TITLE_TYPE_PHONE){
			if(mApp.getUserInfo().getPhone().equals(Content)){
				finish();
			}else{
				String tele = mApp.getUserInfo().getTele();
				String email = mApp.getUserInfo().getEmail();
				String uname = mApp.getUserInfo().getUname();
				getUpdateInfoJson(Content, tele, email,uname);
			}
		}else if(type == TITLE_TYPE_TELE){
			if(mApp.getUserInfo().getTele().equals(Content)){
				finish();
			}else{
				String phone = mApp.getUserInfo().getPhone();
				String email = mApp.getUserInfo().getEmail();
				String uname = mApp.getUserInfo().getUname();
				getUpdateInfoJson(phone, Content, email,uname);
			}
		}else if(type == TITLE_TYPE_Email){
			// An empty email is allowed and passes as a change; a non-empty one must pass isEmail.
			// A name may not be empty, while phone and landline get no format check.
			if(!TextUtils.isEmpty(Content) && !TextLogic.getInstance().isEmail(Content)){
				mToast.showToast(R.string.register_email_failure_prompt);
			}else{
				if(mApp.getUserInfo().getEmail().equals(Content)){
					finish();
				}else{
					String tele = mApp.getUserInfo().getTele();
					String phone = mApp.getUserInfo().getPhone();
					String uname = mApp.getUserInfo().getUname();
					getUpdateInfoJson(phone, tele, Content,uname);
				}
			}
		}else if(type == TITLE_TYPE_Name){
			if(TextUtils.isEmpty(Content)){
				mToast.showToast("姓名不能为空");
			}else{
				if(mApp.getUserInfo().getUname().equals(Content)){
					finish();
				}else{
					String tele = mApp.getUserInfo().getTele();
					String phone = mApp.getUserInfo().getPhone();
					String email = mApp.getUserInfo().getEmail();
					getUpdateInfoJson(phone, tele, email, Content);
				}
			}
		}
	}

	/**
	 * 发送更新信息
	 */
	private void getUpdateInfoJson(String phone,String tele,String email,String uname){
		// The user id and both picture urls are sent as currently stored, so only the edited field
		// differs from the saved profile.
		int uid = mApp.getUserInfo().getUser_id();
		String surl = mApp.getUserInfo().getSurl();
		String burl = mApp.getUserInfo().getBurl();
		// The dialog stays up until the receiver gets reply type 115 or the user cancels it.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
		byte[] data = mPackage.getUpdateInfoJson(uid, surl, burl, tele, phone, email, uname);
		mApp.getTcpManager().onAddSendData(true, data);
	}

	class UserPhoneListener implements View.OnClickListener,
			TextWatcher,ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back_image:
				finish();
				break;
			case R.id.fork_image:
				// Clearing goes through onTextChanged, which sets Content to an empty string and
				// hides the clear icon.
				group_edit.setText("");
				break;
			case R.id.group_save_text:
				onSave();
				break;
			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String content  = s.toString();
			// Too-long input shows a toast and restores the previous Content. That setText
			// re-enters this method with text within maxLen, so it recurses only once. Example:
			// with maxLen 20, pasting 21 characters puts the earlier text back.
			if(content.length() > maxLen){
				mToast.showToast(R.string.input_limit_tips);
				group_edit.setText(Content);
			}else{
				Content = content;
			}
			if(TextUtils.isEmpty(s)){
				fork_image.setVisibility(View.INVISIBLE);
			}else{
				fork_image.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the dialog; a reply that arrives later is still handled by
			// the receiver.
			mProgressDialog.cancelDialog();
		}

	}

	class UserPhoneReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
				int Type = intent.getIntExtra(
						"com.quadalix.service.data.JsonClient.type", 0);
				// Only broadcasts of type 115 are handled; other JsonClient broadcasts are
				// ignored.
				if(Type == 115){
					mProgressDialog.cancelDialog();

					String json = intent.getStringExtra (
							"com.quadalix.service.data.JsonClient.json");
					int result = mPackage.getJsonResult(json);
					// A parsed result below 20000 counts as success. Content is written into the
					// user info before setResult, so UserInfoLogic reads the new value when it
					// refreshes.
					if(result < 20000){
						if(type == TITLE_TYPE_PHONE){
							mApp.getUserInfo().setPhone(Content);
						}else if(type == TITLE_TYPE_TELE){
							mApp.getUserInfo().setTele(Content);
						}else if(type == TITLE_TYPE_Email){
							mApp.getUserInfo().setEmail(Content);
						}else if(type == TITLE_TYPE_Name){
							mApp.getUserInfo().setUname(Content);
						}
						// Returns no data Intent; the result code alone is the type constant.
						UserPhoneActivity.this.setResult(type);
						finish();
					}else{
						// On failure the screen stays open with the dialog closed, so the user can
						// edit and save again.
						mToast.showToast(R.string.set_data_failure_prompt);
					}
				}
			}
		}

	}
}
