/*
 * Scan screen that turns decoded QR or barcode text into a code value. It takes the last path
 * segment of the text parsed as a URI, falling back to the whole text when that segment is empty.
 * It then queues an update packet of type 5 for the order and returns the code under result
 * 130010.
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

public class CodeEditActivity extends CaptureActivity {
	
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private OrderItem mOrderItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (TeamApplication) getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mOrderItem = getIntent().getParcelableExtra("order_item");
		onShowTips("扫描二维码/条形码，获取" + getIntent().getStringExtra("code_name"));
	}
	
	@Override
	public void onGotDecode(String result) {
		Uri url = Uri.parse(result);
		String url_string = url.getLastPathSegment();
		if(TextUtils.isEmpty(url_string)){
			url_string = result;
		}
		byte[] packet = mPackage.onUpdateLanveLinInfo(mOrderItem, 5);
		mApp.getTcpManager().onAddSendData(true, packet);
		Intent data = new Intent();
		data.putExtra("code", url_string);
		setResult(130010, data);
		finish();
	}
	
	@Override
	public void onFinish(){
		
	}
}
