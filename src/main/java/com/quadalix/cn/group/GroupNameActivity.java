/*
 * Screen for renaming a chat group, where the user edits the name in a text field. Validation,
 * sending and reply handling are delegated to GroupNameLogic, which calls back into the protected
 * show and cancel methods here. One inner listener object serves clicks, text changes and progress
 * dialog cancellation.
 */
package com.quadalix.cn.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class GroupNameActivity extends MyActivity {

	public static final String GROUPID_STRING = "GroupId";

	private EditText group_edit;
	private ImageView fork_image;
	private ProgressDialog mProgressDialog;

	private GroupNameLogic mLogic = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
		init();
	}

	@Override
	protected void onDestroy() {
		// This pairs with onRegisterReceiver in init, and mLogic is set only there, so it assumes
		// onCreate completed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		GroupNameListener listener = new GroupNameListener();
		group_edit = (EditText) findViewById(R.id.group_edit);
		fork_image = (ImageView) findViewById(R.id.fork_image);

		group_edit.addTextChangedListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.group_save_text).setOnClickListener(listener);
		fork_image.setOnClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);

		mLogic = new GroupNameLogic(this);
		mLogic.initData();
		mLogic.onRegisterReceiver();
	}

	protected void onShowGroupName(String groupName) {
		group_edit.setText(groupName);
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

	class GroupNameListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back_image) {
				finish();
			} else if (id == R.id.group_save_text) {
				mLogic.onSave(group_edit.getText().toString());
			} else if (id == R.id.fork_image) {
				group_edit.setText("");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only edits made while the field has focus are checked, so programmatic setText calls
			// made while it is unfocused skip validation. When inputName rejects a name longer
			// than 8 trimmed chars, it calls setText with the previous name. That re-enters here
			// once, and the restored name is then accepted.
			if (group_edit.hasFocus()) {
				mLogic.inputName(group_edit, s.toString());

				if (TextUtils.isEmpty(s)) {
					fork_image.setVisibility(View.INVISIBLE);
				} else {
					fork_image.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}


	}
}
