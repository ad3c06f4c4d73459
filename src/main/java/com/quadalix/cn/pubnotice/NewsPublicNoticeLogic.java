package com.quadalix.cn.pubnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.obdevan.role.RoleClient;
import com.obdevan.role.RoleItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

/**
 * Backs the notice list screen: loads notices from the local database, can filter them by
 * department or by creator, and syncs with the server.
 */
class NewsPublicNoticeLogic {

	private NewsPublicNotice mActivity;
	private TeamApplication mApp;
	private NoticePackage mPackage;
	private NoticeDataManager dataManager;
	private ArrayList<Integer> msgList;
	private ArrayList<Integer> unreadList;
	private ArrayList<Integer> mUnderList;
	private MyReceiver receiver;
	private RoleItem item;
	private boolean isInit;
	/**
	 * Negative markers for title_type so they can't clash with a filter type of 0 or above.
	 */
	private final int staff_type = -1;
	private final int did_type = -2;
	private int user_id,did,title_type;

	public NewsPublicNoticeLogic(NewsPublicNotice activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.dataManager = new NoticeDataManager();
		this.mPackage = NoticePackage.getInstance(mApp);
		this.msgList = new ArrayList<Integer>();
		this.unreadList = new ArrayList<Integer>();
		this.mUnderList = new ArrayList<Integer>();
		this.item = RoleClient.onGetRole(mApp);
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(receiver, intentFilter);
		}
	}

	public void unregisterReceiver() {
		mActivity.unregisterReceiver(receiver);
	}
	
	/**
	 * Maps the internal filter markers to the screen types: staff filter gives 2, department
	 * filter gives 1, anything else is passed through.
	 */
	public int getScreenType(){
		if(title_type == staff_type){
			return 2;
		}else if(title_type == did_type){
			return 1;
		}
		return title_type;
	}

	public final boolean isInit() {
		return isInit;
	}

	public void initData() {
		isInit = true;
		queryPublicNoticeList();
		// right 12: managing public notices
		if(item.containsRightList(12)
				|| mApp.getTeamInfo().getIs_admin() == 1){
			mActivity.onSetVisibility(View.VISIBLE);
		}else{
			mActivity.onSetVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the visible list from the database while keeping the current department or staff
	 * filter.
	 */
	public void queryPublicNoticeList() {
		int user_id = mApp.getUserInfo().getUser_id();
		int team_id = mApp.getTeamInfo().getTeam_id();
		mApp.getSQLiteHelper().queryPubNoticeList(mActivity, user_id, team_id, dataManager);
		if(title_type == staff_type){
			onSetUserData();
		}else if(title_type == did_type){
			onSetDidData();
		}else{
			initMsgList();
		}
	}

	private void initMsgList() {
		msgList.clear();
		msgList.addAll(dataManager.getMsgIdList());
		mActivity.onNotifyAdapter();
	}

	public int getMsgListSize() {
		return msgList.size();
	}

	/**
	 * An out-of-range position gives 0, which is also what an empty list gives for position 0.
	 */
	public int getMsgId(int position) {
		if (position >= 0 && position < msgList.size()) {
			return msgList.get(position);
		}
		return 0;
	}

	public NoticeData getNoticeData(int msgId) {
		return dataManager.getNoticeData(msgId);
	}

	public void getPublicNoticeUnReadListFromServer() {
		byte[] json = mPackage.getJsonGetUnReadPublicMsgIdList();
		mApp.getTcpManager().onAddSendData(true,json);
	}
	
	/**
	 * Asks only for notices after the newest local one, using the create time of the first entry.
	 */
	public void getPublicNoticeListFromServer(){
		NoticeData data = getNoticeData(getMsgId(0));
		byte[] json;
		if(item.containsRightList(12)
				|| mApp.getTeamInfo().getIs_admin() == 1){
			json = mPackage.getJsonGetAllPublicNoticeList(data.getCreateTime());
		}else{
			json = mPackage.getJsonGetPublicNoticeList(data.getCreateTime());
		}
		mApp.getTcpManager().onAddSendData(true,json);
		// The unread count is cleared as soon as the request is sent, before any reply.
		mApp.getTeamInfo().setUnread_pubnotice_count(0);
	}
	
	public void deletePubNotice(int msgId,long data_id){
		mApp.getSQLiteHelper().deletePubNotice(mActivity,data_id);
		// Cast to Integer so remove takes out the value rather than the element at that index.
		dataManager.getMsgIdList().remove((Integer)msgId);
		if(title_type == staff_type){
			onSetUserData();
		}else if(title_type == did_type){
			onSetDidData();
		}else{
			initMsgList();
		}
	}
	
	/**
	 * Clears any filter and shows every notice; the type argument is not used.
	 */
	protected void onSiftTitle(int type){
		title_type = 0;
		mActivity.onShowTitle("通知公告");
		initMsgList();
	}
	
	protected void onSiftTitleSearch(int type){
		if(type == 0){
			Intent intent = new Intent(mActivity, SearchJobDidActivity.class);
			intent.putExtra("Did", did);
			mActivity.startActivityForResult(intent, 1);
		}else if(type == 1){
			Intent intent = new Intent(mActivity, SearchJobActivity.class);
			intent.putExtra("Staff_Id", user_id);
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == 10106 && data != null){
			did = data.getIntExtra("Did", 0);
			if(did > 0){
				user_id = 0;
				title_type = did_type;
				// The department's staff are loaded once here; onSetDidData then keeps notices
				// whose creator is in this list.
				mUnderList.clear();
				mApp.getDepartData().getUnderStaffList(mUnderList, did);
				String did_name = mApp.getDepartData().getDepartMap(did).getDname();
				// Names longer than 4 characters are cut to 4 and get "..." added, e.g. "ABCDEF"
				// becomes "ABCD...".
				int len = did_name.length();
				if(len > 4){
					did_name = did_name.substring(0, 4);
					did_name += "...";
				}
				mActivity.onShowTitle(did_name);
				onSetDidData();
			}
		}else if(resultCode == 10082 && data != null){
			user_id = data.getIntExtra("Staff_Id", 0);
			if(user_id > 0){
				did = 0;
				title_type = staff_type;
				String staff_name = mApp.getDepartData().getStaffMap(user_id).getUname();
				int len = staff_name.length();
				if(len > 4){
					staff_name = staff_name.substring(0, 4);
					staff_name += "...";
				}
				mActivity.onShowTitle(staff_name);
				onSetUserData();
			}
		}
	}
	
	/**
	 * Keeps the order of the full list and keeps only notices made by staff of the chosen
	 * department.
	 */
	private void onSetDidData(){
		msgList.clear();
		for(int i = 0;i < dataManager.getMsgIdList().size();i++){
			int msgId = dataManager.getMsgIdList().get(i);
			NoticeData item = dataManager.getNoticeData(msgId);
			if(mUnderList.contains(item.getCreatorId())){
				msgList.add(msgId);
			}
		}
		mActivity.onNotifyAdapter();
	}
	
	private void onSetUserData(){
		msgList.clear();
		for(int i = 0;i < dataManager.getMsgIdList().size();i++){
			int msgId = dataManager.getMsgIdList().get(i);
			NoticeData item = dataManager.getNoticeData(msgId);
			if(item.getCreatorId() == user_id){
				msgList.add(msgId);
			}
		}
		mActivity.onNotifyAdapter();
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context content, Intent intent) {
			if (intent.getAction().equals("com.quadalix.service.data.JsonClient.Action")) {
				String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
				int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
				switch (type) {
				case 151:
					int result = mPackage.paserJsonGetPublicNoticeList(json);
					if(result == 1){
						isInit = false;
						queryPublicNoticeList();
						mActivity.onRefreshComplete();
						mApp.getTeamInfo().setUnread_pubnotice_count(0);
					}
					break;
				case 150:
					// The unread ids are written to the database first, then the list request goes
					// out, so new rows come in with the right flags.
					result = mPackage.paserJsonGetUnReadPublicMsgIdList(json,unreadList);
					if(result == 1){
						int user_id = mApp.getUserInfo().getUser_id();
						int team_id = mApp.getTeamInfo().getTeam_id();
						mApp.getSQLiteHelper().updatePublicNoticeUnreadFlag(mActivity, user_id, team_id, unreadList);
						getPublicNoticeListFromServer();
					}
					break;
				// Type 152 only triggers a new list request; its payload is not read.
				case 152:
					getPublicNoticeListFromServer();
					break;
				// Handled the same way as a type 151 list reply.
				case 157:
					result = mPackage.paserJsonGetPublicNoticeList(json);
					if(result == 1){
						isInit = false;
						queryPublicNoticeList();
						mActivity.onRefreshComplete();
						mApp.getTeamInfo().setUnread_pubnotice_count(0);
					}
					break;
				default:
					break;
				}
			}
		}

	}
}
