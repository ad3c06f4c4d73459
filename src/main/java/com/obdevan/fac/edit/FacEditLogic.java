/*
 * Holds the editing state and network exchange behind the activity's form. It keeps the FacItem
 * passed in the launching intent under fac_item, fills the screen from it plus cached customer and
 * department data, and updates it in place as dates are picked, choosers return and the form is
 * submitted. On submit it checks name and serial, packs the item with FacPackage and queues it on
 * the app's TCP manager; a reply matched by the item's fid decides whether to return the item to
 * the caller and close. The receiver registered in onInitData must later be removed through
 * onUnRegisterReceiver.
 */
package com.obdevan.fac.edit;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.join.JoinSDidActivity;
import com.obdevan.cus.CusData;
import com.obdevan.cus.CusItem;
import com.obdevan.fac.FacItem;
import com.obdevan.fac.FacPackage;
import com.obdevan.fac.FacTypeItem;
import com.obdevan.fac.create.CusSActivity;
import com.obdevan.fac.create.SearchUserActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.system.UserConfig;

public class FacEditLogic {

	private FacEditActivity mActivity;
	private FacEditReceiver mReceiver;
	private FacPackage mPackage;
	private TeamApplication mApp;
	/**
	 * Edited in place for the whole session and returned to the caller on success; its dates are
	 * in seconds and are multiplied by 1000 before formatting.
	 */
	private FacItem mFacItem;
	private TeamToast mToast;
	private DateLogic mDateLogic;
	
	/**
	 * Filled from SQLite in onInitData and used only to look up the customer name by cid.
	 */
	private CusData mCusData;
	
	public FacEditLogic(FacEditActivity activity) {
		mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = FacPackage.getInstance(mApp);
		mCusData = new CusData();
		mToast = TeamToast.getToast(activity);
		mFacItem = activity.getIntent().getParcelableExtra("fac_item");
		mDateLogic = new DateLogic(mApp);
	}
	
	/**
	 * Each of the three date getters gives the date menu its start value: the stored value when
	 * positive, otherwise the app's current time.
	 */
	protected long getSellDate(){
		if(mFacItem.getSell_date() > 0)
			return mFacItem.getSell_date();
		else
			return mApp.getSystermTime();
	}
	
	protected long getLeaveDate(){
		if(mFacItem.getLeave_date() > 0)
			return mFacItem.getLeave_date();
		else
			return mApp.getSystermTime();
	}
	
	protected long getWarrantyDate(){
		if(mFacItem.getWarranty_period() > 0)
			return mFacItem.getWarranty_period();
		else
			return mApp.getSystermTime();
	}
	
