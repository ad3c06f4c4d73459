/*
 * Lets the user type a team id and look that team up. init creates JoinTeamInputLogic and
 * registers its receiver at once, and onDestroy unregisters it, so the receiver lives as long as
 * the activity. Tapping ok passes the trimmed text to the logic. A result from the team info
 * screen is forwarded to the logic, which may close this screen as well.
 */
package com.quadalix.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class JoinTeamInputActivity extends MyActivity {

	private EditText team_edit;

	private JoinTeamInputLogic mLogic;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_team_input);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		team_edit = (EditText)findViewById(R.id.team_edit);
		JoinTeamInputListener mListener = new JoinTeamInputListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.ok_text).setOnClickListener(mListener);
		// Cancelling only hides the dialog; a reply that still arrives is handled and can still
		// open the team info screen.
		mProgressDialog = new ProgressDialog(this, mListener);
		mLogic = new JoinTeamInputLogic(this);
		mLogic.onRegisterReceiver();
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	class JoinTeamInputListener implements View.OnClickListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				JoinTeamInputActivity.this.finish();
				break;
			case R.id.ok_text:
				// Trimming lets text such as " 123 " parse to 123.
				mLogic.onGetTeamInfo(team_edit.getText().toString().trim());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

	}

}
