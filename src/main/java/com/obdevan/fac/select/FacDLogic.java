/*
 * Turns a scanned code into a device record. The constructor starts a background load of customer
 * data into mCusData for the current team and user, and onGotDecode later matches the scanned
 * serial against that data's device list. A matched device gets a state from its warranty period.
 * It is then either added to the order passed in the starting intent and sent over TCP, or
 * returned alone to the caller. An unmatched code goes to CaptureResultActivity.
 */
package com.obdevan.fac.select;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.obdevan.cus.CusData;
import com.obdevan.fac.FacItem;
import com.obdevan.zxing.CaptureResultActivity;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FacDLogic {

	private FacDActivity mActivity; 

	private OrderPackage mPackage;

	private TeamApplication mApp;
	private CusData mCusData;

	public FacDLogic(FacDActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mCusData = new CusData();
		onChangeFac();
	}
	
	/**
	 * Runs queryCusData on an io thread. The emitted string is a placeholder, and the main-thread
	 * subscriber ignores it.
	 */
	private void onChangeFac(){
		
		Observable.create(new Observable.OnSubscribe<String>() {

			@Override
			public void call(Subscriber<? super String> subscriber) {
				int uid = mApp.getUserInfo().getUser_id();
				int tid = mApp.getTeamInfo().getTeam_id();
				mApp.getSQLiteHelper().queryCusData(mApp, tid, uid, mCusData);
				subscriber.onNext("dd");
				subscriber.onCompleted();
			}
			
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<String>() {

			@Override
			public void call(String s) {
				
			}
			
		});
		 
	}
	
	protected void onGotDecode(String result){
		String code = result;
		// The last URI path segment is preferred as the serial, e.g. "x/y/SN01" gives "SN01"; when
		// that segment is empty, the whole text is looked up.
		Uri uri = Uri.parse(result);
		String sn = uri.getLastPathSegment();
		FacItem item;
		if(!TextUtils.isEmpty(sn)){
			item = getFacItem(sn);
		}else{
			item = getFacItem(code);
		}
		if(item != null){
			// State rule: a period of 0 gives 0, a period below getSystermTime() gives 2, and
			// otherwise 1. For example, period 100 with system time 200 gives 2.
			if(item.getWarranty_period() == 0){
				item.setState(0);
			}else if(item.getWarranty_period() < mApp.getSystermTime()){
				item.setState(2);
			}else{
				item.setState(1);
			}
			boolean isEdit = mActivity.getIntent().getBooleanExtra("is_edit", false);
			if(isEdit){
				int position = mActivity.getIntent().getIntExtra("field_item", 0);
				OrderItem order = mActivity.getIntent().getParcelableExtra("order_item");
				OrderFieldItem field = order.getFieldMap(position);
				// A device whose fid is already in the field's list is not added again, but the
				// order is still repackaged, sent with argument 13 and returned with result 12034.
				boolean isRepeat = false;
				for(int i = 0; i < field.getFacList().size(); i++){
					int fid = field.getFacList().get(i).getFid();
					if(fid == item.getFid()){
						isRepeat = true;
					}
				}
				if(!isRepeat)
					field.getFacList().add(item);
				field.onPackageNewFac(TextLogic.getInstance());
				byte[] data = mPackage.onUpdateLanveLinInfo(order, 13);
				mApp.getTcpManager().onAddSendData(false, data);
				Intent intent = new Intent();
				intent.putExtra("order_item", order);
				mActivity.setResult(12034, intent);
				mActivity.finish();
			}else{
				Intent intent = new Intent();
				intent.putExtra("fac_item", item);
				mActivity.setResult(130012, intent);
				mActivity.finish();
			}
		}else{
			onGotCaptureResult(code);
		}
	}
	
	private void onGotCaptureResult(String code){
		Intent intent = new Intent(mActivity, CaptureResultActivity.class);
		intent.putExtra("code", code);
		mActivity.startActivityForResult(intent, 1);
		mActivity.finish();
	}
	
	/**
	 * Linear search by exact serial over mCusData's device ids; returns null when nothing matches,
	 * including when the background query has not yet filled the list.
	 */
	private FacItem getFacItem(String sn){
		for(int i = 0; i < mCusData.getFacListSize(); i++){
			int fid = mCusData.getFacListItem(i);
			FacItem item = mCusData.getFacMap(fid);
			if(item.getSerial().equals(sn)){
				return item;
			}
		}
		return null;
	}
}
