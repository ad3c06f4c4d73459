/*
 * Concrete scan screen: it builds and loads a DecodeLogic after the base setup and forwards every
 * decoded string to it.
 */
package com.obdevan.zxing;

import android.os.Bundle;

public class DecodeActivity extends CaptureActivity {
		
	private DecodeLogic mLogic;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogic = new DecodeLogic(this);
		mLogic.onInitData();
	}


	@Override
	public void onGotDecode(String result) {
		mLogic.onGotDecode(result);
	}

	@Override
	public void onFinish() {
	}
}
