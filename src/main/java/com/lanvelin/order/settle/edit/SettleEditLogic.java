/*
 * Loads an order's settlement data, fills in missing per-user amounts and submits the edited
 * settlement. The constructor reads the settle item and optional user data from the launching
 * intent. onInit registers a receiver and sends two TCP requests, and SettleEditReceiver routes
 * the replies back into the onRev methods. Once both the order-info reply and the settle-info
 * reply have arrived, the isRule flag lets the second one start a background pass that computes
 * amounts for users whose value is zero. The money field holds the total shown on screen and is
 * adjusted incrementally as each user's price changes.
 */
package com.lanvelin.order.settle.edit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.recuesion.RecursionData;
import com.lanvelin.order.recuesion.RecursionItem;
import com.lanvelin.order.recuesion.RecursionLogic;
import com.lanvelin.order.settle.SettleItem;
import com.lanvelin.order.settle.SettlePackage;
import com.lanvelin.order.settle.info.SettleLogItem;
import com.lanvelin.order.settle.info.SettleUserData;
import com.lanvelin.order.settle.info.SettleUserItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SettleEditLogic {

	private SettleEditActivity mActivity;
	private SettleEditReceiver mReceiver;
	
	private TextLogic mText;
	private DateLogic mDateLogic;
	private TeamApplication mApp;
	private TeamToast mToast;
	
	// data
	private SettlePackage mPackage;
	private OrderPackage mOrderPackage;
	private SettleItem mSettleItem;
	private OrderItem mOrderItem;
	private OrderFieldItem mFItem;
	private SettleUserData mUserData;
	private TempItem mTempItem;
	
	/**
	 * The first reply to arrive sets this flag, so the rule pass starts only when a later reply
	 * finds it already true.
	 */
	private boolean isRule = false;

	public SettleEditLogic(SettleEditActivity mActivity){
		this.mActivity = mActivity;
		
		mApp = (TeamApplication) mActivity.getApplication();
		mText = TextLogic.getInstance();
		mDateLogic = DateLogic.getInstance();
		mToast = TeamToast.getToast(mActivity);

		mPackage = SettlePackage.getInstance(mApp);
		mOrderPackage = OrderPackage.getInstance(mApp);

		// The settle item extra is required, since its bill id and tid are read just below; the
		// user data extra may be absent, and the list then starts empty.
		mSettleItem = mActivity.getIntent().getParcelableExtra("settle_item");
		mUserData = mActivity.getIntent().getParcelableExtra("settle_user_item");
		if (mUserData == null) {
			mUserData = new SettleUserData();
		}
		// Starts with only the bill id; onRevGetLanveLinInfo fills in the rest from the reply and
		// matches replies against this id.
		mOrderItem = new OrderItem();
		mOrderItem.setBill_id(mSettleItem.getBill_id());
		
		mTempItem = mApp.getTempData().getTempMap(mSettleItem.getTid());
	}

	
	protected OrderFieldItem getOrderFieldItem() {
		return mFItem;
	}
	
	protected SettleUserData getUserData() {
		return mUserData;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new SettleEditReceiver(this);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		// On Android 13 and later the receiver is registered as not exported, so only broadcasts
		// from within the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * 初始化界面数据
	 */
	protected void onInit() {
		this.onRegisterReceiver();
		mActivity.onShowName(mSettleItem.getTitle());
		
		mOrderPackage.onGetLanveLinTempItem(mTempItem);
		
		// Seeds money from the values already in the user data, e.g. users at 120.5 and 79.5 give
		// 200.00 before any reply arrives.
		double d = 0.0;
		for (int i = 0; i < mUserData.getUserListSize(); i++) {
			int mTag = mUserData.getUserListItem(i);
			d += mUserData.getUserMap(mTag).getValue();
		}
		money = d;
		mActivity.onShowSettleSum("￥" + mText.getFormatMoney(d));
		
		this.onHeadLoading();
	}
	
	/**
	 * 加载页面头数据
	 */
	protected void onHeadLoading() {
		
		// Both requests go out back to back and their replies can arrive in either order, which
		// isRule accounts for.
		byte[] temp = mOrderPackage.onGetLanveLinInfo(mSettleItem.getBill_id());
		mApp.getTcpManager().onAddSendData(false, temp);
		
		temp = mPackage.onGetLanveLinSettleInfo(mSettleItem.getBill_id());
		mApp.getTcpManager().onAddSendData(false, temp);
	}
	
	protected void onRevGetLanveLinInfo(String json){
		int flag[] = mOrderPackage.onRevGetLanveLinInfo(json, mOrderItem);
		// flag[0] is the result code and flag[1] the bill id the reply belongs to; replies for
		// other bills are ignored.
		if (flag[1] != mOrderItem.getBill_id()) {
			return ;
		}
		if (flag[0] >= 20000) {
			// For this one code the local settle record is deleted and the screen finishes with
			// result 12041, carrying the order item; other codes at or above 20000 simply stop
			// here.
			if (flag[0] == 20047) {
				mToast.showToast("该任务已被删除");
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().deleteSettle(mApp, team_id, user_id, flag[1]);
				
				Intent mIntent = new Intent();
				mIntent.putExtra("order_item", mOrderItem);
				mActivity.setResult(12041, mIntent);
				mActivity.finish();
			}
			return ;
		}
		
		mActivity.onShowTime(mDateLogic.getDateOrder(mOrderItem.getStime() * 1000L));
		mActivity.onShowFtime(mDateLogic.getDateOrder(mOrderItem.getFtime() * 1000L));
		mActivity.onShowReal(mText.getFormatMoney(mOrderItem.getReal_money()));
		mActivity.onShowDue(mText.getFormatMoney(mOrderItem.getDue_money()));
		
		// The amount still to collect is due minus real, floored at zero: due 500 and real 320
		// give 180, while due 300 and real 350 give 0.
		double yu = mOrderItem.getDue_money() - mOrderItem.getReal_money();
		if (yu < 0) {
			yu = 0;
		}
		
		mActivity.onShowCollect(mText.getFormatMoney(yu));
		mActivity.onSetVisibility(View.VISIBLE);
		
		for (int i = 0; i < mOrderItem.getProceListSize(); i++) {
			ProceItem mItem = mOrderItem.getProceMap(mOrderItem.getProceListItem(i));
			// Only the first process node of type 2 is used. Its user list replaces the settle
			// user list and each name is copied over, so every tag in that node must already have
			// an entry in the user map.
			if (mItem.getNode_type() == 2) {
				mUserData.clearUserList();
				mUserData.addAllUserList(mItem.getUserList());
				
				for (int j = 0; j < mItem.getUserListSize(); j++) {
					int mTag = mItem.getUserListItem(j);
					ProceUserItem sItem = mItem.getUserMap(mTag);
					SettleUserItem cItem = mUserData.getUserMap(mTag);
					cItem.setUname(sItem.getUname());
				}
				mActivity.onNotifyUserSetChanged();
				break;
			}
		}
		
		if (isRule) {
			this.subscribeOn();
		}
		isRule = true;
		// Resets money to the plain sum of the user values, replacing any earlier incremental
		// adjustments.
		this.onSettleSum();
	}
	
	protected void onRevGetLanveLinSettleInfo(String json){
		int flag = mPackage.onRevGetLanveLinSettleInfo(json, mUserData);
		if (flag >= 20000) {
			return ;
		}
		if (isRule) {
			this.subscribeOn();
		}
		isRule = true;
	}
	
	private void subscribeOn(){
		MyOnSubscribe mSubscribe = new MyOnSubscribe();
		MyAction1 mAction1 = new MyAction1();
		// The rule pass reads the database on an io thread, and the resulting sum and list refresh
		// run on the main thread.
		Observable.create(mSubscribe).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread()).subscribe(mAction1);
	}
	
	class MyOnSubscribe implements Observable.OnSubscribe<String>{
		@Override
		public void call(Subscriber<? super String> subscriber) {
			
			int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();
			RecursionData mDatas = new RecursionData();
			mApp.getSQLiteHelper().queryRecursionList(mApp, team_id,
					user_id, mDatas);
			
			for (int i = 0; i < mUserData.getUserListSize(); i++) {
				int mTag = mUserData.getUserListItem(i);
				SettleUserItem mItem = mUserData.getUserMap(mTag);
				// Only users with a zero value get a computed amount, so values already entered
				// are kept. Each user's rule is looked up by the user's tag as uid and evaluated
				// against the order and the number of users.
				if (mItem.getValue() == 0) {
					RecursionItem mRItem = mDatas.getRecursionMapToUid(mTag);
					double value = RecursionLogic.getInstance().onReplace(
							mRItem.getRule(), mOrderItem, mUserData.getUserListSize());
					mItem.setValue(value);
				}
			}
			
			// MyAction1 ignores the emitted string; only the signal that the pass finished is
			// used.
			subscriber.onNext("dd");
			subscriber.onCompleted();
		}

	}
	
	class MyAction1 implements Action1<String>{

		@Override
		public void call(String result) {
			
			onSettleSum();
			mActivity.onNotifyUserSetChanged();
		}
		
	};
	
	protected void onSettleSum(){
		double d = 0.0;
		for (int i = 0; i < mUserData.getUserListSize(); i++) {
			int mTag = mUserData.getUserListItem(i);
			d += mUserData.getUserMap(mTag).getValue();
		}
		money = d;
		mActivity.onShowSettleSum("￥" + mText.getFormatMoney(d));
	}
	
	/**
	 * Upper bound for one user's price; larger input is rejected and the field reverts.
	 */
	private final double maxValue = 99999999.99;
	
	protected String onInputPrice(SettleUserItem mItem, EditText edit, String rText,
			String mPrice) {
		// Normalises the input: a lone dot becomes "0.", a leading zero before a digit is dropped
		// ("05" becomes "5"), and more than two decimals are cut ("1.234" becomes "1.23"). These
		// branches only rewrite the field and return the previously accepted rText, leaving the
		// stored value unchanged.
		if (!TextUtils.isEmpty(mPrice.trim())) {
			if (mPrice.equals(".")) {
				edit.setText("0.");
			}else if (mPrice.startsWith("0") && !mPrice.startsWith("0.") && mPrice.length() > 1) {
				edit.setText(mPrice.substring(1, mPrice.length()));
			}else {
				int index = mPrice.indexOf(".");
				// index + 3 < length means more than two characters follow the dot.
				if (index != -1 && ((index + 1)+ 2) < mPrice.length()) {
					edit.setText(mPrice.substring(0,(index + 1)+ 2));
				}else {
					try {
						if (!TextUtils.isEmpty(mPrice)) {
							double mMoney = Double.valueOf(mPrice);
							if(mMoney > maxValue){
								// Input over the limit, or input that fails to parse, puts the
								// last accepted text back into the field and keeps the stored
								// value.
								edit.setText(rText);
								return rText;
							}
							rText = mPrice;
							this.onSetNum(mItem, mMoney);
						}else {
							rText = mPrice;
							this.onSetNum(mItem, 0.0);
						}
						return rText;
					} catch (NumberFormatException e) {
						edit.setText(rText);
					}
					
				}
			}
		}else {
			// Blank input counts as zero and clears the accepted text.
			this.onSetNum(mItem, 0.0);
			rText = "";
		}
		return rText;
	}
	
	private double money;
	
	protected void onSetNum(SettleUserItem mItem, double mVal){
		// Swaps this user's old amount for the new one in the total: a total of 200 with an old
		// value of 80 and a new value of 50 gives 170.
		money -= mItem.getValue();
		money += mVal;
		
		mItem.setValue(mVal);
		mActivity.onShowSettleSum("￥" + mText.getFormatMoney(money));
	}
	
	protected void onGotOrder(){
		Intent mIntent = new Intent(mActivity, OrderInfoActivity.class);
		mIntent.putExtra("order_item", mOrderItem);
		mActivity.startActivityForResult(mIntent, 1);
	}
	
	protected void onEdit(String content){
		
		SettleLogItem mItem = new SettleLogItem();
		StringBuffer buffer = new StringBuffer();
		buffer.append("负责人提成：");
		for (int i = 0; i < mUserData.getUserListSize(); i++) {
			SettleUserItem mUserItem = mUserData.getUserMap(mUserData.getUserListItem(i));
			buffer.append(mUserItem.getUname() + mText.getFormatMoney(mUserItem.getValue()) + "元,");
		}
		// The log lists each user's name and amount, then the total from money.
		buffer.append("总结算" + mText.getFormatMoney(money) + "元 ");
		
		mItem.setLog(buffer.toString());
		mItem.setRemark(content);
		mItem.onPackageContent();
		
		mActivity.onShowProgressDialog();
		// The dialog is shown before sending and is cancelled when the matching reply reaches
		// onRevSubmitLanveLinSettleInfo.
		byte[] temp = mPackage.onSubmitLanveLinSettleInfo(mSettleItem.getBill_id(), mItem.getContent(),
				mUserData);
		mApp.getTcpManager().onAddSendData(false, temp);
	}
	
	protected void onRevSubmitLanveLinSettleInfo(String json){
		int flag = mPackage.getJsonClient_flag(json);
		// A reply whose client flag differs from this bill id belongs to another request and is
		// ignored, leaving the dialog up.
		if (flag != mSettleItem.getBill_id()) {
			return ;
		}
		
		flag = mPackage.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		if (flag >= 20000) {
			mToast.showToast("提交失败");
			return ;
		}
		mToast.showToast("提交成功");
		
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		// After success, requests the settle list starting from the latest locally stored settle
		// time, then finishes with result 130006.
		long time = mApp.getSQLiteHelper().querySettleTime(mApp, team_id, user_id);
		
		byte[] temp = mPackage.onGetLanveLinSettleList(time);
		mApp.getTcpManager().onAddSendData(false, temp);
		
		mActivity.setResult(130006);
		mActivity.finish();
	}
	
}
