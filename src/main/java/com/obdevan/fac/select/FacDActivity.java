/*
 * Scan screen that shows a scan prompt and hands each decoded text to a FacDLogic created in
 * onCreate. Its onFinish does nothing.
 */
package com.obdevan.fac.select;

import android.os.Bundle;

import com.obdevan.zxing.CaptureActivity;

public class FacDActivity extends CaptureActivity{

	private FacDLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onShowTips("扫描二维码/条形码，获取设备");
		mLogic = new FacDLogic(this);
	}

	@Override
	public void onGotDecode(String result) {
		mLogic.onGotDecode(result);
	}

	@Override
	public void onFinish() {
		
	}

}