	/**
	 * Registers a FacEditReceiver for the JsonClient action; the activity's onDestroy undoes this
	 * through onUnRegisterReceiver.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new FacEditReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Order matters here: the receiver is registered first, the field configuration is parsed and
	 * applied before any value is shown, and customer data is loaded before the customer name
	 * lookup uses it.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		
		String fac = UserConfig.getIntence(mApp, user_id).getFac(team_id);
		ArrayList<FacTypeItem> mFacTypeList = new ArrayList<FacTypeItem>();
		mPackage.onRevGetFacilityFieldsList(fac, mFacTypeList);
		
		//动态字段的显示与标题
		mActivity.onSetShowData(mFacTypeList);
		
		//获取客户数据
		mApp.getSQLiteHelper().queryCusData(mApp, team_id, user_id, mCusData);

		mActivity.onShowName(mFacItem.getFname());
		mActivity.onShowSerial(mFacItem.getSerial());
		String cname = mCusData.getCusMap(mFacItem.getCid()).getCname();
		mActivity.onShowCname(cname);
		mActivity.onShowBrand(mFacItem.getBrand());
		mActivity.onShowCategory(mFacItem.getCategory());
		mActivity.onShowModel(mFacItem.getModel());
		StaffItem staff = mApp.getDepartData().getStaffMap(mFacItem.getOwner_id());
		mActivity.onShowUser(staff.getUname());
		DepartItem depart = mApp.getDepartData().getDepartMap(mFacItem.getOwner_did());
		mActivity.onShowDid(depart.getDname());
		mActivity.onShowAddr(mFacItem.getDetail_addr());
		// A stored date of zero or less shows as empty text; otherwise the seconds are multiplied
		// by 1000 to give the milliseconds the formatter takes.
		if(mFacItem.getBuy_date() > 0)
			mActivity.onShowBuyDate(mDateLogic.getDate(mFacItem.getBuy_date()*1000, "yyyy-MM-dd"));
		else
			mActivity.onShowBuyDate("");
		if(mFacItem.getSell_date() > 0)
			mActivity.onShowSell(mDateLogic.getDate(mFacItem.getSell_date()*1000, "yyyy-MM-dd"));
		else
			mActivity.onShowSell("");
		if(mFacItem.getLeave_date() > 0)
			mActivity.onShowLeave(mDateLogic.getDate(mFacItem.getLeave_date()*1000, "yyyy-MM-dd"));
		else
			mActivity.onShowLeave("");
		if(mFacItem.getWarranty_period() > 0)
			mActivity.onShowWarranty(mDateLogic.getDate(mFacItem.getWarranty_period()*1000, "yyyy-MM-dd"));
		else
			mActivity.onShowWarranty("");
		mActivity.onShowRemark(mFacItem.getRemark());
	}
	
	protected void onDateLeave(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		// set leaves the milliseconds that getInstance had, but dividing by 1000 drops them, so
		// the stored value is the whole second of local midnight on the picked day. month goes to
		// Calendar unchanged, so it must count from 0 as Calendar does. The other three date
		// setters follow the same steps.
		cal.set(year, month, day, 0, 0, 0);
		
		long time = cal.getTimeInMillis() / 1000;
		mFacItem.setLeave_date(time);
		mActivity.onShowLeave(mDateLogic.getDate(time*1000, "yyyy-MM-dd"));
	}

	protected void onDateSell(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day, 0, 0, 0);
		
		long time = cal.getTimeInMillis() / 1000;
		mFacItem.setSell_date(time);
		mActivity.onShowSell(mDateLogic.getDate(time*1000, "yyyy-MM-dd"));
	}

	protected void onDateWarranty(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day, 0, 0, 0);
		
		long time = cal.getTimeInMillis() / 1000;
		mFacItem.setWarranty_period(time);
		mActivity.onShowWarranty(mDateLogic.getDate(time*1000, "yyyy-MM-dd"));
	}
	
	protected void onDateBuyDate(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day, 0, 0, 0);
		
		long time = cal.getTimeInMillis() / 1000;
		mFacItem.setBuy_date(time);
		mActivity.onShowBuyDate(mDateLogic.getDate(time*1000, "yyyy-MM-dd"));
	}
	
	/**
	 * All three choosers use request code 1; onActivityResult separates their answers by result
	 * code instead.
	 */
	protected void onGotCus() {
		Intent intent = new Intent(mActivity, CusSActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotDid() {
		Intent intent = new Intent(mActivity, JoinSDidActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotUser() {
		Intent intent = new Intent(mActivity, SearchUserActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * The form values are copied into the item before validation, so a rejected submit still
	 * leaves them in the item. Only a non-empty name and serial lead to the progress dialog and
	 * the send.
	 */
	protected void onModifyFacilityInfo(String name, String serial, String cus, String brand, String category, String model, String remark, String addr){
		mFacItem.setFname(name);
		mFacItem.setSerial(serial);
		mFacItem.setCname(cus);
		mFacItem.setBrand(brand);
		mFacItem.setCategory(category);
		mFacItem.setModel(model);
		mFacItem.setRemark(remark);
		mFacItem.setDetail_addr(addr);
		if(TextUtils.isEmpty(name))
			mToast.showToast("设备名称不能为空");
		else if(TextUtils.isEmpty(serial))
			mToast.showToast("设备编号不能为空");
		else{
			mActivity.onShowProgressDialog();
			byte[] sendBuff = mPackage.onModifyFacilityInfo(mFacItem);
			mApp.getTcpManager().onAddSendData(false, sendBuff);
		}
	}
	
	protected void onRevModifyFacilityInfo(String json) {
		// Only replies whose client flag equals this item's fid are handled; others are ignored
		// and leave the dialog open.
		if (mPackage.getClient_flag(json) == mFacItem.getFid()) {
			mActivity.onCancelProgressDialog();
			int result = mPackage.getJsonResult(json);
			// Results below 20000 count as success: a fresh facility list is requested, the edited
			// item goes back to the caller with result code 12058, and the screen closes. 20046
			// gets its own message, any other value gets a generic failure message, and the screen
			// stays open so the user can submit again.
			if(result < 20000){
				mToast.showToast("修改成功");
				byte[] bs = mPackage.onGetFacList();
				mApp.getTcpManager().onAddSendData(false, bs);
				Intent intent = new Intent();
				intent.putExtra("fac_item", mFacItem);
				mActivity.setResult(12058, intent);
				mActivity.finish();
			}else if(result == 20046){
				mToast.showToast("设备编号已存在");
			}else
				mToast.showToast("修改失败");
		}		
	}
	
	/**
	 * Each result code updates one field of the item and its label: 12030 reads a cus_item
	 * parcelable and sets cid, 10082 reads Staff_Id into owner_id, and 10106 reads Did into
	 * owner_did, with both ints defaulting to 0 when absent. Any other code changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == 12030){
			CusItem mCusItem = (CusItem) data.getParcelableExtra("cus_item");
			mFacItem.setCid(mCusItem.getCid());
			mActivity.onShowCname(mCusItem.getCname());
		}else if(resultCode == 10082){
			int Staff_id = data.getIntExtra("Staff_Id", 0);
			mFacItem.setOwner_id(Staff_id);
			StaffItem item = mApp.getDepartData().getStaffMap(Staff_id);
			mActivity.onShowUser(item.getUname());
		}else if(resultCode == 10106){
			int did = data.getIntExtra("Did", 0);
			mFacItem.setOwner_did(did);
			DepartItem item = mApp.getDepartData().getDepartMap(did);
			mActivity.onShowDid(item.getDname());
		}
	}
}
