/*
 * Wraps Android system services behind one lazily created instance that holds no state of its own.
 * Package, connectivity, WiFi, telephony and process facts are read on each call. Intents start
 * the dialer, browser, mail and messaging apps. Lookups that can fail return a fallback such as
 * "", 0, false or NET_NONE instead of throwing, while the intent starters let startActivity's
 * exceptions pass through.
 */
package org.talbenor.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.talbenor.log.TeamToast;

/**
 * Device helpers: version and network facts, keyboard, clipboard and the system apps for calls,
 * messages, mail and web pages.
 */
public class AndroidSystem {

	/** getNetType: no connection. */
	public static final int NET_NONE = 0;
	/** getNetType: a mobile or other connection. */
	public static final int NET_MOBILE = 1;
	/** getNetType: WiFi. */
	public static final int NET_WIFI = 4;
	
	private static AndroidSystem mSystem;
	
	/**
	 * Synchronized, so two threads calling at the same moment cannot both create an instance.
	 */
	public static synchronized AndroidSystem getInstance(){
		if(mSystem == null){
			mSystem = new AndroidSystem();
		}
		return mSystem;
	}
	
	/**
	 * Lets the popup lay out over the status bar (layout in screen), so its dimmed background
	 * also covers the bar.
	 */
	public void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean needFullScreen){
		try {
			// Sets PopupWindow's private mLayoutInScreen field by reflection. If the field is
			// missing or cannot be set, the exception is printed and the popup is left unchanged.
			Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
			field.setAccessible(true);
			field.set(popupWindow, needFullScreen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True when the calling process is the one named processName.
	 */
	public boolean getCurProcessName(Context context, String processName){
		// Finds the running-process entry with the caller's pid and compares its name. A missing
		// service, a null list or no matching entry gives false. Example: an entry named
		// "pkg:push" checked against processName "pkg" gives false.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if(am == null){
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if(processes == null){
			return false;
		}
		for(ActivityManager.RunningAppProcessInfo info : processes){
			if(info.pid == pid){
				return processName.equals(info.processName);
			}
		}
		return false;
	}
	
	/**
	 * The WiFi MAC address, or "" when it cannot be read.
	 */
	public String getLocalMacAddress(Context context){
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// A null WifiManager, null connection info or any exception ends in "".
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			if(info != null && info.getMacAddress() != null){
				return info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * NET_WIFI, NET_MOBILE or NET_NONE.
	 */
	public int getNetType(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// An active network that is not yet connected counts as NET_NONE.
		if(info == null || !info.isConnected()){
			return NET_NONE;
		}
		if(info.getType() == ConnectivityManager.TYPE_WIFI){
			return NET_WIFI;
		}
		// Any connected network other than WiFi, such as mobile data, ends up here.
		return NET_MOBILE;
	}
	
	public String getVersionName(Context context){
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}
	
	public int getiVersionCode(Context context){
		PackageInfo info = getPackageInfo(context);
		// Gives 0 when the package info cannot be read, just as getVersionName gives "".
		return info == null ? 0 : info.versionCode;
	}
	
	private PackageInfo getPackageInfo(Context context){
		try {
			// Flags 0 request no extra sections. versionName and versionCode are part of the basic
			// info.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * The SIM's subscriber id, or "" without SIM or without the phone-state permission.
	 */
	public String getimsi(Context context){
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			// A null manager and a null id both give "".
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}
	
	/**
	 * True when the app with this package name is installed.
	 */
	public boolean isAvilible(Context context, String packageName){
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * True from Android 4.4 on, where the status bar can be translucent.
	 */
	public boolean isKitkat(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
	
	/**
	 * Opens the dialer with the number filled in.
	 */
	public void onCallPhone(Activity activity, String phone){
		// ACTION_DIAL only fills in the dialer, so the user still presses call and no call
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	
	public void onCopyText(Context context, String text){
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if(cm != null){
			cm.setPrimaryClip(ClipData.newPlainText(null, text));
			// The toast shows only when the clipboard service exists, which means only after the
			// clip was set.
			TeamToast.getToast(context).showToast("复制成功");
		}
	}
	
	/**
	 * Opens the address in the browser; "http://" is put in front of an address without scheme.
	 */
	public void onGotWebsite(Activity activity, String url){
		String address = url.trim();
		if(!address.contains("://")){
			address = "http://" + address;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
		activity.startActivity(intent);
	}
	
	public void onHideInputKeyboard(Context context, View view){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing happens without a view, because its window token tells the system which window's
		// keyboard to hide.
		if(imm != null && view != null){
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public void onShowInputKeyboard(Activity activity, TextView view){
		// The view takes focus first so the keyboard opens for it. SHOW_IMPLICIT makes this a soft
		// request that the system may turn down.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null){
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	/**
	 * Opens the mail app with receiver (may be ""), subject and text filled in.
	 */
	public void onSendEmail(Activity activity, String email, String subject, String content){
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// The chooser lets the user pick a mail app and shows the subject as its title.
		activity.startActivity(Intent.createChooser(intent, subject));
	}
	
	/**
	 * Opens the messaging app with receiver (may be "") and text filled in.
	 */
	public void onSendMsg(Activity activity, String phone, String content){
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		// "sms_body" is the extra that messaging apps read for the pre-filled text.
		intent.putExtra("sms_body", content);
		activity.startActivity(intent);
	}
}
