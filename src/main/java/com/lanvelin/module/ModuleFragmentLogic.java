/*
 * Decides which of two fragments the module screen shows and forwards broadcast data to them. Both
 * fragments are created once here and reused. fragment_type remembers the one shown, so a repeated
 * request for it does nothing.
 */
package com.lanvelin.module;

import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;

import org.talbenor.system.SystemConfig;

/**
 * 模块设置声明页责任处理类
 * ModuleFragmentLogic.java
 */
public class ModuleFragmentLogic {

	private ModuleFragmentActivity mActivity;
	private ModuleFragmentReceiver mReceiver;
	private SystemConfig mConfig;

	private ModuleFragment mSetFragment;
	private ModuleSelectFragment mSelectFragment;

	/**
	 * Tab types shared with the activity. A fragment_type of 0 means nothing is shown yet.
	 */
	protected static final int type_set = 1;
	protected static final int type_select = 2;

	private int fragment_type = 0;

	public ModuleFragmentLogic(ModuleFragmentActivity mActivity){
		this.mActivity = mActivity;
		mSetFragment = new ModuleFragment();
		mSelectFragment = new ModuleSelectFragment();
		mConfig = SystemConfig.getIntence(mActivity);
	}

	protected void onRegisterReceiver(){
		mReceiver = new ModuleFragmentReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, mFilter);
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData(){
		onRegisterReceiver();		
		// If the guide flag is set, setGuideModule is called and the select tab opens first.
		// Otherwise the set tab does.
		if(mConfig.isGuideModule()){
			mConfig.setGuideModule();
			mActivity.onShowModule(View.VISIBLE);
		}else{
			mActivity.onShowModule(View.GONE);
		}
	}

	protected void onSetFragment(int type){
		if(fragment_type != type){
			// onShowPage runs for any new type, but only 1 and 2 switch fragments and update
			// fragment_type. On the first call getFragment returns null, so nothing is hidden.
			mActivity.onShowPage(type);
			Fragment mFragment = getFragment();
			switch (type) {
			case type_set:
				fragment_type = type;
				mActivity.onShowFragment(mSetFragment, mFragment);
				break;
			case type_select:
				fragment_type = type;
				mActivity.onShowFragment(mSelectFragment, mFragment);
				break;
			}
		}
	}

	private Fragment getFragment(){
		switch (fragment_type) {
		case type_set:
			return mSetFragment;
		case type_select:
			return mSelectFragment;
		}
		return null;
	}

	/**
	 * 广播返回获取表单模板
	 * @param type
	 * @param json
	 */
	protected void onRevGetLanveLinTemplate(int type, String json){
		mSetFragment.onRevBroadcast(type, json);
	}

	/**
	 * 广播返回获取系统模板
	 * @param type
	 * @param json
	 */
	protected void onRevGetLanveLinPublicTemplate(int type, String json){
		mSelectFragment.onRevBroadcast(type, json);
	}
}
