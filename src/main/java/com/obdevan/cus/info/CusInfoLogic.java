/*
 * Holds the state and actions behind CusInfoActivity for one CusItem, which is read from the
 * launching intent's "cus_item" extra. onInitData loads tags and CusData from SQLite, shows name,
 * tag and users, and starts background loads of the ctt and fac lists. Requests queued by
 * onHeadLoading and onFootLoading are answered by broadcasts that CusInfoReceiver routes into the
 * onRev* methods, so the receiver must be registered first. Those methods refill the shared id
 * lists on the main thread and tell the activity to refresh. Child screens are started with
 * request code 1, and onActivityResult merges what they return, chosen by result code alone.
 */
package com.obdevan.cus.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.file.FileItemData;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.info.ReplyData;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.ctt.CttItem;
import com.obdevan.ctt.create.CttCreateActivity;
import com.obdevan.ctt.info.CttInfoActivity;
import com.obdevan.cus.CusData;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.CusPackage;
import com.obdevan.cus.CusTagData;
import com.obdevan.cus.CusTagItem;
import com.obdevan.cus.edit.EidtCusActivity;
import com.obdevan.cus.reply.ReplyActivity;
import com.obdevan.fac.FacItem;
import com.obdevan.fac.info.FacInfoActivity;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CusInfoLogic {

	private CusInfoActivity mActivity;
	private TeamApplication mApp;
	private CusPackage mPackage;
	private CusData mCusData;
	private CusItem mCusItem;
	private OrderData mOrderData;
	private ReplyData mReplyData;
	private CusTagData mCusTagData;
	
	/**
	 * Id lists read by the activity through the getters below; each is cleared and refilled in
	 * place, never reassigned, so a reference taken from a getter stays current.
	 */
	private ArrayList<Integer> mBillList;
	private ArrayList<Integer> mCttList;
	private ArrayList<Integer> mFacList;
	private ArrayList<Integer> mReplyList;

	private CusInfoReceiver mReceiver;
	private boolean isCttObservable = false;
	private boolean isFacObservable = false;
	
	/**
	 * Follow-up page counter: onHeadLoading resets it to 0, and each onFootLoading pre-increments
	 * it, so head, foot, foot request pages 0, 1, 2.
	 */
	private int index = 0;
	
	/**
	 * All data holders start empty; SQLite queries and broadcast replies fill them later, so the
	 * constructor does no I/O.
	 */
	public CusInfoLogic(CusInfoActivity activity){
		this.mActivity = activity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = CusPackage.getInstance(mApp);
		mBillList = new ArrayList<Integer>();
		mCttList = new ArrayList<Integer>();
		mFacList = new ArrayList<Integer>();
		mReplyList = new ArrayList<Integer>();
		mReplyData = new ReplyData();
		mCusData = new CusData();
		mOrderData = new OrderData();
		mCusTagData = new CusTagData();
		mCusItem = activity.getIntent().getParcelableExtra("cus_item");
	}
	
	protected ArrayList<Integer> getBillList() {
		return mBillList;
	}

	protected ArrayList<Integer> getCttList() {
		return mCttList;
	}

	protected ArrayList<Integer> getFacList() {
		return mFacList;
	}

	protected OrderData getOrderData() {
		return mOrderData;
	}

	protected CusData getCusData() {
		return mCusData;
	}

	protected ArrayList<Integer> getReplyList() {
		return mReplyList;
	}

	protected ReplyData getReplyData() {
		return mReplyData;
	}

	/**
	 * A new receiver is made per call, and onUnRegisterReceiver removes only the latest one. On
	 * API 33 and up, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out; older versions use
	 * the two-argument form.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new CusInfoReceiver(CusInfoLogic.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= 33) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Needs a prior onRegisterReceiver; unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered, for example on a second call.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * The tag and CusData queries run synchronously before onShowData because it looks the tag up
	 * in mCusTagData. The ctt and fac loads finish later on the main thread. Controls are shown
	 * when the team admin flag is 1 or RoleClient.isRoleManage(mApp, 7) is true.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		int user_id = mApp.getUserInfo().getUser_id();
		int team_id = mApp.getTeamInfo().getTeam_id();
		mApp.getSQLiteHelper().queryCusTag(mApp, team_id, user_id, mCusTagData);
		mApp.getSQLiteHelper().queryCusData(mApp, team_id, user_id, mCusData);
		onChangeCtt();
		onChangeFac();

		onShowData();
		boolean isCusUser = RoleClient.isRoleManage(mApp,7);
		if(mApp.getTeamInfo().getIs_admin()==1 || isCusUser){
			mActivity.onSetVisibility(View.VISIBLE);
		}else {
			mActivity.onSetVisibility(View.GONE);
		}
	}

	/**
	 * Queues the info, related list and ctt id list requests, then restarts follow-up paging at
	 * page 0; results only arrive as broadcasts.
	 */
	protected void onHeadLoading() {
		byte[] msg = mPackage.onGetCustomerInfo(mCusItem.getCid());
		mApp.getTcpManager().onAddSendData(false, msg);
		byte[] msg_1 = mPackage.onGetCustomerRelateLanveLinList(mCusItem.getCid());
		mApp.getTcpManager().onAddSendData(false, msg_1);
		byte[] msg_3 = mPackage.onGetContacterIdList();
		mApp.getTcpManager().onAddSendData(false, msg_3);

		index = 0;
		byte[] msg2 = mPackage.onGetCustomerFollowUpList(mCusItem.getCid(), index);
		mApp.getTcpManager().onAddSendData(false, msg2);
	}

	protected void onFootLoading() {
		byte[] msg2 = mPackage.onGetCustomerFollowUpList(mCusItem.getCid(), (++index));
		mApp.getTcpManager().onAddSendData(false, msg2);
	}
	
	/**
	 * The tag falls back to a fixed label and the colour C2C1C9 when the item's tag_id is absent
	 * from mCusTagData. User names are joined with commas in list order, e.g. users whose names
	 * are A and B give "A,B"; an empty user list shows "".
	 */
	protected void onShowData(){
		mActivity.onShowName(mCusItem.getCname());
		if(mCusTagData.containsTagList(mCusItem.getTag_id())){
			CusTagItem item = mCusTagData.getTagMap(mCusItem.getTag_id());
			mActivity.onShowTag(item.getName(),item.getColor());
		}else{
			mActivity.onShowTag("暂无标签","C2C1C9");
		}
		
		String uname = "";
		for(int i = 0; i < mCusItem.getUserListSize(); i++){
			int uid = mCusItem.getUserListItem(i);
			StaffItem item = mApp.getDepartData().getStaffMap(uid);
			if(TextUtils.isEmpty(uname)){
				uname = item.getUname();
			}else{
				uname += "," + item.getUname();
			}
		}
		mActivity.onShowUname(uname);
	}
	
	/**
	 * The SQLite query fills mCusItem's ctt list and mCusData on the io thread. The address comes
	 * from the first ctt only, area and addr joined with no separator, and is "" when there are
	 * none; the main-thread step then copies mCusItem's ctt list into mCttList.
	 */
	private void onChangeCtt(){
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				isCttObservable = true;
				int user_id = mApp.getUserInfo().getUser_id();
				int team_id = mApp.getTeamInfo().getTeam_id();
				mApp.getSQLiteHelper().queryCttCusList(mApp, team_id, user_id, mCusItem, mCusData);

				TeamLog.showErrorLog("onChangeCtt","getCttListSize:"+mCusItem.getCttListSize());
				String addr = "";
				if(mCusItem.getCttListSize()>0){
					int ctt_id = mCusItem.getCttListItem(0);
					CttItem item = mCusData.getCttMap(ctt_id);
					addr = item.getArea() + item.getAddr();
				}

				subscriber.onNext(addr);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String addr) {
						isCttObservable = false;
						mActivity.onShowAddr(addr);

						mCttList.clear();
						mCttList.addAll(mCusItem.getCttList());
						mActivity.onNotifyCttSetChanged();
					}
				});
	}

	private void onChangeFac(){
		// Skips a new facility query while one is still running. The flag is set and cleared on
		// the main thread.
		if (isFacObservable){
			return;
		}
		isFacObservable = true;

		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				int user_id = mApp.getUserInfo().getUser_id();
				int team_id = mApp.getTeamInfo().getTeam_id();
				mApp.getSQLiteHelper().queryFacCusList(mApp, team_id, user_id, mCusItem, mCusData);
				// The emitted string carries nothing; it only triggers the main-thread step that
				// copies getFacAllList into mFacList.
				subscriber.onNext("");
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String addr) {
						isFacObservable = false;
						mFacList.clear();
						mFacList.addAll(mCusItem.getFacAllList());
						mActivity.onNotifyFacSetChanged();
					}
				});
	}

	/**
	 * Request code 1 is shared by every child screen, so onActivityResult tells results apart by
	 * resultCode only.
	 */
	protected void onGotOrderInfo(OrderItem item){
		Intent intent = new Intent(mActivity, OrderInfoActivity.class);
		intent.putExtra("order_item", item);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotCttInfo(CttItem mItem){
		Intent intent = new Intent(mActivity, CttInfoActivity.class);
		intent.putExtra("ctt_item",mItem);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotFacInfo(FacItem item){
		Intent intent = new Intent(mActivity, FacInfoActivity.class);
		intent.putExtra("fac_item",item);
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * Uses the same permission test as onInitData. Permitted users go straight to the edit screen;
	 * others get CusDetailActivity with the tag data and the group item looked up by the item's
	 * gid.
	 */
	protected void onGotDetail(){
		boolean isCusUser = RoleClient.isRoleManage(mApp,7);
		if(mApp.getTeamInfo().getIs_admin()==1 || isCusUser){
			onGotEditCus();
		}else {
			Intent intent = new Intent(mActivity, CusDetailActivity.class);
			intent.putExtra("cus_item", mCusItem);
			intent.putExtra("cus_tag_data", mCusTagData);
			intent.putExtra("cus_groud_item", mCusData.getCusGMap(mCusItem.getGid()));
			mActivity.startActivityForResult(intent, 1);
		}
	}

	protected void onGetReply(){
		Intent intent = new Intent(mActivity, ReplyActivity.class);
		intent.putExtra("cus_id", mCusItem.getCid());
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotEditCus(){
		Intent intent = new Intent(mActivity, EidtCusActivity.class);
		intent.putExtra("cus_item", mCusItem);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotCreateCtt(){
		Intent intent = new Intent(mActivity, CttCreateActivity.class);
		intent.putExtra("cus_id", mCusItem.getCid());
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * Started without a result, so returning from the staff screen changes nothing here.
	 */
	protected void onGotUser(ReplyItem item){
		StaffItem mItem = mApp.getDepartData().getStaffMap(item.getCreator_id());
		Intent intent = new Intent(mActivity, StaffInfoActivity.class);
		intent.putExtra("staff_item", mItem);
		mActivity.startActivity(intent);
	}

	/**
	 * One file opens FileRecvCheck directly with its path, size and name; several open a chooser
	 * dialog; zero does nothing.
	 */
	protected void onGotShowFile(ReplyItem item){
		if(item.getFileListSize() == 1){
			Intent intent = new Intent(mActivity,FileRecvCheck.class);
			FileItemData data=item.getFileListItem(0);
			intent.putExtra("File_url", data.getFilePath());
			intent.putExtra("File_size", data.getFileSize());
			intent.putExtra("File_name", data.getFileName());
			mActivity.startActivity(intent);
		}else if(item.getFileListSize() > 1){
			mActivity.onShowFileListDialog(item.getFileList());
		}
	}

	/**
	 * position is the index in the reply's image list that the gallery opens on.
	 */
	protected void onGotShowBig(int position, ReplyItem item){
		Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
		PicData data = new PicData();
		data.setImageUrls(item.getImageList());
		data.setIndex(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("picData", data);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}
	
	/**
	 * The parse writes into mCusItem. The screen is redrawn only when values[1] equals this item's
	 * cid and values[0] is below 20000, so replies for other items do not redraw it.
	 */
	protected void onRevGetGetCustomerInfo(String msg) {
		int[] values = mPackage.onRevGetGetCustomerInfo(msg,mCusItem);
		if(mCusItem.getCid() == values[1] && values[0]<20000)
			onShowData();
	}

	/**
	 * Parsing into mOrderData runs on the io thread. On the main thread, values[0] must match this
	 * cid before the refresh indicator stops, and the bill list is replaced only when values[1] is
	 * 1.
	 */
	protected void onRevGetCustomerRelateLanveLinList(final String msg) {
		Observable.create(new Observable.OnSubscribe<int[]>() {
			@Override
			public void call(Subscriber<? super int[]> subscriber) {
				int[] values = mPackage.onRevGetCustomerRelateLanveLinList(msg,mCusItem.getCid(),mOrderData);
				subscriber.onNext(values);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<int[]>() {
					@Override
					public void call(int[] values) {
						if (values[0] == mCusItem.getCid()) {
							mActivity.onRefreshComplete();
							if(values[1] == 1){
								mBillList.clear();
								mBillList.addAll(mOrderData.getOrderList());
								mActivity.onNotifyBillSetChanged();
							}
						}
					}
		});
	}

	/**
	 * Reloads from SQLite only when the packet is marked finished (1) and the update flag is set,
	 * so partial packets do not trigger a reload each.
	 */
	protected void onRevGetContacterList(String msg, boolean isUpdate) {
		int result = mPackage.getIs_finish_pkt(msg);
		if(result == 1&&isUpdate){
			onChangeCtt();
		}
	}

	/**
	 * Same rule as onRevGetContacterList, but it reloads the fac list, which onChangeFac drops if
	 * a load is already running.
	 */
	protected void onRevGetFacilityList(String msg, boolean isUpdate) {
		int result = mPackage.getIs_finish_pkt(msg);
		if(result == 1&&isUpdate){
			onChangeFac();
		}
	}

	/**
	 * Runs on the main thread, where the receiver delivers. mReplyList is rebuilt from
	 * mReplyData's whole list rather than appended to.
	 */
	protected void onRevGetCustomerFollowUpList(String msg) {
		mPackage.onRevGetCustomerFollowUpList(msg, mCusItem.getCid(),mReplyData);
		mReplyList.clear();
		mReplyList.addAll(mReplyData.getReplyList());
		mActivity.onNotifyReplySetChanged();
	}
	
	/**
	 * For 120994, fields are copied into the existing mCusItem instead of replacing it, so the ctt
	 * and fac lists it already holds stay loaded. For 12068, the cached CttItem in mCusData is
	 * edited in place so list rows show the change without a query. For 12069, the ctt id list
	 * request is sent again. For 12032, the new reply goes to index 0 of both mReplyData and
	 * mReplyList, so it shows first.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == 120994 && intent != null) {
			CusItem item = intent.getParcelableExtra("cus_item");
			mCusItem.setCname(item.getCname());
			mCusItem.setGid(item.getGid());
			mCusItem.setTag_id(item.getTag_id());
			mCusItem.clearUserList();
			mCusItem.addAllUserList(item.getUserList());
			onShowData();
		}else if(resultCode == 12068){
			CttItem item = intent.getParcelableExtra("ctt_item");
			CttItem mItem = mCusData.getCttMap(item.getCtt_id());
			mItem.setCname(item.getCname());
			mItem.setPhone(item.getPhone());
			mItem.setArea(item.getArea());
			mItem.setAddr(item.getAddr());
			mActivity.onNotifyCttSetChanged();
		}else if(resultCode == 12062){
			mActivity.finish();
		}else if(resultCode == 12069){
			byte[] msg = mPackage.onGetContacterIdList();
			mApp.getTcpManager().onAddSendData(false, msg);
		}else if(resultCode == 12032){
			ReplyItem replyItem = intent.getParcelableExtra("ReplyItem");
			mReplyData.addReplyList(0, replyItem.getReply_id());
			mReplyData.putReplyMap(replyItem);
			mReplyList.add(0, replyItem.getReply_id());
			mActivity.onNotifyReplySetChanged();
		}
	}

}
