/*
 * Builds the contact item from the form, sends it, and handles the reply. Area, sex and birthday
 * arrive one by one from menu callbacks into mCttItem. onCreate then adds the text fields, packs
 * the item with the customer id, and queues it on the TCP manager. The reply comes back as a
 * broadcast through CttCreateReceiver into onRevCreateContacter.
 */
package com.obdevan.ctt.create;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.location.LocationItem;
import com.lanvelin.areas.AreasLogic;
import com.lanvelin.order.NotchItem;
import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusPackage;
import com.obdevan.local.LocalActivity;

import java.util.Calendar;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class CttCreateLogic {
	
	private CttCreateActivity mActivity;
	private CttCreateReceiver mReceiver;
	private TeamApplication mApp;
	private CusPackage mPackage;
	private TeamToast mToast;
	private DateLogic mDateLogic;
	
	/**
	 * Read from the "cus_id" extra; it defaults to 0 when the extra is absent and is sent
	 * unchanged.
	 */
	private final int csid;
	private String[] Tags = new String[]{};
	/**
	 * Starts empty, so getRadio never returns null before the first onNotch.
	 */
	private String[] mRadio = new String[]{};
	
	/**
	 * One instance is reused across attempts, so after a failed create its fields stay set and a
	 * retry sends them again with the new text.
	 */
	private CttItem mCttItem;
	private NotchItem mNotchItem;
	
	public CttCreateLogic(CttCreateActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mPackage = CusPackage.getInstance(mApp);
		this.mToast = TeamToast.getToast(activity);
		mNotchItem = new NotchItem();
		csid = activity.getIntent().getIntExtra("cus_id", 0);
		mDateLogic = new DateLogic(mApp);
		
		mCttItem = new CttItem();
	}
	
	protected String[] getTags(){
		return Tags;
	}
	
	protected String[] getRadio(){
		return mRadio;
	}
	
	protected NotchItem getNotchItem(){
		return mNotchItem;
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new CttCreateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		// Android's unregisterReceiver throws if this receiver is not currently registered, so
		// this must follow onRegisterReceiver exactly once.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		AreasLogic.getInstance().onSetNotch(mActivity, mNotchItem);
	}
	
	protected void onGotAddr(){
		Intent intent = new Intent(mActivity, LocalActivity.class);
		// The request code is never checked in onActivityResult; only the result code is.
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onNotch(String addr, String[] areas){
		mCttItem.setArea(addr);
		mActivity.onShowAreas(addr);
		mRadio = areas;
	}
	
	protected void onSetSex(int sex){
		mCttItem.setSex(sex);
	}
	
	
	protected void onDateBirthday(int year, int month, int day){
		Calendar c = Calendar.getInstance();
		// set does not clear milliseconds, which keep the current value; the division by 1000
		// below drops them, leaving whole seconds at local midnight.
		c.set(year, month, day, 0, 0, 0);
		long time = c.getTimeInMillis() / 1000;
		mCttItem.setBirth(time);
		// Multiplied back to milliseconds for formatting, so the shown date matches the stored
		// seconds.
		mActivity.onShowBirth(mDateLogic.getDate(time * 1000, "yyyy-MM-dd"));
	}
	
	protected void onCreate(String name, String phone, String addr, String job, String tele, String email, String qq, String weixing, String remark){
		// Name is checked before phone, so only the first missing field is reported.
		if(TextUtils.isEmpty(name)){
			mToast.showToast("姓名不能为空");
		}else if (TextUtils.isEmpty(phone)){
			mToast.showToast("手机号不能为空");
		}else{
			mCttItem.setCname(name);
			mCttItem.setPhone(phone);
			mCttItem.setAddr(addr);
			mCttItem.setJob(job);
			mCttItem.setTele(tele);
			mCttItem.setEmail(email);
			mCttItem.setQq(qq);
			mCttItem.setWechat(weixing);
			mCttItem.setRemark(remark);
			
			// Shown before sending; it is cancelled in onRevCreateContacter or by the user.
			mActivity.onShowProgressDialog();
			byte[] buffer = mPackage.onCreateContacter(csid, mCttItem);
			mApp.getTcpManager().onAddSendData(false, buffer);
		}
		
	}
	
	protected void onRevCreateContacter(String json){
		mActivity.onCancelProgressDialog();
		int result = mPackage.getJsonResult(json);
		// Any result code below 20000 counts as success.
		if(result < 20000){
			mToast.showToast("创建成功");
			// On success, refreshes the contact id list and closes the screen; on failure, the
			// screen stays open for a retry.
			byte[] buffer = mPackage.onGetContacterIdList();
			mApp.getTcpManager().onAddSendData(false, buffer);
			mActivity.finish();
		}else{
			mToast.showToast("创建失败");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is compared; data is then read as if it is non-null and holds a
		// "location_item" extra.
		if(resultCode == IntentKey.result_code_select_location){
			LocationItem item = data.getParcelableExtra("location_item");
			mActivity.onShowAddr(item.getAddress());
		}
	}
}
