/*
 * Drives the allot info screen: it loads the order from the "order_item" intent extra and its
 * template from the application's temp data by tid. Requests are built as byte arrays by
 * OrderPackage and queued on the TCP manager. Replies come back asynchronously through
 * AllotInfoReceiver as JSON strings and are applied only when their bill id matches this order.
 * onInitData must run before onUnRegisterReceiver, because mReceiver is created only in
 * onRegisterReceiver.
 */
package com.lanvelin.order.allot;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.quadalix.dialog.ListDialogData;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.info.CusInfoActivity;
import com.obdevan.local.LocalNavigeActivity;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class AllotInfoLogic {
	
	private AllotInfoActivity mActivity;
	private AllotInfoReceiver mReceiver;
	private TeamApplication mApp;
	private OrderItem mOrderItem;
	private TempItem mTempItem;
	private OrderPackage mPackage;
	private TeamToast mToast;
	private ClipboardManager cmb;

	public AllotInfoLogic(AllotInfoActivity mActivity) {
		this.mActivity = mActivity;
		mApp = ((TeamApplication) mActivity.getApplication());
		Intent mIntent = mActivity.getIntent();
		// The constructor needs this extra: without it, mOrderItem is null and the next line
		// fails.
		mOrderItem = mIntent.getParcelableExtra("order_item");
		mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		mPackage = OrderPackage.getInstance(mApp);
		mToast = TeamToast.getToast(mActivity);
		cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
	protected OrderItem getOrderItem() {
		return mOrderItem;
	}
	
	protected TempItem getTempItem() {
		return mTempItem;
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new AllotInfoReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		// From API 33 a receiver for non-system broadcasts must declare its export state.
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		// unregisterReceiver throws IllegalArgumentException if the receiver was never registered
		// or was already removed.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		onSetData();
	}
	
	protected void onSetData(){
		// The template is fetched again instead of reusing the field, so data refreshed by a reply
		// is picked up.
		mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		mPackage.onGetLanveLinTempItem(mTempItem);
		
		mActivity.onShowTitle(mTempItem.getTname());
		mActivity.onShowName(mOrderItem.getTitle());
		mActivity.onShowSerial(mOrderItem.getSerial_no());
	}
	
	protected void onHeadLoading(){
		// The reply arrives as broadcast type 193 and is handled by onRevGetLanveLinInfo.
		byte[] byteInfo = mPackage.onGetLanveLinInfo(mOrderItem.getBill_id());
		mApp.getTcpManager().onAddSendData(false, byteInfo);
	}
	
	protected void onSetGrab(){
		mActivity.onShowProgressDialog();
		// The reply is handled in onRevUpdateLanveLinStatus, which acts only when getType returns
		// 3, the same value passed here.
		byte[] byteSet = mPackage.onUpdateLanveLinStatus(mOrderItem.getBill_id(), 3, 0, "", "", "");
		mApp.getTcpManager().onAddSendData(false, byteSet);
	}
	
	protected void onExecutor(){
		Intent mIntent = new Intent(mActivity, SetUserActivity.class);
		mIntent.putExtra("order_item", mOrderItem);
		mIntent.putExtra("longitude", mOrderItem.getLongitude());
		mIntent.putExtra("latitude", mOrderItem.getLatitude());
		// Area and address are joined with no separator.
		mIntent.putExtra("addr", mOrderItem.getAreas() + mOrderItem.getAddr());
		mActivity.startActivityForResult(mIntent, 1);
	}
	
	protected void onGotAddr(){
		if(!TextUtils.isEmpty(mOrderItem.getAddr())){
			Intent mIntent = new Intent(mActivity, LocalNavigeActivity.class);
			mIntent.putExtra("provinceName", mOrderItem.getAreas());
			mIntent.putExtra("CityName", mOrderItem.getAddr());
			mActivity.startActivityForResult(mIntent, 1);
		}
	}
	
	protected void onGotCusDetail(){
		CusItem mItem = new CusItem();
		mItem.setCid(mOrderItem.getCusid());
		mItem.setCname(mOrderItem.getCname());
		
		Intent mIntent = new Intent(mActivity, CusInfoActivity.class);
		mIntent.putExtra("cus_item", mItem);
		mActivity.startActivityForResult(mIntent, 1);
	}
	
	protected void onClickPhone() {
		if(!TextUtils.isEmpty(mOrderItem.getPhone())){
			ListDialogData mData = new ListDialogData();
			mData.setTitle(mOrderItem.getPhone());
			// Codes 5, 6 and 7 are the ones the activity's onListItemDialog maps to dial, SMS and
			// copy.
			mData.addNameList(5);
			mData.addNameList(6);
			mData.addNameList(7);
			mActivity.onShowPhoneDialog(0, mData);
		}
	}
	
	protected void onGotPhone(String phone){
		if(!TextUtils.isEmpty(phone)){
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed.
			Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel"
					+ ":" + phone));
			mActivity.startActivity(mIntent);
		}
	}
	
	protected void onGotSMS(String phone){
		if(!TextUtils.isEmpty(phone)){
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto"
					+ ":" + phone));
			mActivity.startActivity(mIntent);
		}
	}
	
	protected void onCopyPhone(String phone){
		if(!TextUtils.isEmpty(phone)){
			cmb.setText(phone);
		}
	}
	
	protected void onRevGetLanveLinInfo(String byteRev){
		// Index 0 is treated as a result code and index 1 as a bill id. A reply for another order,
		// or with a code of 20000 or more, is ignored and leaves the spinner visible.
		int[] bill_id = mPackage.onRevGetLanveLinInfo(byteRev, mOrderItem);
		if(bill_id[1] == mOrderItem.getBill_id() && bill_id[0] < 20000){
			onSetData();
			// For each field of the order, the template field type chooses a post-processing step
			// on the order field. Types other than 5, 6, 12 and 17 are left as they are.
			for(int i = 0 ; i < mOrderItem.getFieldListSize() ; i++){
				int fid = mOrderItem.getFieldListItem(i);
				OrderFieldItem mOrderFitem = mOrderItem.getFieldMap(fid);
				FieldItem mTempFitem = mTempItem.getFieldData().getFieldMap(fid);
				if(mTempFitem.getFtype() == 5){
					mOrderFitem.onShowImageList();
				}else if(mTempFitem.getFtype() == 6){
					mOrderFitem.onShowFileList();
				}else if(mTempFitem.getFtype() == 12){
					mOrderFitem.onGetCusList();
				}else if(mTempFitem.getFtype() == 17){
					mOrderFitem.onUnPackageFac();
				}
			}
			mActivity.onNotifyDataSetChanged();
			mActivity.onRefreshComplete();
		}
		
	}
	
	protected void onRevUpdateLanveLinStatus(String byteRev){
		int rst = mPackage.getJsonResult(byteRev);
		int type = mPackage.getType(byteRev);
		int bill_id = mPackage.getJsonBill_id(byteRev);
		// The receiver gets status replies for any order, so only type 3 replies for this bill id
		// close the dialog.
		if(type == 3 && bill_id == mOrderItem.getBill_id()){
			mActivity.onCancelProgressDialog();
			if(rst < 20000){
				mToast.showToast("设为抢单成功");
				// On success it queues a list request, an unread reply count request and a fresh
				// info request. Both branches then set result code 120998 and close the screen.
				byte[] info = mPackage.onGetLanveLinInfoList(0, 4);
				mApp.getTcpManager().onAddSendData(false, info);
				
				//待回复消息更新
				byte[] byt = mPackage.onGetUnreadLanveLinReplyCount();
				mApp.getTcpManager().onAddSendData(false, byt);
				
				onHeadLoading();
				mActivity.setResult(120998);
				mActivity.finish();
			}else{
				mToast.showToast("设为抢单失败");
				mActivity.setResult(120998);
				mActivity.finish();
			}
		}
		
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 120992 with non-null data is passed unchanged to this activity's caller, and
		// the screen closes. Any other result keeps the screen open.
		if(resultCode == 120992 && data != null){
			mActivity.setResult(resultCode, data);
			mActivity.finish();
		}
		
	}
	
}
