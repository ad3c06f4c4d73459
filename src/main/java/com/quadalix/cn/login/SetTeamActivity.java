/*
 * Screen listing the user's teams in two expandable groups, with a greeting line, a role menu, a
 * progress dialog and an expiry notice. It only wires views and forwards events: SetTeamLogic owns
 * the data and decisions, SetTeamAdapter draws the list from the logic's lists, and one inner
 * listener takes every click, menu and dialog callback. init builds the logic before the adapter,
 * which reads the logic's lists, and calls onInitData last so the receiver registration and the
 * delayed list fill find every view in place.
 */
package com.quadalix.cn.login;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeView;

public class SetTeamActivity extends MyActivity {

	private SetTeamLogic mLogic;

	private TextView name_text;

	private IphoneTreeView data_list;
	
	private SetTeamAdapter mAdapter;
	
	private ProgressDialog mProgressDialog;
	
	private ExistDialog mExistDialog;
	
	private SetRoleMenu mSetRoleMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetStatusBar(R.color.white);
		setContentView(R.layout.activity_set_team);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key runs the same logic as the back image, which clears the password,
			// switches to login and finishes. The event is not passed to super, so that finish is
			// the only exit.
			mLogic.onClickBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the receiver registration done in SetTeamLogic.onInitData, so the receiver
		// does not outlive the screen.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		name_text = (TextView) findViewById(R.id.name_text);
		data_list = (IphoneTreeView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(0));
		View title_view = View.inflate(this, R.layout.list_team_group, null);
		// The pinned title view uses the same group layout as the adapter, so it has the
		// gname_text that configureTreeHeader fills.
		data_list.setTitleView(title_view);
		data_list.setGroupIndicator(null);
		SetTeamListener listener = new SetTeamListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.menu_image).setOnClickListener(listener);
		data_list.setOnChildClickListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mExistDialog = new ExistDialog(this, listener);
		mSetRoleMenu = new SetRoleMenu(this,listener,findViewById(R.id.bg_image));
		mLogic = new SetTeamLogic(this);
		mAdapter = new SetTeamAdapter(this, mLogic, data_list);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
	}
	
	protected void onShowName(String name) {
		name_text.setText(name);
	}
	
	protected void onNotifyDataSetChanged() {
		// Setting the adapter again rebuilds the whole list instead of notifying it, and each of
		// the two groups is then expanded so both team lists stay open.
		data_list.setAdapter(mAdapter);
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			data_list.expandGroup(i);
		}
	}
	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.login_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
	
	protected void onShowDialog() {
		String remind = "您所在团队的配置已到期，不能继续使用，如需帮助，请联系客服：13800000000";
		mExistDialog.showDialog("", remind, R.string.exist_know_prompt);
	}
	
	class SetTeamListener implements View.OnClickListener, ProgressDialog.CancelListener,
			ExpandableListView.OnChildClickListener, ExistDialog.OnExistListener, OnMenuItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				mLogic.onClickBack();
				break;
			case R.id.menu_image:
				mSetRoleMenu.showMenu("");
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			mLogic.onChildClick(groupPosition, childPosition);
			return false;
		}

		@Override
		public void onExistLeftListener(String tag) {
			mExistDialog.cancelDialog();
		}

		@Override
		public void onMenuItemClick(String tag,int index) {
			// These codes come from SetRoleMenu: 29 starts the join flow and 30 starts team
			// registration.
			switch (index) {
			case 29:
				mLogic.onGotJoinTeam();
				break;
			case 30:
				mLogic.onGotOperator();
				break;
			default:
				break;
			}
		}
	}

}
