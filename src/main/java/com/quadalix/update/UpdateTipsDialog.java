/*
 * Drives an app update from the first prompt to the install. showUpdateTips asks the user, and
 * "update now" starts an UpdateVerion download of the URL stored in the application's
 * LastVersionInfo; onUpdateResult then receives the saved APK path. It launches the package
 * installer, but on Android O and later it first checks the install-unknown-apps permission. When
 * that permission is missing, a PromptDialog sends the user to system settings, and
 * onActivityResult retries the install with the remembered path.
 */
package com.quadalix.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadalix.dialog.PromptDialog;
import com.quadalix.service.R;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class UpdateTipsDialog implements UpdateVerion.UpdateListener, PromptDialog.OnPromptListener{

	private MyDialog dialog;
	private UpdateVerion mUpdateVerion;
	private TeamApplication mApp;
	private Activity mActivity;
	private String apk_name;
	private PromptDialog mPromptDialog;
	
	public UpdateTipsDialog(Activity activity){
		this.mActivity = activity;
		mApp = (TeamApplication) activity.getApplicationContext();
		mUpdateVerion = new UpdateVerion(activity);
		mPromptDialog = new PromptDialog(activity, this);
	}
	
	private void onUpdateApk(String fullName){
		File file = new File(fullName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			Uri apkUri = FileProvider.getUriForFile(mActivity,
					mActivity.getString(R.string.fileprovider_authority),
					file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		}else{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		mActivity.startActivity(intent);
	}
	
	public void showUpdateTips(String msg){
		// The dialog is created lazily once and then reused, so later calls only replace its
		// message.
		if(dialog == null){
			dialog = new MyDialog(mActivity);	
		}	
		dialog.setShowMsg(msg);
		dialog.show();
	}
	
	public void closeDialog(){
		if(dialog != null){
			dialog.cancel();
		}
	}
	
	private void downVersion(){
		mUpdateVerion.setListener(this);
		// The URL is read from the app-wide version info, so that info must be filled in before
		// the user taps update.
		String new_url = mApp.getLastVersionInfo().getLast_version_url();
		mUpdateVerion.onUpdate(new_url);
	}
	
	private class MyDialog extends Dialog implements View.OnClickListener{

		private TextView update_msg_text;
		
		public MyDialog(Context context) {
			super(context, R.style.MYdialog);
			
			setContentView(R.layout.dialog_updatetips);
			
			update_msg_text = (TextView)findViewById(R.id.update_msg_text);
			findViewById(R.id.update_now).setOnClickListener(this);
			findViewById(R.id.update_later).setOnClickListener(this);
		}
		
		public void setShowMsg(String msg){
			update_msg_text.setText(msg);
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.update_now:
					closeDialog();
					downVersion();
					break;
				case R.id.update_later:
					closeDialog();
					break;
			}
		}
		
	}

	@Override
	public void onUpdateResult(String file_name) {
		// An empty path is how UpdateVerion signals an HTTP error, an exception, or a cancelled or
		// incomplete download.
		if(TextUtils.isEmpty(file_name)){
			TeamToast.getToast(mActivity)
				.showToast(R.string.update_version_failure_hint);
		}else{
			// Kept so that onActivityResult can install the file after the user grants the
			// permission.
			this.apk_name = file_name;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				PackageManager mPackageManager = mActivity.getPackageManager();
				boolean isValid = mPackageManager.canRequestPackageInstalls();
				if (isValid) {
					onUpdateApk(apk_name);
				} else {
					mPromptDialog.showDialog("", "请打开安装权限", "取消", "去开启");
				}
			} else {
				onUpdateApk(apk_name);
			}
		}
	}

	@Override
	public void onPromptLeftListener(String tag) {
		mPromptDialog.cancelDialog();
	}

	@Override
	public void onPromptRightListener(String tag) {
		mPromptDialog.cancelDialog();
		// The package: URI opens the settings page for this app only, and request code 1316
		// matches the check in onActivityResult.
		Uri mUri = Uri.parse("package:" + mActivity.getPackageName());
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, mUri);
		mActivity.startActivityForResult(intent, 1316);
	}
	
	/**
	 * Must be forwarded from the hosting activity's onActivityResult; otherwise the install is not
	 * retried after the permission is granted.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (requestCode == 1316 && resultCode == Activity.RESULT_OK) {
			if(!TextUtils.isEmpty(apk_name)){
				onUpdateApk(apk_name);
			}
		}
	}

	@Override
	public void onProgressUpdate(int count) {
		
	}
}
