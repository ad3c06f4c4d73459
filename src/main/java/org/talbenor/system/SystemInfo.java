/*
 * Reads process importance from ActivityManager and the device maker from Build. It keeps no
 * state, so each call asks the system again.
 */
package org.talbenor.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * State of the app in the system: whether it is in front of the user, and which push channel the
 * device has.
 */
public class SystemInfo {

	/** getAppType: Huawei device (HMS push). */
	public static final int APP_TYPE_HUAWEI = 1;
	/** getAppType: Xiaomi device (MiPush). */
	public static final int APP_TYPE_XIAOMI = 2;
	/** getAppType: any other device (TeamApplication.APP_TYPE's default). */
	public static final int APP_TYPE_OTHER = 100;
	
	/**
	 * True when the app's main process is in the foreground, i.e. one of its screens is shown.
	 * Pushes are notified in the status bar only when this is false.
	 */
	public boolean isApplicationBrought(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if(am == null){
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if(processes == null){
			return false;
		}
		String packageName = context.getPackageName();
		for(ActivityManager.RunningAppProcessInfo info : processes){
			// The main process is the one named exactly like the package, so side processes such
			// as "pkg:push" do not match.
			if(packageName.equals(info.processName)){
				// Only IMPORTANCE_FOREGROUND counts. Any lower importance, including a visible
				// app, gives false.
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
	
	/**
	 * The device's push channel: APP_TYPE_HUAWEI, APP_TYPE_XIAOMI or APP_TYPE_OTHER.
	 */
	public int getAppType(Context context){
		// The maker is lower-cased first, so "HUAWEI" and "Xiaomi" both match, and a null maker
		// becomes "" and ends in APP_TYPE_OTHER. The test uses contains, so any maker name that
		// includes these words matches too.
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		if(manufacturer.contains("huawei")){
			return APP_TYPE_HUAWEI;
		}else if(manufacturer.contains("xiaomi")){
			return APP_TYPE_XIAOMI;
		}
		return APP_TYPE_OTHER;
	}
}
