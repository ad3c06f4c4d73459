/*
 * Plain activity base that, on creation, runs the StatusBarUtil setup and colours the status bar
 * with activity_title_bg. Subclasses may call onSetStatusBar with another colour resource id.
 */
package com.quadalix;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quadalix.service.R;

public class SystemBarActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetStatusBar(R.color.activity_title_bg);
	}
	
	public void onSetStatusBar(int color){
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		StatusBarUtil.setTranslucentStatus(this);
		StatusBarUtil.setStatusBarColor(this,getResources().getColor(color));
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
