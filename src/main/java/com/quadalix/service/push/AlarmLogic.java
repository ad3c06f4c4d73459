/*
 * Turns system broadcasts into actions on the app's TCP manager. A single shared instance
 * registers AlarmReceiver for time tick, time, date, timezone and connectivity broadcasts, and the
 * receiver calls back into the handlers here. Network and restart handlers call trigger only while
 * SystemConfig reports a logged-in user. Time changes queue a system-time packet built by
 * LoginPackage.
 */
package com.quadalix.service.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quadalix.cn.login.LoginPackage;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemConfig;

public class AlarmLogic{

	private static AlarmLogic mAlarmLogic = null;
	private TeamApplication mApp;
	private LoginPackage mPackage;

	private AlarmReceiver receiver = null;

	/**
	 * Lazily creates the shared instance; only the application context from the first call is
	 * kept.
	 */
	public static AlarmLogic getInstance(Context context){
		if(mAlarmLogic == null){
			mAlarmLogic = new AlarmLogic(context);
		}
		return mAlarmLogic;
	}

	private AlarmLogic(Context context){
		this.mApp = (TeamApplication) context.getApplicationContext();
		this.mPackage = LoginPackage.getInstance(mApp);
	}

	/**
	 * Unregisters any earlier receiver first, so repeated calls leave at most one registration.
	 * Both methods are synchronized so they cannot interleave on the receiver field.
	 */
	public synchronized void onRegisterReceiver(){
		onUnregisterReceiver();
		IntentFilter filter =new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);//设置了系统时间
		filter.addAction(Intent.ACTION_DATE_CHANGED);//设置了系统日期
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);//设置了系统时区
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		receiver = new AlarmReceiver();
		mApp.registerReceiver(receiver, filter);
	}

	public synchronized void onUnregisterReceiver(){
		if(receiver != null){
			mApp.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public boolean onStartPush(){
		return PushServiceManager.getInstance(mApp).onStartNotifyService();
	}

	/**
	 * Triggers when Wi-Fi is connected, or when Wi-Fi is known to be down and mobile data is
	 * connected. If both states are known and neither is connected, it still triggers when logged
	 * in. If either state is null and Wi-Fi is not connected, nothing happens.
	 */
	protected void onNetworkInfoState() {
		ConnectivityManager connectivityManager =
				(ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo can return null for a missing network type, which leaves the
		// state null for the checks below.
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo dataInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
		NetworkInfo.State dataState = dataInfo != null ? dataInfo.getState() : null;

		if ((wifiState != null && dataState != null
				&& NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED == dataState)
				|| (wifiState != null &&
				NetworkInfo.State.CONNECTED == wifiState)) {
			onStartStateTcp();
		} else if (wifiState != null && dataState != null
				&& NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED != dataState) {
			// 切断所有网络
			if(SystemConfig.getIntence(mApp).isLogin()){
				mApp.getTcpManager().trigger();
			}
		}
	}

	protected void onTimeChanged() {
		// Queued with the flag true whatever the login state.
		byte[] data = mPackage.getSyStemTime();
		mApp.getTcpManager().onAddSendData(true, data);
	}

	protected void onStartStateTcp() {
		// 如果未登录则放弃
		if(SystemConfig.getIntence(mApp).isLogin()){
			mApp.getTcpManager().trigger();
		}
	}

	protected void onStartRestart(){
		// 如果未登录则放弃
		if(SystemConfig.getIntence(mApp).isLogin()){
			mApp.getTcpManager().trigger();
		}
	}

}
