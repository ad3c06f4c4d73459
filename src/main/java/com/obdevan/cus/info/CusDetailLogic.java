/*
 * Holds what a customer detail screen shows: the customer, tag data and group come from the
 * launching intent's extras, and field definitions come from the local database. onInitData loads
 * fields for the current team and user, then has the activity refresh its list.
 */
package com.obdevan.cus.info;

import com.lanvelin.order.FieldData;
import com.obdevan.cus.CusGItem;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.CusTagData;

import org.talbenor.data.TeamApplication;

public class CusDetailLogic {

	private TeamApplication mApp = null;
	private CusDetailActivity mActivity = null;
	
	private CusItem mCusItem = null;
	private CusTagData mCusTagData = null;
	private CusGItem mGItem = null;
	private FieldData mFieldData = null;

	protected CusDetailLogic(CusDetailActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		// The extra keys must match the starting screen's; a missing extra leaves that field null.
		this.mCusItem = mActivity.getIntent().getParcelableExtra("cus_item");
		this.mFieldData = new FieldData();
		this.mCusTagData = mActivity.getIntent().getParcelableExtra("cus_tag_data");
		this.mGItem = mActivity.getIntent().getParcelableExtra("cus_groud_item");
	}

	protected void onInitData() {
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryCusField(mApp, team_id, user_id, mFieldData);
		mActivity.onNotifyDataSetChanged();
	}

	protected CusItem getCusItem() {
		return mCusItem;
	}

	protected FieldData getFieldData() {
		return mFieldData;
	}

	protected CusTagData getCusTagData() {
		return mCusTagData;
	}

	protected CusGItem getCusGItem() {
		return mGItem;
	}
}
