/*
 * Screen for adding a team member. It has name, position and account fields, a role chooser shown
 * as an EmpRoleMenu, and a department chooser that opens CreateSDidActivity. One inner listener
 * takes clicks, text changes, dialog cancels and menu picks and forwards them to CreataEmpLogic.
 * The logic builds the member record and calls back to show the role, the department name and the
 * progress dialog. onDestroy expects the receiver that onInitData registered.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class CreataEmpActivity extends MyActivity{

	private CreataEmpLogic mLogic;

	private EditText name_edit,position_edit,account_edit;
	private TextView user_role_text, department_text;

	private ProgressDialog mProgressDialog;
	private EmpRoleMenu mEmpRoleMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_create_pepole);
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	private void init(){
		name_edit = (EditText) findViewById(R.id.name_edit);
		user_role_text = (TextView) findViewById(R.id.user_role_text);
		department_text = (TextView) findViewById(R.id.department_text);
		position_edit = (EditText) findViewById(R.id.position_edit);
		account_edit = (EditText) findViewById(R.id.account_edit);

		CreataEmpListener listener = new CreataEmpListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		user_role_text.setOnClickListener(listener);
		department_text.setOnClickListener(listener);

		name_edit.addTextChangedListener(listener);
		position_edit.addTextChangedListener(listener);
		account_edit.addTextChangedListener(listener);

		mProgressDialog = new ProgressDialog(this,listener);

		// The menu reports picks through onManage with the tag given to onShowMenu, so the tag
		// "role" must match in both places.
		mEmpRoleMenu = new EmpRoleMenu(this, findViewById(R.id.bg_image), listener);

		// The logic is built last because onSetDapartName and onInitData call onShowDepartName and
		// onShowRole at once, so those text views must already be found.
		mLogic = new CreataEmpLogic(this);
		mLogic.onSetDapartName();
		mLogic.onInitData();
	}

	protected void onShowRole(String role){
		user_role_text.setText(role);
	}

	protected void onShowDepartName(String departName) {
		department_text.setText(departName);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	class CreataEmpListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener, OnManageListener{

		@Override
		public void onClick(View v) {
			// The keyboard is hidden before any click is handled, including clicks that fall to
			// the default case.
			AndroidSystem.getInstance().onHideInputKeyboard(
					getApplicationContext(), v);
			switch (v.getId()) {
			case R.id.user_role_text:
				mEmpRoleMenu.onShowMenu("role");
				break;
			case R.id.department_text:
				mLogic.onSelectedDepart();
				break;
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				mLogic.onSave();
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
			String str = s.toString();
			// The same watcher is attached to three fields, so the field is told apart by focus. A
			// change in a field without focus is not stored. For example, typing in position_edit
			// goes to onInputPosition with that field.
			if (name_edit.hasFocus()) {
				mLogic.onInputName(str, name_edit);
			}else if (position_edit.hasFocus()) {
				mLogic.onInputPosition(str, position_edit);
			}else if (account_edit.hasFocus()) {
				mLogic.onInputPhone(str, account_edit);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onManage(String tag, int index) {
			if (tag.equals("role")) {
				mLogic.onRole(index);
			}
		}

	}
}
