/*
 * Routes JSON reply broadcasts to RegisterLogic by the integer type extra: 10 goes to the
 * code-request handler, 12 to the register handler and 105 to the login handler. Any other type is
 * ignored, including a missing extra, which reads as 0.
 */
package com.quadalix.cn.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RegisterReceiver extends BroadcastReceiver{

    private RegisterLogic mLogic;
	
	public RegisterReceiver(RegisterLogic logic){
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch (type) {
			case 10:
				mLogic.onRevGetMobilephoneVerifyCode(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break; 	
			case 12:
				mLogic.onRevRegisterAccount(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			case 105:
				mLogic.onRevUserVerifyLogin(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}

}
