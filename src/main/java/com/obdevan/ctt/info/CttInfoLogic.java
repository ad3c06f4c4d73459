/*
 * Holds the data for the contact screen and turns user actions and server replies into view
 * updates. The contact starts out as the CttItem from the launching intent. onHeadLoading queues
 * two TCP requests, and the two onRev methods take the reply text, check that it is for this
 * contact's id, then refill the bill list or redraw the header and detail page through
 * CttInfoActivity callbacks. onInitData must run before the activity's onDestroy, since it
 * registers the receiver that onUnRegisterReceiver removes.
 */
package com.obdevan.ctt.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.quadalix.dialog.ListDialogData;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.info.OrderInfoActivity;
import com.obdevan.ctt.CttItem;
import com.obdevan.ctt.edit.CttEditActivity;
import com.obdevan.cus.CusPackage;
import com.obdevan.local.LocalNavigeActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class CttInfoLogic {

	private CttInfoReceiver mReceiver;

	private CttInfoActivity mActivity;
	private TeamApplication mApp;
	/**
	 * Order ids in display order. CttBillAdapter reads this same object, so it is cleared and
	 * refilled rather than replaced.
	 */
	private ArrayList<Integer> mBillList;
	private CttItem mCttItem;
	private OrderData mOrderData;
	private CusPackage mPackage;
	private OrderPackage mOrderPackage;

	private ClipboardManager cmb;

	public CttInfoLogic(CttInfoActivity mActivity) {
		this.mActivity = mActivity;
		mApp = ((TeamApplication) mActivity.getApplication());
		mBillList = new ArrayList<>();
		mOrderData = new OrderData();
		mPackage = CusPackage.getInstance(mApp);
		mOrderPackage = OrderPackage.getInstance(mApp);
		// The contact comes from the starting intent under "ctt_item"; every request and reply
		// check here uses its ctt id.
		mCttItem = mActivity.getIntent().getParcelableExtra("ctt_item");
		cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	protected ArrayList<Integer> getBillList(){
		return mBillList;
	}

	protected OrderData getOrderData(){
		return mOrderData;
	}

	protected CttItem getCttItem(){
		return mCttItem;
	}

	protected void onRegisterReceiver(){
		mReceiver = new CttInfoReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, mFilter);
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData(){
        onRegisterReceiver();
        mActivity.onShowName(mCttItem.getCname());
        mActivity.onShowPhone(mCttItem.getPhone());
		mActivity.onShowAddr(mCttItem.getArea()+mCttItem.getAddr());
    }

	protected void onHeadLoading(){
		// Queues the contact-details request first, then the related-order request, both on the
		// app's TCP manager.
		byte[] temp = mPackage.onGetContacterInfo(mCttItem.getCtt_id());
		mApp.getTcpManager().onAddSendData(false, temp);

		temp = mOrderPackage.onGetContacterRelateLanveLinList(mCttItem.getCtt_id());
		mApp.getTcpManager().onAddSendData(false, temp);
	}

	protected void onItemClick(int position){
		// The bounds check drops positions that do not map into the bill list. Request code 1 is
		// used for every screen this class starts.
		if(position >= 0 && position < mBillList.size()){
			int orderId = mBillList.get(position);
			OrderItem mItem = mOrderData.getOrderMap(orderId);
			Intent mIntent = new Intent(mActivity, OrderInfoActivity.class);
			mIntent.putExtra("order_item", mItem);
			mActivity.startActivityForResult(mIntent, 1);
		}
	}

	protected void onGotPhone(){
		if(!TextUtils.isEmpty(mCttItem.getPhone())){
			ListDialogData mData = new ListDialogData();
			mData.setTitle(mCttItem.getPhone());
			// Entries 5, 6 and 7 come back through CttInfoActivity.onListItemDialog as dial, SMS
			// and copy.
			mData.addNameList(5);
			mData.addNameList(6);
			mData.addNameList(7);
			mActivity.onShowPhoneDialog(0, mData);
		}
	}

	protected void onGotPhone(String phone){
		if(!TextUtils.isEmpty(phone)){
			Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			mActivity.startActivity(mIntent);
		}
	}

	protected void onGotSMS(String phone){
		if(!TextUtils.isEmpty(phone)){
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
			mActivity.startActivity(mIntent);

		}
	}

	protected void onCopyPhone(String phone){
		if(!TextUtils.isEmpty(phone)){
			cmb.setText(phone);
		}
	}

	protected void onRevGetContacterRelateLanveLinList(String result){
		int[] mRevData = mOrderPackage.onRevGetCustomerLanveLinInfoList(result, mCttItem.getCtt_id(), mOrderData);
		// Index 0 of the reply is compared with the contact id and index 1 is a flag. The list is
		// replaced only when the flag is 1, but the spinner is hidden for any reply for this
		// contact.
		if(mRevData[0] == mCttItem.getCtt_id()){
			if(mRevData[1] == 1){
				mBillList.clear();
				mBillList.addAll(mOrderData.getOrderList());
				mActivity.onNotifyDataSetChanged();
			}
			mActivity.onRefreshComplete();
		}
	}

	protected void onRevGetContacterInfo(String result){
		int[] mRevData = mPackage.onRevGetContacterInfo(result, mCttItem);
		// Here the id is read from index 1, and index 0 must be below 20000 before the header and
		// the info page are redrawn from mCttItem.
		if(mCttItem.getCtt_id() == mRevData[1] && mRevData[0] < 20000){
            mActivity.onShowName(mCttItem.getCname());
            mActivity.onShowPhone(mCttItem.getPhone());
			mActivity.onShowAddr(mCttItem.getArea()+mCttItem.getAddr());
			mActivity.onNotifyInfoSetChanged();
        }
	}

	protected void onGotAddr(){
        Intent mIntent = new Intent(mActivity, LocalNavigeActivity.class);
		mIntent.putExtra("provinceName", mCttItem.getArea());
		mIntent.putExtra("CityName", mCttItem.getAddr());
        mActivity.startActivityForResult(mIntent, 1);
    }

	protected void onGotEdit(){
		Intent mIntent = new Intent(mActivity, CttEditActivity.class);
		mIntent.putExtra("ctt_item", mCttItem);
		mActivity.startActivityForResult(mIntent, 1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// requestCode is not checked; only the result code picks the step. 12038 and 12041 reload
		// both lists. 12069 passes the code on and closes this screen. 12068 passes the code and
		// data on and reloads only the contact details.
		if(resultCode == 12038){
			onHeadLoading();
		}else if(resultCode == 12041){
			onHeadLoading();
		}else if(resultCode == 12069){
			mActivity.setResult(12069);
			mActivity.finish();
		}else if(resultCode == 12068){
			mActivity.setResult(12068, data);
			byte[] temp = mPackage.onGetContacterInfo(mCttItem.getCtt_id());
			mApp.getTcpManager().onAddSendData(false, temp);
		}
	}

}
