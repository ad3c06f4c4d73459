/*
 * Runs the about screen: init wires every view, dialog and share callback to one AboutListener,
 * then hands each action to an AboutLogic, which calls back into the onShow methods to fill the
 * version labels and open prompts. mLogic, mPromptDialog and mShareMenu are created in init and
 * used without null checks afterwards, so init must finish before any click or activity result
 * arrives. The two prompts are told apart by the tag string given to showDialog, "update" or
 * "permissions".
 */
package com.quadalix.cn.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.service.R;
import com.quadalix.update.UpdateVerion;
import com.lanvelin.share.OnShareListener;
import com.lanvelin.share.ShareId;
import com.lanvelin.share.ShareMenu;

public class AboutActivity extends MyActivity {
	
	private TextView version_text;
	private TextView update_version_text;
	
	private PromptDialog mPromptDialog;
	
	private AboutLogic mLogic;
	private ShareMenu mShareMenu;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so AboutLogic can retry the install when the unknown-sources settings screen
		// returns.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	private void init()
	{
		AboutListener listener = new AboutListener();
		
		version_text = (TextView) findViewById(R.id.version_text);
		update_version_text = (TextView) findViewById(R.id.update_version_text);
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.update_text).setOnClickListener(listener);
		findViewById(R.id.share_text).setOnClickListener(listener);
		findViewById(R.id.website_text).setOnClickListener(listener);
		findViewById(R.id.protocol_text).setOnClickListener(listener);
		findViewById(R.id.privacy_text).setOnClickListener(listener);

		mPromptDialog = new PromptDialog(this, listener);
		
		// Built after the views and dialog because initData at once calls onShowUpdateVersion and
		// onShowVersion, which write to the TextViews found above.
		mLogic = new AboutLogic(this);
		mLogic.initData();
		// The menu takes its data from the logic, so it must be created after mLogic.
		mShareMenu = new ShareMenu(this, mLogic.getShareData(), listener, findViewById(R.id.bg_image));
	}
	
	protected void onShowVersion(String version)
	{
		version_text.setText(version);
	}
	
	protected void onShowUpdateVersion(String version)
	{
		update_version_text.setText(version);
	}
	
	/**
	 * Used when a newer version is known: shows a string resource in the given colour instead of a
	 * version name.
	 */
	protected void onShowUpdateVersion(int color, int resid)
	{
		update_version_text.setText(resid);
		update_version_text.setTextColor(color);
	}
	
	protected void onShowUpdateDialog() {
		mPromptDialog.showDialog("update", R.string.upadte_data_prompt, R.string.cancel_text, R.string.ok_text);
	}

	protected void onShowPermissionsDialog() {
		mPromptDialog.showDialog("permissions", "请打开安装权限", "取消", "去开启");
	}

	/**
	 * One object serves every callback here: clicks, prompt buttons, download progress and result,
	 * and the chosen share target.
	 */
	class AboutListener implements View.OnClickListener, PromptDialog.OnPromptListener,
			UpdateVerion.UpdateListener, OnShareListener{
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.back_image:
				finish();
				break;
			case R.id.update_text:
				mLogic.onShowUpdateDialog();
				break;
			case R.id.share_text:
				mShareMenu.showMenu();
				break;
			case R.id.website_text:
				mLogic.onWebsite();
				break;
				case R.id.protocol_text:
					mLogic.onLookForUserProtocol();
					break;
				case R.id.privacy_text:
					mLogic.onLookForPrivacyPolicy();
					break;
            default:
                break;
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {			
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// Tags match the first argument of showDialog above; any other tag does nothing.
			if(tag.equals("update")) {
				// Passing this listener makes the download result come back through
				// onUpdateResult.
				mLogic.onUpdate(this);
			}else if(tag.equals("permissions")) {
				mLogic.onGotPermissions();
			}
		}

		@Override
		public void onProgressUpdate(int values) {
			
		}
		
		@Override
		public void onUpdateResult(String result) {
			mLogic.onUpdateResult(result);
		}

		@Override
		public void onShare(ShareId mShareId) {
			mLogic.onShare(mShareId);
		}
		
	}
}
