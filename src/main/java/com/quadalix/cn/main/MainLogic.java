/*
 * Coordinates the main screen by holding the message, home and personal fragments, switching
 * between them and routing data from the owning activity into them. A MainReceiver registered for
 * two actions calls back into this object, which refreshes the fragments, the unread badge and the
 * application's shared location. Location uploads are throttled through up_time:
 * onRevUpdateUserLocation stamps it when the server answers, and onRevLocation and onRevHeartBeat
 * act only after 120 time units have passed since then. onInitData registers the receiver, so it
 * must run before onUnRegisterReceiver.
 */
package com.quadalix.cn.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quadalix.cn.depart.DepartActivity;
import com.quadalix.cn.location.LocationItem;
import com.quadalix.cn.login.LoginPackage;
import com.lanvelin.personal.PersonalFragment;
import com.obdevan.msg.MsgFragment;
import com.obdevan.role.RoleClient;
import com.obdevan.role.RoleManageActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.PermissionHelper;
import org.talbenor.system.SystemConfig;

public class MainLogic {

	/**
	 * Tab identifiers for onSetFragment; fragment_type starts at 0, which matches none of them, so
	 * the first switch always proceeds and getFragment returns null as the fragment to replace.
	 */
	protected static final int type_msg = 1, type_home = 2, type_personal = 3;

	private MainActivity mActivity;
	private TeamApplication mApp;
	private MainReceiver mReceiver;

	private HomeFragment mEmpFragment;
	private PersonalFragment mPFragment;
    private MsgFragment mMsgFragment;

	/**
	 * Tab currently shown, one of the type_ constants, or 0 before the first onSetFragment.
	 */
	private int fragment_type;
	
	/**
	 * Handed out by reference through getSearchList; this class only creates it.
	 */
	private ArrayList<Integer> mSearchList;

	private SystemConfig mConfig;

	/**
	 * getSystermTime value of the last acknowledged location upload; 0 until one arrives, so the
	 * first throttle check passes whenever the clock reads above 120.
	 */
	private long up_time;

	public MainLogic(MainActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mMsgFragment = new MsgFragment();
		this.mEmpFragment = new HomeFragment();
		this.mPFragment = new PersonalFragment();
        this.mSearchList = new ArrayList<Integer>();
		this.mConfig = SystemConfig.getIntence(mApp);
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}
	
	protected void onRegisterReceiver(){
        mReceiver = new MainReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Matching broadcasts go to MainReceiver, which holds this object; on API 33 and later the
		// receiver is registered as not exported, so other apps cannot deliver to it.
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
        filter.addAction("com.quadalix.service.data.Location.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		// mReceiver is created only in onRegisterReceiver, so that call must come first.
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onRegisterReceiver();
        // Location starts here only when fine location is already granted; otherwise
        // onRequestPermissionsResult repeats the same two steps once request code 1 reports a
        // grant.
        if(PermissionHelper.checkOpenPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)){
            PermissionHelper.checkOpenPermission(mActivity, "android.permission.ACCESS_BACKGROUND_LOCATION");
            mApp.getLocationManager().onStartLocation();
        }
	}

    protected void onSetFragment(int type){
        // Choosing the tab already shown does nothing, not even refreshing the icons.
        if(fragment_type != type) {
            mActivity.onSetIcon(type);
            // Read before fragment_type changes, so it names the outgoing fragment that
            // onShowFragment replaces.
            Fragment mFragment = getFragment();
            switch (type){
                case type_home:
                    fragment_type = type;
                    mActivity.onShowFragment(mEmpFragment, mFragment);
                    // Switching to home also refreshes both list fragments and the badge through
                    // onRestart.
                    onRestart();
                    // Only admins (is_admin == 1) can see the guide: when isGuideHome is true,
                    // setGuideHome is called before the guide is shown; every other case hides it.
                    if(mApp.getTeamInfo().getIs_admin() == 1){
                        if(mConfig.isGuideHome()) {
                            mConfig.setGuideHome();
                            mActivity.onShowGuideHome(View.VISIBLE);
                        }else {
                            mActivity.onShowGuideHome(View.GONE);
                        }
                    }else {
                        mActivity.onShowGuideHome(View.GONE);
                    }
                    break;
                case type_msg:
                    fragment_type = type;
                    mActivity.onShowFragment(mMsgFragment, mFragment);
                    break;
                case type_personal:
                    fragment_type = type;
                    mActivity.onShowFragment(mPFragment, mFragment);
                    if(mApp.getTeamInfo().getIs_admin() == 1){
                        if(mConfig.isGuideTeam()) {
                            mConfig.setGuideTeam();
                            mActivity.onShowGuideTeam(View.VISIBLE);
                        }else {
                            mActivity.onShowGuideTeam(View.GONE);
                        }
                    }else {
                        mActivity.onShowGuideTeam(View.GONE);
                    }
                    break;
            }
        }
    }

    private Fragment getFragment(){
        switch (fragment_type){
            case type_msg:
                return mMsgFragment;
            case type_home:
                return mEmpFragment;
            case type_personal:
                return mPFragment;
        }
        return null;
    }

	/**
	 * After login verification the message list, personal page, activity and badge are refreshed
	 * and location is started again.
	 */
	protected void onRevLoginVerify(int type, String json){
        mMsgFragment.onRevBroadcast(type, json);
		mPFragment.onRevLoginVerify();
		mActivity.onUpdate();
        onShowNewly();
        mApp.getLocationManager().onStartLocation();
	}
	
