/*
 * Hosts the position screen. It inflates the layout, creates PositionLogic and hands control to
 * it. It then exposes small hooks that the logic calls back: title text, pattern icon, fragment
 * switching and the progress dialog. Fragment switching adds each fragment once and afterwards
 * only shows and hides it. The receiver registered by the logic's onInitData is unregistered in
 * onDestroy, so init must have run before the activity is destroyed.
 */
package com.lanvelin.position;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class PositionActivity extends MyFragmentActivity {

	private PositionLogic mLogic;

	private ProgressDialog mProgressDialog;

	private TextView title_text;
	private ImageView pattern_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_position);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back finishes the activity directly and returns false, so the Back key never pops
			// the fragment back stack built by onShowFragment.
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		pattern_image = (ImageView) findViewById(R.id.pattern_image);

		PositionListener listener = new PositionListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.title_layout).setOnClickListener(listener);
		pattern_image.setOnClickListener(listener);

		// The dialog is created before PositionLogic because onInitData can show it straight away
		// through onHeadLoading.
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new PositionLogic(this);
		mLogic.onInitData();
	}

	protected void onShowTitle(String title) {
		String text = title;
		// Titles longer than 8 characters keep their first 7 plus "...", e.g. "ABCDEFGHIJ" becomes
		// "ABCDEFG...". A title of exactly 8 is shown whole.
		if (title.length() > 8) {
			text = title.substring(0, 7) + "...";
		}
		title_text.setText(text);
	}

	protected void onShowPatternResource(int id) {
		pattern_image.setImageResource(id);
	}

	protected void onShowFragment(Fragment mShowFragment, Fragment mHideFragment) {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction tran = mFragmentManager.beginTransaction();
		if (!mShowFragment.isAdded()) {
			tran.add(R.id.activity_layout, mShowFragment);
		} else {
			// An already added fragment is not added again; its onResume is called by hand to
			// refresh it before it is shown. Each switch is pushed on the back stack and committed
			// allowing state loss, so it does not throw after the activity's state has been saved.
			mShowFragment.onResume();
		}
		tran.addToBackStack(null);
		if (mHideFragment != null) {
			tran.hide(mHideFragment);
		}
		tran.show(mShowFragment);
		tran.commitAllowingStateLoss();
	}

	protected PositionLogic getLogic() {
		return mLogic;
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	class PositionListener implements View.OnClickListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.title_layout:
					mLogic.onGotLocal();
					break;
				case R.id.pattern_image:
					mLogic.onSiftPattern();
					break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

	}

}
