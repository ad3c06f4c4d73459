/*
 * Builds the list of selectable keepers for one house and hands the chosen one back to the caller.
 * The house and the currently chosen uid come from the launching intent. onInitData keeps only the
 * keeper ids that the application's depart data still contains, then refreshes the activity.
 * onItemClick returns the tapped id with result code 130008 and closes the activity.
 */
package com.obdevan.parts.house.keeper;

import android.content.Intent;

import com.obdevan.parts.HouseItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class KeeperSelectLogic {
	
	private KeeperSelectActivity mActivity;
	private TeamApplication mApp;
	private HouseItem mHouseItem;
	private ArrayList<Integer> mKeeperList;
	private int uid;

	public KeeperSelectLogic(KeeperSelectActivity context) {
		this.mActivity = context;
		mApp = (TeamApplication) context.getApplication();
		mHouseItem = (HouseItem) context.getIntent().getParcelableExtra("house_item");
		// Defaults to 0 when the intent has no uid extra, so no row shows as selected unless a
		// keeper id is 0.
		uid = context.getIntent().getIntExtra("uid", 0);
		mKeeperList = new ArrayList<Integer>();
	}
	
	protected ArrayList<Integer> getKeeperList () {
		return mKeeperList;
	}
	
	protected int getUid () {
		return uid;
	}
	
	protected void onInitData () {
		mKeeperList.clear();
		for (int i = 0; i < mHouseItem.getKeeperListSize(); i++) {
			int uid = mHouseItem.getKeeperListItem(i);
			if (mApp.getDepartData().containsDepartStaff(uid)) {
				mKeeperList.add(uid);
			}
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onItemClick (int index) {
		Intent intent = new Intent();
		uid = mKeeperList.get(index);
		intent.putExtra("uid", uid);
		mActivity.setResult(130008, intent);
		mActivity.finish();
	}
}
