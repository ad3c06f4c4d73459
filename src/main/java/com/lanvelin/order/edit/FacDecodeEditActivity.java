/*
 * Scans a code, stores it on the order as its serial, packages the updated order, queues it on the
 * TCP manager, and returns the order with result code 12034. A single successful scan closes the
 * screen.
 */
package com.lanvelin.order.edit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.obdevan.zxing.CaptureActivity;

import org.talbenor.data.TeamApplication;

public class FacDecodeEditActivity extends CaptureActivity {
	
	private OrderItem mOrderItem;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mApp = (TeamApplication) getApplication();
		mPackage = OrderPackage.getInstance(this);
		mOrderItem = (OrderItem) getIntent().getParcelableExtra("order_item");
		
		onShowTips("扫描二维码/条形码，获取设备");
	}

	/**
	 * Leaving without a scan sets no result from here.
	 */
	@Override
	public void onFinish() {
		
	}

	@Override
	public void onGotDecode(String string) {
		// A decoded URL is reduced to its last path segment; without one, the whole decoded string
		// becomes the serial.
		Uri uri = Uri.parse(string);
		String key = uri.getLastPathSegment();
		if(TextUtils.isEmpty(key)){
			key = string;
		}
		
		mOrderItem.setFscserial(key);
		byte[] b_data = mPackage.onUpdateLanveLinInfo(mOrderItem, 3);
		mApp.getTcpManager().onAddSendData(false, b_data);
		
		Intent intent = new Intent();
		intent.putExtra("order_item", mOrderItem);
		setResult(12034, intent);
		finish();
	}

	

}