	protected void onRevGetMiscInfo(int type, String json){
		mActivity.onUpdate();
	}

    public void onRevBroadcast(int type, String json){
        mMsgFragment.onRevBroadcast(type, json);
        onShowNewly();
    }

    public void onRevEmpBroadcast(int type, String json, boolean isUpdate){
        mEmpFragment.onRevBroadcast(type, json, isUpdate);
    }

    public void onRevGetTeamRoleList(int type, String json){
        // Role lists reach home with isUpdate false and also reach the personal page.
        mEmpFragment.onRevBroadcast(type, json, false);
        mPFragment.onRevBroadcast(type, json);
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
        mEmpFragment.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Badge total, e.g. 2 newly parts + 1 unread notice + 0 orders + 3 news + 1 parts_size gives
     * 7; if the join-list condition holds with 2 waiting users it becomes 9.
     */
    protected void onShowNewly(){
        int team_id = mApp.getTeamInfo().getTeam_id();
        int user_id = mApp.getUserInfo().getUser_id();
        int num = mApp.getSQLiteHelper().queryNewlyPartsSize(mApp, team_id, user_id)
                + onShowPubNotice(team_id, user_id) + mApp.getTeamInfo().getOrder_count()
                + mApp.getSQLiteHelper().queryReadNews(mApp, team_id, user_id)
                + mApp.getTeamInfo().getParts_size();
        // pending join requests count for admins and users with right 11
        if ((RoleClient.onGetRole(mApp).containsRightList(11)
                || mApp.getTeamInfo().getIs_admin() == 1)) {
            num += mApp.getJoinData().getUserListSize();
        }
        mActivity.onSetMsg(num);
    }

    private int onShowPubNotice(int team_id, int user_id){
        int size = mApp.getTeamInfo().getUnread_pubnotice_count();
        // A non-zero counter from team info is used as is; only zero falls back to the local
        // database query, which takes user_id before team_id.
        if(size == 0){
            size = mApp.getSQLiteHelper().queryPubNoticeUnreadNum(mApp, user_id, team_id);
        }
        return size;
    }

    protected void onRestart() {
		mMsgFragment.onRestart();
        mEmpFragment.onRestart();
        onShowNewly();
        // The team guide is re-evaluated on each restart while the personal tab is shown, using
        // the same admin and config rule as onSetFragment.
        if(fragment_type == type_personal && mApp.getTeamInfo().getIs_admin() == 1){
            if(mConfig.isGuideTeam()) {
                mConfig.setGuideTeam();
                mActivity.onShowGuideTeam(View.VISIBLE);
            }else {
                mActivity.onShowGuideTeam(View.GONE);
            }
        }
	}

	protected void onSetGuide(){
        mEmpFragment.onSetGuide();
        mActivity.onShowGuideHome(View.GONE);
    }

    protected void onGotTeam(){
        mActivity.startActivity(new Intent(mActivity, DepartActivity.class));
        // Opening the department screen also hides the team guide.
        mActivity.onShowGuideTeam(View.GONE);
    }

    protected void onGotRole(){
        Intent intent = new Intent(mActivity, RoleManageActivity.class);
        mActivity.startActivity(intent);
    }

    protected void onRevHeartBeat() {
        // Restarts location when the last acknowledged upload is more than 2 * 60 units old: with
        // up_time 1000, a time of 1121 gives 121 and triggers, while 1120 does not.
        if(mApp.getSystermTime() - up_time > 2 * 60){
            mApp.getLocationManager().onStartLocation();
        }
    }

    protected void onRevLocation(Parcelable parcelable){
        // The cast runs before the null check, so a null parcelable is skipped and a parcelable of
        // another type throws ClassCastException.
        LocationItem item = (LocationItem) parcelable;
        if(item != null){
            // The shared location is updated on every fix, whether or not an upload follows.
            mApp.getLocationItem().setLatitude(item.getLatitude());
            mApp.getLocationItem().setLongitude(item.getLongitude());
            mApp.getLocationItem().setAddress(item.getAddress());
            mApp.getLocationItem().setTitle(item.getTitle());
            // up_time is not changed here, so each fix keeps sending until onRevUpdateUserLocation
            // records the server's answer.
            if(mApp.getSystermTime() - up_time > 2 * 60) {
                byte[] buffer = LoginPackage.getInstance(mApp).onUpdateUserLocation(
                        item.getLongitude(), item.getLatitude(), item.getAddress());
                mApp.getTcpManager().onAddSendData(false, buffer);
            }
        }
    }

    protected void onRevUpdateUserLocation(String json){
        // The json content is ignored; only the arrival time matters.
        up_time = mApp.getSystermTime();
    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Only request code 1 with fine location as the first permission is handled; a grant
        // repeats the steps from onInitData and a denial shows a toast.
        if(requestCode == 1){
            if(permissions.length >= 1 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)){
                if(grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.checkOpenPermission(mActivity, "android.permission.ACCESS_BACKGROUND_LOCATION");
                    mApp.getLocationManager().onStartLocation();
                } else
                    TeamToast.getToast(mActivity).showToast("\u8bf7\u6253\u5f00\u5b9a\u4f4d\u6743\u9650 ");
            }
        }
    }
}
