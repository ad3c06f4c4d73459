/*
 * Routes JSON client broadcasts to CreateCusLogic by their type extra: type 287 goes to
 * onRevGetCustomerFieldsList and type 289 goes to onRevCreateCustomer.
 */
package com.obdevan.cus.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateCusReceiver extends BroadcastReceiver {

    private CreateCusLogic mLogic;

    public CreateCusReceiver(CreateCusLogic mLogic){
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.quadalix.service.data.JsonClient.Action".equals(action)){
            // A missing type extra reads as 0, which matches no case, so that broadcast is
            // ignored.
            int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			String json = "";
            switch (type){
				case 287:
					json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
					mLogic.onRevGetCustomerFieldsList(json);
					break;
                case 289:
                    json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
                    mLogic.onRevCreateCustomer(json);
                    break;
            }
        }
    }
}
