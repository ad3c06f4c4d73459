/*
 * Fragment activity base for screens drawn with translucent bars. It creates an ActivityLogic
 * helper, whose constructor runs the StatusBarUtil setup, and passes the helper's status height,
 * navigation height and full-screen methods through to subclasses. Like MyFragmentActivity, it
 * registers with the exit stack and animates starts and finishes. On restore it reconnects and
 * restarts MainActivity only when the name saved via onSetSimpleName matches. It also records
 * leaving the foreground in onStop and triggers the TCP manager on the next resume.
 */
package com.quadalix;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginPackage;
import com.quadalix.cn.main.MainActivity;
import com.quadalix.cn.team.TeamInstance;
import com.quadalix.service.R;
import com.quadalix.service.push.PushNotification;
import com.obdevan.role.RoleItem;
import com.obdevan.role.RolePackage;

import org.talbenor.data.LoginInfo;
import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemInfo;

public class MyTransFragmentActivity extends FragmentActivity {

	private PushNotification mPushNotification;
	private TeamApplication mApp;
	private SystemInfo mSystemInfo;
	private ActivityLogic mLogic;
	private String Name = "";
	private boolean isBrought;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (TeamApplication)getApplication();	
		mApp.getExitOrAnnul().push(this);
		mSystemInfo = new SystemInfo();
		mPushNotification = PushNotification.getInstance(this);
		// Created right after super.onCreate, so the delegating methods below can use the helper
		// from then on.
		mLogic = new ActivityLogic(this);
	}
	
	/**
	 * Call this after setContentView, because the helper looks up status_bar_image among the
	 * activity's views.
	 */
	protected void onInitStatus(){
		mLogic.onInitStatus();
	}
	
	protected int onGetStatus() {
		return mLogic.onGetStatus();
	}
	
	protected int getNavigationBarHeight(){
		return mLogic.getNavigationBarHeight();
	}
	
	protected void hideBottomUIMenu(){
		mLogic.hideBottomUIMenu();
	}
	
	public void onSetSimpleName(String Name){
		this.Name = Name;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApp.getExitOrAnnul().pop(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(mSystemInfo.isApplicationBrought(this)){
			mPushNotification.cancelNoty();
		}
		
		// isBrought is set only in onStop, when SystemInfo reports the app not brought. The
		// trigger therefore fires once per return rather than on every resume.
		if(isBrought){
			isBrought = false;
			mApp.getTcpManager().trigger();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if(!mSystemInfo.isApplicationBrought(this)){
			isBrought = true;
		}
	}
	
	@Override
    public  void startActivity(Intent intent){  
        super.startActivity(intent);  
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);  
    } 
	
	@Override
    public  void startActivityForResult (Intent intent, int requestCode){  
        super.startActivityForResult(intent, requestCode);  
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);  
    } 
	
	@Override
    public void finish() {  
        super.finish();  
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);  
    } 
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mApp = (TeamApplication)getApplication();
		// The name is saved so onRestoreInstanceState can tell whether this screen stood for
		// MainActivity.
		outState.putString("Name", Name);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		Name = savedInstanceState.getString("Name");
		// Only a saved name equal to MainActivity's simple name leads to reconnecting. An empty or
		// different name just finishes.
		if(!Name.equals(MainActivity.class.getSimpleName())){
			finish();
		}else{
			onStartTcp();
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// finish runs after startActivity, so the restored screen is replaced by the new
			// MainActivity and plays the slide-out animation.
			finish();
		}
	}

	/**
	 * Follows the same reload sequence as MyFragmentActivity. It stops when the team id, user id
	 * or password is missing, otherwise reloads cached data and packages each role.
	 */
	private void onStartTcp(){
		mApp = (TeamApplication)getApplication();
		LoginInfo login = mApp.getLoginInfo();
		mApp.getSQLiteHelper().queryLogin(mApp, login);
		
		int pwd_id = login.getTeam_id();
		int user_id = login.getUser_id();
		if(pwd_id == 0 || user_id == 0 || TextUtils.isEmpty(login.getPassword())){
            return;
        }
		
		mApp.getUserInfo().setUser_id(user_id);
		mApp.getTeamInfo().setTeam_id(pwd_id);
		
		mApp.getSQLiteHelper().queryUser(mApp, mApp.getUserInfo());
		mApp.getSQLiteHelper().queryTeam(mApp, mApp.getTeamInfo());
		mApp.getSQLiteHelper().queryGroup(mApp,pwd_id, user_id, mApp.getGroupData());
		
		//员工信息
		TeamInstance.getInstance(mApp).queryDepart();
		TeamInstance.getInstance(mApp).queryStaff();
		
		mApp.getSQLiteHelper().queryRole(mApp,pwd_id, user_id, mApp.getRoleData());
		for(int i = 0; i < mApp.getRoleData().getRoleListSize(); i++){
			int id = mApp.getRoleData().getRoleListItem(i);
			RoleItem item = mApp.getRoleData().getRoleMap(id);
			RolePackage.getInstance(mApp).onPackageRoleInfo(item);
		}
        
		byte[] sendByte = LoginPackage.getInstance(mApp).getLoginAddrJson(login.getAccount());
		
		// Connects only when the TCP manager reports the connection closed, so an open connection
		// is left as it is.
		if(mApp.getTcpManager().isTcpClosed()){
			mApp.getTcpManager().onLoginConnect("server.example", 37850, sendByte);
		}
	}
}
