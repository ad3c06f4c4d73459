/*
 * Looks up scanned strings against records loaded through the application's SQLite helper.
 * onInitData fills an OrderData and a CusData for the current user, team and order-outlet ids. It
 * must run before onGotDecode so that the searches have rows to compare against. onGotDecode tries
 * each lookup in turn and stops at the first that returns true.
 */
package com.obdevan.zxing;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quadalix.cn.team.TeamInstance;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.info.ServiceReportActivity;
import com.obdevan.ctt.CttItem;
import com.obdevan.ctt.info.CttInfoActivity;
import com.obdevan.cus.CusData;
import com.obdevan.fac.FacItem;
import com.obdevan.fac.info.FacInfoActivity;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/**
 * Matches a scanned string against contacts, then orders, then facs, then web addresses, and opens
 * the first match; anything else goes to the generic result screen. Every branch finishes the scan screen.
 */
public class DecodeLogic {
	
	private DecodeActivity mActivity;
	
	private TextLogic mText;
	private CusData mCusData;
	private OrderData mOrderData;
	private TeamApplication mApp;
	
	public DecodeLogic(DecodeActivity activity){
		this.mActivity = activity;
		// The application supplies the user and team ids and the SQLite helper used in onInitData.
		this.mApp = (TeamApplication)activity.getApplication();
		
		mCusData = new CusData();
		mOrderData = new OrderData();
		
		mText = TextLogic.getInstance();
	}
	
	protected void onInitData(){
		int my_id = mApp.getUserInfo().getUser_id();
		int team_id = mApp.getTeamInfo().getTeam_id();
		String priv_id = TeamInstance.getInstance(mApp).getOrderOutletIds();
		
		mApp.getSQLiteHelper().queryOrder(mApp, team_id, my_id,priv_id, mOrderData);
		mApp.getSQLiteHelper().queryCusData(mApp, team_id, my_id, mCusData);
		// Contacts and facs are both loaded into the same mCusData, which queryCusData and
		// queryCtt each fill.
		mApp.getSQLiteHelper().queryCtt(mApp, team_id, my_id, mCusData);
	}
	
	protected void onGotDecode(String result) {
		// Because of the order, a string equal to both a contact phone and an order serial opens
		// the contact.
		boolean state = false ;
		state = onSearchCtt(result);
		if(!state)
			state = onSearchOrder(result);
		if(!state)
			state = onSearchFac(result);
		if(!state)
			state = onGotWebsite(result);
		if(!state)
			onGotCaptureResult(result);
	}
	
	/**
	 * Opens the text as a web page when it looks like a website or starts with "http" (which
	 * includes "https").
	 */
	protected boolean onGotWebsite(String web){
		boolean state =  mText.isWebsite(web);
		// startsWith is case-sensitive, so uppercase "HTTP" counts only if isWebsite accepts it.
		boolean state1 = web.startsWith("http");
		if(state || state1){
			Intent intent = new Intent(mActivity,ServiceReportActivity.class);
			intent.putExtra("rurl", web);
			intent.putExtra("is_title", true);
			mActivity.startActivityForResult(intent, 1);			
			mActivity.finish();			
		}
		return state || state1;
	}
	
	protected boolean onSearchCtt(String result){
		for(int i = 0; i < mCusData.getCttListSize(); i ++){
			int cid =  mCusData.getCttListItem(i);
			CttItem item = mCusData.getCttMap(cid);
			// The whole scanned text must equal the stored phone exactly; the first contact in
			// list order wins.
			if(item.getPhone().equals(result)){
				Intent intent = new Intent(mActivity,CttInfoActivity.class);
				intent.putExtra("ctt_item", item);
				mActivity.startActivity(intent);
				mActivity.finish();
				return true;
			}
		}
		return false;
	}
	
	protected boolean onSearchOrder(String result){
		for(int i = 0; i <mOrderData.getOrderListSize(); i ++){
			int oid = mOrderData.getOrderListItem(i);
			OrderItem item = mOrderData.getOrderMap(oid);
			// This is an exact match on the order serial number.
			if(item.getSerial_no().equals(result)){
				Intent intent = new Intent(mActivity,OrderInfoActivity.class);
				intent.putExtra("order_item", item);
				mActivity.startActivity(intent);
				mActivity.finish();
				return true;
			}
		}
		return false;
	}
	
	protected boolean onSearchFac(String result){
		String code = result;
		// Reduces the text to its last path segment; "a/b/Z9" gives "Z9". Opaque or segment-less
		// text, such as "tel:5", yields null and falls back to the full string.
		Uri uri = Uri.parse(code);
		code = uri.getLastPathSegment();
		if(TextUtils.isEmpty(code))
			code = result;
		
		for(int i = 0; i < mCusData.getFacListSize(); i ++){
			int fid = mCusData.getFacListItem(i);
			FacItem item = mCusData.getFacMap(fid);
			
			// This runs before the website check, so a web address ending in a known fac serial
			// opens the fac page.
			if(item.getSerial().equals(code)){
				Intent intent = new Intent(mActivity,FacInfoActivity.class);
				intent.putExtra("fac_item", item);
				mActivity.startActivity(intent);
				mActivity.finish();
				return true;
			}
		}		
		
		return false;
	}
	
	/**
	 * Reached only when nothing matched, and it applies the same last-segment reduction, so
	 * "a/b/Z9" is shown as "Z9".
	 */
	private void onGotCaptureResult(String result){
		String code = result;
		Uri uri = Uri.parse(code);
		code = uri.getLastPathSegment();
		if(TextUtils.isEmpty(code))
			code = result;
		Intent intent = new Intent(mActivity,CaptureResultActivity.class);
		intent.putExtra("code", code);
		mActivity.startActivityForResult(intent, 1);
		mActivity.finish();
	}
}
