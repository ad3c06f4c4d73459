/*
 * Shows seven slide switches for notification and banner preferences, sets each one from the
 * per-user UserConfig when the screen opens, and writes the new value back whenever a switch
 * moves. A switch on the left means the setting is off, so every read and every write inverts
 * isLeft. Three of the switches (message push, order push and order message) also build a packet
 * through LoginPackage and queue it on the application's TCP manager, so the server gets the new
 * value too. init must finish before any handler runs, because the handlers use mConfig, mPackage
 * and user_id.
 */
package com.quadalix.cn.set;

import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.cn.login.LoginPackage;
import com.quadalix.service.R;
import com.quadalix.view.SlipButton;
import com.quadalix.view.SlipButtonOnChangedListener;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.UserConfig;

public class SetMsgWarnActivity extends MyActivity {

	private SlipButton vibration_slip, voice_slip, msg_push_slip, order_push_slip;
	private SlipButton order_msg_slip, banner_slip, play_banner_slip;
	private TeamApplication mApp;
	private LoginPackage mPackage;
	private UserConfig mConfig;
	/**
	 * Read once from the logged-in user's info; it selects the UserConfig and is put into every
	 * update packet sent from this screen.
	 */
	private int user_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_warn);
		init();
	}

	private void init() {
		mApp = (TeamApplication) getApplication();
		mPackage = LoginPackage.getInstance(mApp);
		SetMsgWarnListener listener = new SetMsgWarnListener();
		vibration_slip = (SlipButton) findViewById(R.id.vibration_slip);
		voice_slip = (SlipButton) findViewById(R.id.voice_slip);
		msg_push_slip = (SlipButton) findViewById(R.id.msg_push_slip);
		order_push_slip = (SlipButton) findViewById(R.id.order_push_slip);
		order_msg_slip = (SlipButton) findViewById(R.id.order_msg_slip);
		banner_slip = (SlipButton) findViewById(R.id.banner_slip);
		play_banner_slip = (SlipButton) findViewById(R.id.play_banner_slip);
		findViewById(R.id.back_image).setOnClickListener(listener);
		vibration_slip.setOnChangedListener(listener);
		voice_slip.setOnChangedListener(listener);
		msg_push_slip.setOnChangedListener(listener);
		order_push_slip.setOnChangedListener(listener);
		order_msg_slip.setOnChangedListener(listener);
		banner_slip.setOnChangedListener(listener);
		play_banner_slip.setOnChangedListener(listener);
		vibration_slip.setOnClickListener(listener);
		voice_slip.setOnClickListener(listener);
		msg_push_slip.setOnClickListener(listener);
		order_push_slip.setOnClickListener(listener);
		order_msg_slip.setOnClickListener(listener);
		banner_slip.setOnClickListener(listener);
		play_banner_slip.setOnClickListener(listener);
		user_id = mApp.getUserInfo().getUser_id();
		mConfig = UserConfig.getIntence(mApp, user_id);
		// Must run after mConfig is assigned on the line above, because every switch position is
		// read from it.
		initSwicthStatus();
	}

	/**
	 * Maps each stored boolean to a switch position: a stored true (on) gives setIsLeft(false),
	 * which puts the switch on the right.
	 */
	private void initSwicthStatus() {
		boolean onChange = mConfig.getTipsShake();
		vibration_slip.setIsLeft(!onChange);
		onChange = mConfig.getTipsSound();
		voice_slip.setIsLeft(!onChange);
		onChange = mConfig.getMsgPush();
		msg_push_slip.setIsLeft(!onChange);
		onChange = mConfig.getTipsOrder();
		order_push_slip.setIsLeft(!onChange);
		onChange = mConfig.getMsgOrder();
		order_msg_slip.setIsLeft(!onChange);
		onChange = mConfig.getBanner();
		banner_slip.setIsLeft(!onChange);
		onChange = mConfig.getPlayBanner();
		play_banner_slip.setIsLeft(!onChange);
	}
	
	private class SetMsgWarnListener implements SlipButtonOnChangedListener, View.OnClickListener {

		/**
		 * Stores !isLeft, so a switch on the right means enabled. For the three settings the
		 * server also tracks, the value is read back from mConfig after the switch and sent as 1
		 * or 0. For example, sliding message push to the right stores true and queues a push-type
		 * update with 1.
		 */
		@Override
		public void OnSlipChanged(View view, boolean isLeft) {
			switch (view.getId()) {
			case R.id.vibration_slip:
				mConfig.switchTipsShake(!isLeft);
				break;
			case R.id.voice_slip:
				mConfig.switchTipsSound(!isLeft);
				break;
			case R.id.msg_push_slip:
				mConfig.switchMsgPush(!isLeft);
				// The value sent is read back from mConfig rather than taken from isLeft, so the
				// packet matches what was stored.
				byte[] buff = mPackage.onUpdatePushType(user_id, mConfig.getMsgPush() ? 1 : 0);
				mApp.getTcpManager().onAddSendData(false, buff);
				break;
			case R.id.order_push_slip:
				mConfig.switchTipsOrder(!isLeft);
				buff = mPackage.onUpdateBillNoticeType(user_id, mConfig.getTipsOrder() ? 1 : 0);
				mApp.getTcpManager().onAddSendData(false, buff);
				break;
			case R.id.order_msg_slip:
				mConfig.switchMsgOrder(!isLeft);
				buff = mPackage.onUpdateSystemNoticeType(user_id, mConfig.getMsgOrder() ? 1 : 0);
				mApp.getTcpManager().onAddSendData(false, buff);
				break;
			case R.id.banner_slip:
				mConfig.switchBanner(!isLeft);
				break;
			case R.id.play_banner_slip:
				mConfig.switchPlayBanner(!isLeft);
				break;
			}
		}

		/**
		 * Touches do nothing; only a completed slide changes a setting.
		 */
		@Override
		public void OnSlipTouch(View view) {
			
		}

		@Override
		public void onClick(View v) {
			// Only the back image is handled here; the switches also send their clicks to this
			// listener, but those clicks match no case and are ignored.
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}
		
	}

}
