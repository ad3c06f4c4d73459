/*
 * Activity base with no status bar styling. It pushes itself onto the application's exit stack in
 * onCreate and pops itself in onDestroy. On each resume it cancels the push notification when
 * SystemInfo reports the app brought. onStop sets isBrought when the app is not brought, and the
 * next onResume clears the flag and triggers the TCP manager.
 */
package com.quadalix;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quadalix.service.push.PushNotification;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemInfo;

public class MyActivity_NoSystemBar extends Activity {

	private PushNotification mPushNotification;
	private TeamApplication mApplication;
	private SystemInfo mSystemInfo;
	/**
	 * Set in onStop and consumed in onResume. It stays false across stops while SystemInfo keeps
	 * reporting the app brought.
	 */
	private boolean isBrought;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (TeamApplication) getApplication();
		mApplication.getExitOrAnnul().push(this);
		mSystemInfo = new SystemInfo();
		mPushNotification = PushNotification.getInstance(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.getExitOrAnnul().pop(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(mSystemInfo.isApplicationBrought(this)){
			mPushNotification.cancelNoty();
		}
		
		if(isBrought){
			isBrought = false;
			mApplication.getTcpManager().trigger();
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
	protected void onSaveInstanceState(Bundle outState) {
		mApplication = (TeamApplication) getApplication();
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// An activity restored from saved state finishes at once instead of rebuilding its screen.
		finish();
	}
}
