/*
 * A lazily created singleton with one public call. That call first looks up the class of the app's
 * launcher activity, then chooses the badge channel from Build.MANUFACTURER. Nothing is cached, so
 * both values are read again on every call, and every failure is printed rather than thrown.
 */
package org.talbenor.logic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * Shows the number of unread pushes as a badge on the launcher icon (0 clears it), for the
 * launchers that take a count from apps: Huawei/Honor through their launcher provider, the others
 * (Samsung, LG, HTC ...) through the BADGE_COUNT_UPDATE broadcast, which the rest ignore.
 */
public class ContactCountIcon {

	private static ContactCountIcon mIcon;
	
	/**
	 * Synchronised so that two threads calling at once cannot each create an instance.
	 */
	public static synchronized ContactCountIcon getIntence(){
		if(mIcon == null){
			mIcon = new ContactCountIcon();
		}
		return mIcon;
	}
	
	public void installShortCut(Context context, int count){
		String launcher = getLauncherClassName(context);
		// Both channels need the launcher class name, so an app without a launcher activity sends
		// nothing.
		if(launcher == null){
			return;
		}
		String pkg = context.getPackageName();
		// A null manufacturer becomes "", which matches neither brand and so takes the broadcast
		// path.
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		try {
			if(manufacturer.contains("huawei") || manufacturer.contains("honor")){
				Bundle extra = new Bundle();
				extra.putString("package", pkg);
				extra.putString("class", launcher);
				extra.putInt("badgenumber", count);
				context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
						"change_badge", null, extra);
			}else{
				Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
				intent.putExtra("badge_count", count);
				intent.putExtra("badge_count_package_name", pkg);
				intent.putExtra("badge_count_class_name", launcher);
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			// a launcher without badge support refuses the call
			e.printStackTrace();
		}
	}
	
	private String getLauncherClassName(Context context){
		// getLaunchIntentForPackage returns null when the package declares no launcher activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if(intent == null){
			return null;
		}
		ComponentName component = intent.getComponent();
		return component == null ? null : component.getClassName();
	}
}
