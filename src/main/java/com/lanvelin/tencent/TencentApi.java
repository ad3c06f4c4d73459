/*
 * Wraps a QQ SDK Tencent instance in a lazily created singleton and offers two ways to share. One
 * builds a bundle with a title, summary, image and link and passes it to the SDK's shareToQQ. The
 * other sends plain text with ACTION_SEND straight to a QQ activity found among the installed
 * handlers, and does nothing when none is found.
 */
package com.lanvelin.tencent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.json.JSONObject;

public class TencentApi {
	
	private static TencentApi mApi;
	private Tencent mTencent;
	
	private TencentApi(Context context) {
		super();
		this.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
	}
	
	/**
	 * Only the first call's context builds the instance; later calls ignore their context
	 * argument.
	 */
	public static TencentApi getInstance(Context context) {
		if (mApi == null) {
			mApi = new TencentApi(context);
		}
		return mApi;
	}

	public void onShareTencent(Activity activity, String title, String text, String url,
			String get_url, IUiListener listener){
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		// title is always put, even when null or empty. The other fields are added only when
		// non-empty, so the SDK never receives blank keys.
		params.putString("title", title);
		if (!TextUtils.isEmpty(url)) {
			params.putString("imageUrl", url);
		}
		if (!TextUtils.isEmpty(text)) {
			params.putString("summary", text);
		}
		params.putString("appName", "掌上服务");
		if (!TextUtils.isEmpty(get_url)) {
			params.putString("targetUrl", get_url);
		}
		mTencent.shareToQQ(activity, params, listener);
	}
	
	public void onRevShareComplete(Context context, JSONObject response) {

	}
	
	public void onShareText(Activity activity, String contents) {
		Intent SendIntent=new Intent(); 
		SendIntent.setAction(Intent.ACTION_SEND); 
		SendIntent.putExtra(Intent.EXTRA_TEXT, contents); 
		SendIntent.setType("text/plain"); 
		// If no QQ activity resolves, the method returns without sharing and without reporting
		// back.
		ResolveInfo info = getAllSysApps(activity, SendIntent);
		if(null!=info){
			Intent share_intent=new Intent(); 
			// An explicit component sends the share straight to QQ, so no app chooser is shown.
			share_intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			share_intent.setAction(Intent.ACTION_SEND); 
			share_intent.putExtra(Intent.EXTRA_TEXT, contents); 
			share_intent.setType("text/plain");
			activity.startActivity(share_intent); 
		}
	}

	// returns the QQ activity that can handle the intent, or null
	public ResolveInfo getAllSysApps(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> packages = packageManager.queryIntentActivities(intent, 1);
		// Returns the first QQ entry in query order, even if QQ has more than one activity that
		// handles the intent.
		for (int i = 0; i < packages.size(); i++) {
			ResolveInfo info = packages.get(i);
			if (info.activityInfo.packageName.equals("com.tencent.mobileqq")) {
				return info;
			}
		}
		return null;
	}
}
