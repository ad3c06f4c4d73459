/*
 * Shows a team's name and id and lets the user apply to join it. init sets up the text views and
 * the progress dialog before creating JoinTeamInfoLogic, because onInitData calls straight back
 * into onShowTname and onShowTeamId, which need those views. A create_text click goes to the
 * logic, which shows the progress dialog and sends the request. Results from child screens are
 * forwarded to the logic, and onDestroy unregisters its receiver before the activity is destroyed.
 */
package com.quadalix.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class JoinTeamInfoActivity extends MyActivity {

	private TextView team_id_text, tname_text;

	private JoinTeamInfoLogic mLogic;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_team_info);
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
		tname_text = (TextView)findViewById(R.id.tname_text);
		team_id_text = (TextView)findViewById(R.id.team_id_text);
		JoinTeamInfoListener mListener = new JoinTeamInfoListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.create_text).setOnClickListener(mListener);
		// The listener also acts as the dialog's cancel callback; cancelling only hides the dialog
		// and leaves the sent request and the receiver in place.
		mProgressDialog = new ProgressDialog(this, mListener);
		mLogic = new JoinTeamInfoLogic(this);
		mLogic.onInitData();
	}

	protected void onShowTname(String tname) {
		tname_text.setText(tname);
	}

	protected void onShowTeamId(String team_id) {
		team_id_text.setText(team_id);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	class JoinTeamInfoListener implements View.OnClickListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				JoinTeamInfoActivity.this.finish();
				break;
			case R.id.create_text:
				mLogic.onCreate();
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
	}

}
