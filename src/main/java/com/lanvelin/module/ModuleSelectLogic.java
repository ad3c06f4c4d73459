/*
 * Builds the data behind the module list. It reads groups and their modules from the local
 * database into ModuleData, flattens them into ShowItem's group order, then tells the fragment to
 * redraw and end any refresh. A pull-down only sends a request through getTcpManager. The
 * fragment's broadcast handler then calls onRevGetLanveLinPublicTemplate, which reloads the same
 * way. It also starts the create and info screens.
 */
package com.lanvelin.module;

import android.content.Intent;

import com.lanvelin.guide.GuideCreateActivity;

import org.talbenor.data.TeamApplication;

public class ModuleSelectLogic {
	
	private ModulePackage mPackage;
	
	private ModuleSelectFragment mFragment;
	private TeamApplication mApp;
	
	private ModuleData mModuleData;
	
	private ShowItem mShowItem;
	
	public ModuleSelectLogic(ModuleSelectFragment mFragment){
		this.mFragment = mFragment;
		// Needs the fragment to be attached to its activity, which it is when init runs inside
		// onCreateView.
		mApp = (TeamApplication)mFragment.getActivity().getApplication();
		mPackage = ModulePackage.getInstance(mApp);
		mModuleData = new ModuleData();
		mShowItem = new ShowItem();
	}
	
	protected ShowItem getShowItem(){
		return mShowItem;
	}

	public ModuleData getModuleData(){
		return mModuleData;
	}
	
	/**
	 * 加载数据库数据
	 */
	protected void onInitData(){
		onShowData();
	}
	
	/**
	 * 下拉刷新数据
	 */
	protected void onHeadLoading(){
		// Only sends the request; the list is refreshed when the reply broadcast reaches
		// onRevGetLanveLinPublicTemplate.
		byte[] data = mPackage.onGetLanveLinPublicTemplateClass();
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	/**
	 * 更新显示界面
	 */
	protected void onShowData(){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryModule(mApp, team_id, user_id, mModuleData);
		// The old groups and module lists are cleared first, so a reload does not keep ids from
		// the previous query.
		mShowItem.clearGroudList();
		for(int k = 0; k < mModuleData.getModCListSize(); k ++){
			int cid = mModuleData.getModCListItem(k);
			ModCItem mItem = mModuleData.getModCMap(cid);
			mShowItem.addGroudList(cid);
			for(int i = 0; i < mItem.getModuleListSize(); i ++){
				int id = mItem.getModuleListItem(i);
				mShowItem.addModuleMap(cid, id);
			}
		}
		// A trailing group with id 0 is always added. Groups 5 and 7 give the order 5, 7, 0, so
		// the group count is one more than the number of groups read.
		mShowItem.addGroudList(0);
		mFragment.onNotifyDataSetChanged();
		mFragment.onRefreshComplete();
	}
	
	/**
	 * 跳转到模板设置界面
	 */
	protected void onGotModile(){
		Intent intent = new Intent(mFragment.getActivity(), GuideCreateActivity.class);
		mFragment.startActivity(intent);
	}
	
	protected void onGotModileInfo(ModuleItem mItem){
		Intent intent = new Intent(mFragment.getActivity(), ModuleInfoActivity.class);
		intent.putExtra("module", mItem);
		// The result comes back to the fragment under request code 1.
		mFragment.startActivityForResult(intent, 1);
	}
	
	protected void onRevGetLanveLinPublicTemplate(){
		onShowData();
	}
}
