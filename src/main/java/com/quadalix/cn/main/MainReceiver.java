/*
 * Handles the two actions MainLogic registers for and calls MainLogic's onRev* handlers.
 * JsonClient broadcasts carry an integer type and a JSON string, and the type picks the handler.
 * Location broadcasts carry a Parcelable location item.
 */
package com.quadalix.cn.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

public class MainReceiver extends BroadcastReceiver {

	private MainLogic mLogic;

	public MainReceiver(MainLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.quadalix.service.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type defaults to 0, which matches no case, so the broadcast is ignored.
			int type = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
			switch(type){
			case 105:
                mLogic.onRevLoginVerify(type, intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                break;
            case 112:
                mLogic.onRevGetMiscInfo(type, intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                break;
			// All of these types update the message fragment and recount the badge.
			case 116:
            case 117:
            case 118:
            case 120:
            case 123:
			case 127:
            case 128:
            case 132:
            case 133:
            case 135:
            case 137:
            case 149:
            case 152:
            case 195:
            case 239:
            case 240:
            case 259:
            case 262:
                    mLogic.onRevBroadcast(type, intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                break;
            // These go to the home fragment along with the updata extra, which is false when
            // absent.
            case 168:
            case 169:
            case 171:
            case 172:
            case 192:
            case 197:
            case 198:
            case 270:
            case 271:
            case 272:
            case 273:
            case 313:
                mLogic.onRevEmpBroadcast(type, intent.getStringExtra("com.quadalix.service.data.JsonClient.json"), intent.getBooleanExtra("com.quadalix.service.data.JsonClient.updata", false));
                break;
                case 243:
                    mLogic.onRevGetTeamRoleList(type, intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
                // Type 1 uses no payload; it only triggers the location-restart check.
                case 1:
                    mLogic.onRevHeartBeat();
                    break;
                case 312:
                    mLogic.onRevUpdateUserLocation(intent.getStringExtra("com.quadalix.service.data.JsonClient.json"));
                    break;
			}
		} else if("com.quadalix.service.data.Location.Action".equals(intent.getAction())){
            // May be null when the extra is absent; onRevLocation skips null items.
            Parcelable parcelable = intent.getParcelableExtra("com.quadalix.service.data.Location.item");
            mLogic.onRevLocation(parcelable);
        }
	}
}
