/*
 * Data and network side of the contact edit screen, which loads a contact from the starting
 * intent, edits it in place and sends changes over the app's TCP manager. Area, sex and birthday
 * choices go into the contact at once. Text fields are copied only when onSubmit passes
 * validation. The update reply arrives as a broadcast through CttEditReceiver and goes to
 * onRevUpdateContacterInfo, which saves locally and returns the contact to the caller. Deleting
 * queues its packets and closes without waiting for a reply.
 */
package com.obdevan.ctt.edit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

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
import org.talbenor.logic.TransToSpellLogic;

public class CttEditLogic {
	
	private CttEditActivity mActivity;
	
	private TeamToast mToast;
	private CusPackage mPackage;
	private TeamApplication mApp;
	private TransToSpellLogic mSpell;
	private DateLogic mDateLogic;
	private CttEditReceiver mReceiver;
	
	/**
	 * Filled with area data in onInitData and handed to the area menu each time it opens.
	 */
	private NotchItem mNotchItem;
	/**
	 * Starts empty and then holds the last selection reported by onNotch, which is handed back to
	 * the menu when it next opens.
	 */
	private String[] mRadio;
	
	private CttItem mCttItem;

	public CttEditLogic(CttEditActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		// The starting intent must carry this extra, because onInitData dereferences the contact
		// without a null check.
		this.mCttItem = mActivity.getIntent()
				.getParcelableExtra("ctt_item");
		mNotchItem = new NotchItem();
		mRadio = new String[]{};
		mToast = TeamToast.getToast(mActivity);
		mPackage = CusPackage.getInstance(mApp);
		mSpell = TransToSpellLogic.getInstance();
		mDateLogic = new DateLogic(mApp);
	}
	
	protected NotchItem getNotchItem(){
		return mNotchItem;
	}
	
	protected String[] getRadio(){
		return mRadio;
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new CttEditReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		// From Android 13, a runtime receiver must declare whether it is exported.
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mActivity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mActivity.registerReceiver(mReceiver, intentFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		AreasLogic.getInstance().onSetNotch(mActivity, mNotchItem);
		mActivity.onShowName(mCttItem.getCname());
		mActivity.onShowJob(mCttItem.getJob());
		mActivity.onShowPhone(mCttItem.getPhone());
		mActivity.onShowTele(mCttItem.getTele());
		mActivity.onShowEmail(mCttItem.getEmail());
		mActivity.onShowQq(mCttItem.getQq());
		mActivity.onShowWechat(mCttItem.getWechat());
		mActivity.onShowArea(mCttItem.getArea());
		mActivity.onShowAddr(mCttItem.getAddr());
		mActivity.onShowRemark(mCttItem.getRemark());
		mActivity.onShowSex(mCttItem.getSex() == 1 ? "男" : 
				mCttItem.getSex() == 2 ? "女" : "--");
		// Birth is stored in seconds and multiplied by 1000 for formatting. Zero or a negative
		// value is shown as "--".
		if(mCttItem.getBirth() > 0){
			mActivity.onShowBirth(mDateLogic.getDate(mCttItem.getBirth() * 1000, "yyyy-MM-dd"));
		}else{
			mActivity.onShowBirth("--");
		}
		
		if(mApp.getTeamInfo().getIs_admin() == 1){
			mActivity.onSetVisibility(View.VISIBLE);
		}else{
			mActivity.onSetVisibility(View.GONE);
		}
	}
	
	protected void onNotch(String title, String[] radio){
		mRadio = radio;
		mCttItem.setArea(title);
		mActivity.onShowArea(title);
	}
	
	protected void onSetSex(int sex){
		mCttItem.setSex(sex);
	}
	
	protected void onDateBirthday(int year, int month, int day){
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day, 0, 0, 0);
		long birth = calendar.getTimeInMillis() / 1000;
		mCttItem.setBirth(birth);
		mActivity.onShowBirth(mDateLogic.getDate(birth * 1000, "yyyy-MM-dd"));
	}
	
	protected void onSubmit(String cname, String phone,
			String addr, String job, String tele,
			String email, String qq, String wechat, String remark){
		// The checks run in order and show only the first failure. Nothing is sent unless both the
		// name and the phone are non-empty.
		if(TextUtils.isEmpty(cname)){
			mToast.showToast("姓名不能为空");
		}else if(TextUtils.isEmpty(phone)){
			mToast.showToast("手机号不能为空");
		}else{
			mCttItem.setCname(cname);
			mCttItem.setPhone(phone);
			mCttItem.setAddr(addr);
			mCttItem.setJob(job);
			mCttItem.setTele(tele);
			mCttItem.setEmail(email);
			mCttItem.setQq(qq);
			mCttItem.setWechat(wechat);
			mCttItem.setRemark(remark);
			mActivity.onShowProgressDialog();
			byte[] data = mPackage.onUpdateContacterInfo(mCttItem);
			// The send is asynchronous: the reply comes back later as a broadcast, type 264,
			// handled by onRevUpdateContacterInfo.
			mApp.getTcpManager().onAddSendData(false, data);
		}
	}
	
	protected void onRevUpdateContacterInfo(String json){
		long ctt_id = mPackage.getJsonClient_flag(json);
		// The reply's flag holds a contact id. A reply for another contact is ignored and leaves
		// the progress dialog showing.
		if(ctt_id == mCttItem.getCtt_id()){
			mActivity.onCancelProgressDialog();
			int result = mPackage.getJsonResult(json);
			// Results below 20000 count as success, 20046 gets its own message, and any other
			// value is a failure. The dialog is already cancelled in all three cases.
			if(result < 20000){
				mToast.showToast("修改成功");
				// Element 0 is stored as the full spelling and element 1 as the initial, both
				// taken from the name that was just saved.
				String[] spells = mSpell.getSpells(mCttItem.getCname());
				mCttItem.setFull(spells[0]);
				mCttItem.setInitial(spells[1]);
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().updateCtt(mApp, team_id, user_id, mCttItem);
				
				Intent intent = new Intent();
				intent.putExtra("ctt_item", mCttItem);
				mActivity.setResult(12068, intent);
				mActivity.finish();
			}else if(result == 20046){
				mToast.showToast("手机号已被其他联系人占用");
			}else{
				mToast.showToast("修改失败");
			}
		}
	}
	
	protected void onGotAddr(){
		Intent intent = new Intent(mActivity, LocalActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only the address field is updated. The contact receives the address when onSubmit later
		// reads that field.
		if(resultCode == IntentKey.result_code_select_location){
			LocationItem item = data.getParcelableExtra("location_item");
			mActivity.onShowAddr(item.getAddress());
		}
	}
	
	
	/**
	 * Queues a delete packet and then a contact id list request, and returns result 12069 at once,
	 * without waiting for either reply.
	 */
	protected void onDetele(){
		byte[] data_0 = mPackage.onDeleteContacter(mCttItem.getCtt_id());
		mApp.getTcpManager().onAddSendData(false, data_0);
		
		byte[] data_1 = mPackage.onGetContacterIdList();
		mApp.getTcpManager().onAddSendData(false, data_1);
		
		Intent intent = new Intent();
		intent.putExtra("ctt_item", mCttItem);
		mActivity.setResult(12069, intent);
		mActivity.finish();
	}
	

}
