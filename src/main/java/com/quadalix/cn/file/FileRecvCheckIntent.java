package com.quadalix.cn.file;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.quadalix.service.R;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

public class FileRecvCheckIntent {

	private static final LinkedHashMap<String, String> mTypeMap = new LinkedHashMap<String, String>();

	private static void initData(){
		mTypeMap.put(".3gp", "video/3gpp");
		mTypeMap.put(".apk", "application/vnd.android.package-archive");
		mTypeMap.put(".asf", "video/x-ms-asf");
		mTypeMap.put(".avi", "video/x-msvideo");
		mTypeMap.put(".bin", "application/octet-stream");
		mTypeMap.put(".bmp", "image/bmp");
		mTypeMap.put(".c", "text/plain");
		mTypeMap.put(".class", "application/octet-stream");
		mTypeMap.put(".conf", "text/plain");
		mTypeMap.put(".cpp", "text/plain");

		mTypeMap.put(".doc", "application/msword");
		mTypeMap.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		mTypeMap.put(".xls", "application/vnd.ms-excel");
		mTypeMap.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

		mTypeMap.put(".exe", "application/octet-stream");
		mTypeMap.put(".gif", "image/gif");
		mTypeMap.put(".gtar", "application/x-gtar");
		mTypeMap.put(".gz", "application/x-gzip");
		mTypeMap.put(".h", "text/plain");
		mTypeMap.put(".htm", "text/html");
		mTypeMap.put(".html", "text/html");
		mTypeMap.put(".jar", "application/java-archive");
		mTypeMap.put(".java", "text/plain");
		mTypeMap.put(".jpeg", "image/jpeg");
		mTypeMap.put(".jpg", "image/jpeg");
		mTypeMap.put(".js", "application/x-javascript");
		mTypeMap.put(".log", "text/plain");
		mTypeMap.put(".m3u", "audio/x-mpegurl");
		mTypeMap.put(".m4a", "audio/mp4a-latm");
		mTypeMap.put(".m4b", "audio/mp4a-latm");
		mTypeMap.put(".m4p", "audio/mp4a-latm");
		mTypeMap.put(".m4u", "video/vnd.mpegurl");
		mTypeMap.put(".m4v", "video/x-m4v");
		mTypeMap.put(".mov", "video/quicktime");
		mTypeMap.put(".mp2", "audio/x-mpeg");
		mTypeMap.put(".mp3", "audio/x-mpeg");
		mTypeMap.put(".mp4", "video/mp4");
		mTypeMap.put(".mpc", "application/vnd.mpohun.certificate");
		mTypeMap.put(".mpe", "video/mpeg");
		mTypeMap.put(".mpeg", "video/mpeg");
		mTypeMap.put(".mpg", "video/mpeg");
		mTypeMap.put(".mpg4", "video/mp4");
		mTypeMap.put(".mpga", "audio/mpeg");
		mTypeMap.put(".msg", "application/vnd.ms-outlook");
		mTypeMap.put(".ogg", "audio/ogg");
		mTypeMap.put(".pdf", "application/pdf");
		mTypeMap.put(".png", "image/png");
		mTypeMap.put(".pps", "application/vnd.ms-powerpoint");
		mTypeMap.put(".ppt", "application/vnd.ms-powerpoint");
		mTypeMap.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		mTypeMap.put(".prop", "text/plain");
		mTypeMap.put(".rc", "text/plain");
		mTypeMap.put(".rmvb", "audio/x-pn-realaudio");
		mTypeMap.put(".rtf", "application/rtf");
		mTypeMap.put(".sh", "text/plain");
		mTypeMap.put(".tar", "application/x-tar");
		mTypeMap.put(".tgz", "application/x-compressed");
		mTypeMap.put(".txt", "text/plain");
		mTypeMap.put(".wav", "audio/x-wav");
		mTypeMap.put(".wma", "audio/x-ms-wma");
		mTypeMap.put(".wmv", "audio/x-ms-wmv");
		mTypeMap.put(".wps", "application/vnd.ms-works");
		mTypeMap.put(".xml", "text/plain");
		mTypeMap.put(".z", "application/x-compress");
		mTypeMap.put(".zip", "application/x-zip-compressed");
	}

	public static Intent getFileIntent(Context context, String path) {
		// The table is filled on the first call and reused afterwards.
		if (mTypeMap.size() == 0) {
			initData();
		}
		File mFile = new File(path);
		Intent intent = null;
		int dotIndex = path.lastIndexOf(".");
		if(dotIndex > 0) {
			String end = path.substring(dotIndex + 1);
			String type = mTypeMap.get("." + end);
			if(TextUtils.isEmpty(type)) {
				type = "*/*";
				intent = getOtherFileIntent(context, mFile, type);
			}else {
				intent = getOtherFileIntent(context, mFile, type);
			}
		}else {
			String type = "*/*";
			intent = getOtherFileIntent(context, mFile, type);
		}
		// Callers must handle null, which is returned when no usable handler resolves.
		return isIntentAvailable(context, intent) ? intent : null;
	}

	public static Intent getOtherFileIntent(Context context,
			File mFile, String type) {
		Intent openFile = new Intent("android.intent.action.VIEW");
		openFile.addCategory("android.intent.category.DEFAULT");
		// Needed for startActivity from a Context that is not an Activity.
		openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 24) {
			openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			openFile.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.fileprovider_authority), mFile);
			openFile.setDataAndType(uri, type);
		} else {
			openFile.setDataAndType(Uri.fromFile(mFile), type);
		}
		return openFile;
	}

	private static boolean isIntentAvailable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		// GET_ACTIVITIES only adds activity details to each ResolveInfo; matching is by the
		// intent's action, category, data and type.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		// QQ as the only handler does not count as a usable viewer
		if(list.size() == 1){
			ResolveInfo info = list.get(0);
			return !info.activityInfo.packageName.equals("com.tencent.mobileqq");
		}
		// With two or more handlers the result is true even if QQ is one of them.
		return list.size() != 0;
	}
	
	/**
	 * Unlike getFileIntent, this always uses a file URI and a wildcard type and does no resolution
	 * check, so the intent may have no handler.
	 */
	public static Intent getDefaultFileIntent(FileRecvCheck act, String path) {
		Intent openFile = new Intent("android.intent.action.VIEW");
		openFile.addCategory("android.intent.category.DEFAULT");
		openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		openFile.setDataAndType(Uri.fromFile(new File(path)), "*/*");
		return openFile;
	}
}
