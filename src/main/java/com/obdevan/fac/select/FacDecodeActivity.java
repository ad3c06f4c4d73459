/*
 * Scan screen that returns the decoded text to its caller under "code" with result 12031, then
 * closes. When the text parses to a URI with a non-empty last path segment, that segment is
 * returned instead.
 */
package com.obdevan.fac.select;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdevan.zxing.CaptureActivity;

public class FacDecodeActivity extends CaptureActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onShowTips("扫描二维码/条形码，获取设备");
	}

	@Override
	public void onGotDecode(String result) {
		String code = result;
		Uri uri = Uri.parse(result);
		String sn = uri.getLastPathSegment();
		if(!TextUtils.isEmpty(sn)){
			code = sn;
		}
		Intent mIntent = new Intent();
		mIntent.putExtra("code", code);
		setResult(12031, mIntent);
		finish();
	}

	@Override
	public void onFinish() {
		
	}

}
