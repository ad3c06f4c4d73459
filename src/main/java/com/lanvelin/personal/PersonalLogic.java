/*
 * Decides what the profile fragment shows and where its taps lead, reading user, team and role
 * data from the TeamApplication taken from the fragment's activity. initData and broadcast type
 * 243 set royalty visibility: it is shown only when feature 12 is not disabled and either the role
 * has right 20 or the team admin flag is 1. onResume refreshes the avatar, name and role, and the
 * remaining methods each start one activity from the fragment.
 */
package com.lanvelin.personal;

import android.content.Intent;
import android.view.View;

import com.quadalix.cn.depart.UserInfoActivity;
import com.quadalix.cn.group.GroupActivity;
import com.quadalix.cn.set.SetActivity;
import com.quadalix.cn.team.TeamActivity;
import com.lanvelin.order.royalty.RoyaltyActivity;
import com.lanvelin.personal.rights.RightsActivity;
import com.lanvelin.share.ShareCodeActivity;
import com.obdevan.role.RoleClient;
import com.obdevan.role.RoleItem;
import com.obdevan.role.RoleManageActivity;

import java.util.ArrayList;

import org.talbenor.data.DisabledClient;
import org.talbenor.data.TeamApplication;
import org.talbenor.system.UserConfig;

public class PersonalLogic {
	private TeamApplication mApp;
	private PersonalFragment mFragment;
	private ArrayList<Integer> mClassList;

	public PersonalLogic(PersonalFragment mFragment) {
		this.mFragment = mFragment;
		// The fragment must already be attached, since the application is reached through
		// getActivity when this object is constructed.
		this.mApp = (TeamApplication) mFragment.getActivity().getApplication();
		mClassList = new ArrayList<Integer>();
	}
	
	protected ArrayList<Integer> getClassList() {
		return mClassList;
	}
	
	protected void initData() {
		mFragment.displayImage(mApp.getUserInfo().getSurl());
		mFragment.onShowName(mApp.getUserInfo().getUname());
		// Example: with feature 12 enabled, a non-admin without right 20 gets GONE, while the same
		// user with is_admin 1 gets VISIBLE.
		if (!DisabledClient.isDisabled(mApp, 12)) {
			if (RoleClient.onGetRole(mApp).containsRightList(20) || mApp.getTeamInfo().getIs_admin() == 1) {
				mFragment.onShowRoyalty(View.VISIBLE);
			} else {
				mFragment.onShowRoyalty(View.GONE);
			}
		}else {
			mFragment.onShowRoyalty(View.GONE);
		}
	}
	
	protected void onResume() {
		mFragment.displayImage(mApp.getUserInfo().getSurl());
		mFragment.onShowName(mApp.getUserInfo().getUname());
		RoleItem role = RoleClient.onGetRole(mApp);
		mFragment.onShowRole(role.getRname());
		// For admins the role name just shown is replaced by a fixed label and the team-manager
		// entry appears; for everyone else that entry is hidden.
		if (mApp.getTeamInfo().getIs_admin() == 1) {
			mFragment.onShowRole("系统管理员");
			mFragment.onVisibilityTeamM(View.VISIBLE);
		} else {
			mFragment.onVisibilityTeamM(View.GONE);
		}
	}
	
	
	protected void onGotUserInfo() {
		mFragment.startActivity(new Intent(mFragment.getActivity(), UserInfoActivity.class));
	}	
	
	protected void onGotSet() {
		mFragment.startActivity(new Intent(mFragment.getActivity(), SetActivity.class));
	}
	
	protected void onGotTeamManager() {
		mFragment.startActivity(new Intent(mFragment.getActivity(), RoleManageActivity.class));
	}
	
	protected void onGotRights() {
		mFragment.startActivity(new Intent(mFragment.getActivity(), RightsActivity.class));
	}
	
	protected void onGotGroup() {
		mFragment.startActivity(new Intent(mFragment.getActivity(), GroupActivity.class));
	}
	
	protected void onGotTeam() {
		int userID = mApp.getUserInfo().getUser_id();
		// The add-team flag in this user's config is cleared before the team screen opens.
		UserConfig.getIntence(mApp, userID).saveAddTeam(false);
		mFragment.startActivity(new Intent(mFragment.getActivity(), TeamActivity.class));
	}
	
	protected void onGotCode() {
		mFragment.startActivity(new Intent(mFragment.getActivity(), ShareCodeActivity.class));
	}

	protected void onRevBroadcast(int type, String data) {
		switch (type) {
		case 243:
			// On broadcast type 243 the feature-12 and right-20/admin checks from initData are
			// repeated.
			if (!DisabledClient.isDisabled(mApp, 12)
					&& (RoleClient.onGetRole(mApp).containsRightList(20) || mApp.getTeamInfo().getIs_admin() == 1)) {
				mFragment.onShowRoyalty(View.VISIBLE);
			} else {
				mFragment.onShowRoyalty(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	protected void onGotRoyalty() {
		mFragment.startActivity(new Intent(mFragment.getActivity(), RoyaltyActivity.class));
	}

}
