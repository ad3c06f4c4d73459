/*
 * Backs the rename screen. initData loads the current name from the application's group cache,
 * inputName enforces an 8-character limit while typing, and onSave sends the new name through the
 * TCP manager. The reply arrives as a broadcast that GroupNameReceiver filters by type 129; on
 * success it writes GroupName into the cached group and closes the screen. GroupName is shared
 * state: it holds the last accepted input and, after onSave, the name to commit.
 */
package com.quadalix.cn.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class GroupNameLogic {

	private String GroupName;
	private int GroupId = 0;

	private GroupNameActivity mGroupName = null;
	private TeamApplication mApp = null;
	private GroupPackage mPackage = null;
	private TeamToast mToast = null;
	private GroupNameReceiver mReceiver = null;

	public GroupNameLogic(GroupNameActivity context) {
		this.mGroupName = context;
		this.mApp = (TeamApplication) context.getApplication();
		this.mPackage = GroupPackage.getInstance(mApp);
		this.mToast = TeamToast.getToast(context);
	}

	protected void initData() {
		GroupId = mGroupName.getIntent().getIntExtra("GroupId", 0);
		GroupName = mApp.getGroupData().getGroupMap(GroupId).getGroupName();
		// Keeps at most 8 chars, matching the limit inputName enforces; for example, a 10-char
		// name keeps only its first 8.
		GroupName = GroupName.substring(0, GroupName.length() > 8 ? 8 : GroupName.length());
		mGroupName.onShowGroupName(GroupName);
	}

	protected void onRegisterReceiver() {
		mReceiver = new GroupNameReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mGroupName.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mGroupName.unregisterReceiver(mReceiver);
	}

	class GroupNameReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.quadalix.service.data.JsonClient.Action".equals(action)) {
				int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
				if (type == 129) {
					mGroupName.onCancelProgressDialog();
					String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
					int result = mPackage.getJsonResult(json);
					// results below 20000 mean success
					if (result < 20000) {
						mApp.getGroupData().getGroupMap(GroupId).setGroupName(GroupName);
						mGroupName.finish();
						mToast.showToast(R.string.set_group_name_success_prompt);
					} else {
						mToast.showToast(R.string.set_group_name_failure_prompt);
					}

				}
			}
		}
	}

	protected void onSave(String name) {
		// A blank or spaces-only name is refused before any request is made; otherwise the
		// untrimmed name is both sent and kept for the reply handler.
		if (TextUtils.isEmpty(name.trim())) {
			mToast.showToast(R.string.group_name_null_prompt);
		} else {
			GroupName = name;
			mGroupName.onShowProgressDialog();
			byte[] data = mPackage.getUpdateGroupChatNameJson(GroupId, name);
			mApp.getTcpManager().onAddSendData(true, data);
		}
	}

	protected void inputName(EditText group_edit, String name) {
		// The limit applies to the trimmed length, so surrounding spaces don't count. A rejected
		// edit restores the last accepted GroupName instead of cutting the text.
		if (name.trim().length() > 8) {
			group_edit.setText(GroupName);
		} else {
			GroupName = name;
		}
	}
}
