/*
 * Holds the list of pending join requests shown by JoinActivity and keeps it in step with the
 * application's shared join data. onInitData registers a JoinReceiver for JSON client broadcasts,
 * copies the user ids already cached and refreshes the view. onHeadLoading sends a request for
 * unhandled requests (packet type 259) through the TCP manager. When the receiver hands back the
 * reply, onRevGetUnhandleJoinTeamReq reloads the ids and ends the refresh. onUnRegisterReceiver
 * must run only after onRegisterReceiver, since it unregisters the stored receiver.
 */
package com.quadalix.join;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class JoinLogic {

	private JoinActivity mActivity;
	private JoinReceiver mReceiver;
	private JoinPackage mPackage;
	private TeamApplication mApp;

	/**
	 * User ids in display order; each id is the key that onItemClick uses to look up the join
	 * item.
	 */
	private ArrayList<Integer> mUserList;

	public JoinLogic(JoinActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication)mActivity.getApplication();
		mPackage = JoinPackage.getInstance(mApp);
		mUserList = new ArrayList<Integer>();
	}

	protected ArrayList<Integer> getUserList() {
		return mUserList;
	}

	protected void onRegisterReceiver(){
		mReceiver = new JoinReceiver(JoinLogic.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		// From API 33 on, the not-exported flag stops other apps from delivering to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onRegisterReceiver();
		mUserList.addAll(mApp.getJoinData().getUserList());
		mActivity.onNotifyDataSetChanged();
	}

	protected void onHeadLoading() {
		byte[] data = mPackage.onGetUnhandleJoinTeamReq(mApp.getTeamInfo().getTeam_id());
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onItemClick(int position) {
		// Positions outside the list start nothing; with 3 ids, position 3 or -1 is ignored.
		if (position >= 0 && position < mUserList.size()) {
			int uid = mUserList.get(position);
			JoinItem item = mApp.getJoinData().getApplyMap(uid);
			Intent intent = new Intent(mActivity, JoinInfoActivity.class);
			intent.putExtra("join_item", item);
			mActivity.startActivityForResult(intent, 1);
		}
	}

	protected void onRevGetUnhandleJoinTeamReq(String json) {
		// The json argument is not read; the list is rebuilt from the join data, and clearing
		// first keeps ids from appearing twice.
		mUserList.clear();
		mUserList.addAll(mApp.getJoinData().getUserList());
		mActivity.onNotifyDataSetChanged();
		mActivity.onRefreshComplete();
	}

}
