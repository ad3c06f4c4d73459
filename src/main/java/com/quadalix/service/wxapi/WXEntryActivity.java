/*
 * Receives results from the WeChat SDK. The activity builds an IWXAPI with the app id and passes
 * each incoming intent to it, and the SDK then calls back onReq or onResp. onResp reports the
 * outcome of a share as a toast and closes the activity.
 */
package com.quadalix.service.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.talbenor.data.DataClient;
import org.talbenor.log.TeamToast;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private TeamToast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, DataClient.weixin_id, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Calling setIntent makes getIntent() return this newest intent instead of the one that
		// first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		mToast = TeamToast.getToast(this);
		switch (resp.errCode) {
		case 0: // ok
			mToast.showToast("分享成功");
			break;
		case -2: // user cancelled
			mToast.showToast("分享取消");
			break;
		case -4: // auth denied
			mToast.showToast("分享被拒绝");
			break;
		case -3: // send failed
			mToast.showToast("分享被拒绝");
			break;
		default:
			mToast.showToast("分享失败");
			break;
		}
		// Finishing after every response, unknown codes included, keeps this activity, which sets
		// no content view, from staying open.
		finish();
	}
}
