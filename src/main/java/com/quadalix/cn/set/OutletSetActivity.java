/*
 * Shows one switch for the current user's outlet setting, read from and saved to that user's
 * UserConfig. The switch's left position means off: initSwicthStatus sets it to the inverse of the
 * stored value, and OnSlipChanged stores the inverse of the new position.
 */
package com.quadalix.cn.set;

import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.SlipButton;
import com.quadalix.view.SlipButtonOnChangedListener;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.UserConfig;

public class OutletSetActivity extends MyActivity {

	private TeamApplication mApp;
	private UserConfig mConfig;

	private int user_id;

	private SlipButton banner_slip;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outlet_warn);
		init();
	}
	
	private void init() {
		mApp = (TeamApplication) getApplication();

		banner_slip = (SlipButton) findViewById(R.id.banner_slip);

		OutletSetListener listener = new OutletSetListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		banner_slip.setOnChangedListener(listener);

		user_id = mApp.getUserInfo().getUser_id();
		// The config is per user id, so it can only be fetched after the user info is read.
		mConfig = UserConfig.getIntence(mApp, user_id);

		initSwicthStatus();
	}

	private void initSwicthStatus() {
		boolean isOutlet = mConfig.getOutlet();
		// A stored true puts the switch on the right.
		banner_slip.setIsLeft(!isOutlet);
	}

	private class OutletSetListener implements View.OnClickListener, SlipButtonOnChangedListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()) { 
			case R.id.back_image:
				finish();
				break;
			}
		}

		@Override
		public void OnSlipChanged(View v, boolean isLeft) {
			// Only changes from banner_slip are saved.
			switch(v.getId()) { 
			case R.id.banner_slip:
				// Inverted, as in initSwicthStatus.
				mConfig.saveOutlet(!isLeft);
				break;
			}
		}

		@Override
		public void OnSlipTouch(View v) {

		}
	}
}
