/*
 * Hosts two tabs and swaps ModuleFragment and ModuleSelectFragment in the activity_layout
 * container. Tab clicks go through ModuleFragmentLogic, which decides whether to switch. It calls
 * back onShowPage to restyle the tabs and onShowFragment to run the transaction. The logic
 * registers a broadcast receiver in onInitData, and onDestroy unregisters it.
 */
package com.lanvelin.module;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyTransFragmentActivity;
import com.quadalix.service.R;

/**
 * 模块设置声明类
 * ModuleFragmentActivity.java
 */
public class ModuleFragmentActivity extends MyTransFragmentActivity {

	private TextView set_text, select_text;
	private ImageView set_line_image, select_line_image;
	private View selet_layout;

	private ModuleFragmentLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly, so the back-stack entries pushed in onShowFragment
		// are not popped one by one.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		
		onInitStatus();
		set_text = (TextView) findViewById(R.id.set_text);
		set_line_image = (ImageView) findViewById(R.id.set_line_image);
		select_text = (TextView) findViewById(R.id.select_text);
		select_line_image = (ImageView) findViewById(R.id.select_line_image);
		selet_layout = findViewById(R.id.selet_layout);
		onSetHeight();
		ModuleFragmentListener mListener = new ModuleFragmentListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		set_text.setOnClickListener(mListener);
		select_text.setOnClickListener(mListener);
		// The tab views are already bound, which matters because onInitData opens the first tab
		// through onShowPage.
		mLogic = new ModuleFragmentLogic(this);
		mLogic.onInitData();
	}
	
	private void onSetHeight(){
		
		getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
		getResources().getDimensionPixelOffset(R.dimen.title_height);
		getResources().getDimensionPixelOffset(R.dimen.module_title_height);
		
		// Only the image bounds are read to scale the header to the screen width
		BitmapFactory.Options options = new BitmapFactory.Options();  
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.module_top_bg, options); 
		int width = options.outWidth;
		int height = options.outHeight;
		
		LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) selet_layout.getLayoutParams();
		// Keeps the image's aspect ratio at full screen width, multiplying before the integer
		// division. For example, a 720x300 image on a 1080-pixel screen gives 1080 * 300 / 720 =
		// 450.
		mLayoutParams.height = getResources().getDisplayMetrics().widthPixels * height / width;
		selet_layout.setLayoutParams(mLayoutParams);
	}
	
	class ModuleFragmentListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				ModuleFragmentActivity.this.finish();
				break;
			case R.id.set_text:
				mLogic.onSetFragment(ModuleFragmentLogic.type_set);
				break;
			case R.id.select_text:
				mLogic.onSetFragment(ModuleFragmentLogic.type_select);
				break;
			}
		}
		
	}
	
	protected void onShowFragment(Fragment mShowFragment, Fragment mHideFragment){
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		// The first show adds the fragment. For an already added fragment, onResume is called
		// directly, since hide and show do not resume it.
		if(!mShowFragment.isAdded()){
			mTransaction.add(R.id.activity_layout, mShowFragment);
		}else{
			mShowFragment.onResume();
		}
		mTransaction.addToBackStack(null);
		if(mHideFragment != null){
			mTransaction.hide(mHideFragment);
		}
		mTransaction.show(mShowFragment);
		// Unlike commit, this does not throw if the activity state has already been saved, but the
		// change may be lost on restore.
		mTransaction.commitAllowingStateLoss();
	}
	
	protected void onShowPage(int fragment_type){
		
		// Both tabs are reset first, so only the chosen tab is highlighted, and an unknown type
		// leaves both plain.
		set_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
		set_line_image.setVisibility(View.GONE);
		
		select_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
		select_line_image.setVisibility(View.GONE);
		
		switch (fragment_type) {
		case ModuleFragmentLogic.type_set:
			set_text.setTextColor(getResources().getColor(R.color.text_129cff));
			set_line_image.setVisibility(View.VISIBLE);
			break;
		case ModuleFragmentLogic.type_select:
			select_text.setTextColor(getResources().getColor(R.color.text_129cff));
			select_line_image.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	protected void onShowModule(int status){
		// VISIBLE opens the select tab, and any other value opens the set tab.
		if(status == View.VISIBLE){
			mLogic.onSetFragment(ModuleFragmentLogic.type_select);
		}else{
			mLogic.onSetFragment(ModuleFragmentLogic.type_set);
		}
	}
}
