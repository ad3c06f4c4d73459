/*
 * Shares a web link or plain text through the WeChat open SDK. The constructor creates one API
 * handle with the app id from DataClient and registers it, and both share methods reuse that
 * handle. Each method first checks that WeChat is installed, then builds a media message, wraps it
 * in a send request tagged with a transaction string, picks the chat or moments scene and sends
 * it.
 */
package com.quadalix.service.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quadalix.service.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.talbenor.data.DataClient;
import org.talbenor.log.TeamToast;

/**
 * Shares to WeChat; timeline true sends to the moments (朋友圈), false to a chat. WeChat answers
 * through WXEntryActivity.
 */
public class WeiXinApi {

	private Context mContext;
	private IWXAPI api;

	public WeiXinApi(Context context) {
		mContext = context;
		// The third argument is the SDK's signature-check flag, passed here as false.
		api = WXAPIFactory.createWXAPI(context, DataClient.weixin_id, false);
		api.registerApp(DataClient.weixin_id);
	}

	/**
	 * The share logo, scaled to THUMB_SIZE, goes with the page as its thumbnail.
	 */
	public void onShareWeb(Activity activity, boolean timeline, String title, String desc, String url) {
		// Without WeChat installed, only a toast is shown and nothing is sent; the caller gets no
		// error.
		if (!api.isWXAppInstalled()) {
			TeamToast.getToast(mContext).showToast("您尚未安装微信");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo);
		// Decoded at resource size, then scaled with filtering to a square of THUMB_SIZE on each
		// side, whatever the logo's aspect ratio.
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, Util.THUMB_SIZE, Util.THUMB_SIZE, true);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// The same boolean picks the scene in both share methods: true means moments, false means
		// a single chat.
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	public void onShareText(boolean timeline, String text) {
		if (!api.isWXAppInstalled()) {
			TeamToast.getToast(mContext).showToast("您尚未安装微信");
			return;
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage(textObj);
		// A text message carries the same string as both its content and its description.
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Unique per request, so a response can be told apart.
	 */
	private String buildTransaction(String type) {
		// The result is the type prefix followed by the current time in milliseconds, for example
		// "text" followed by the clock's digits.
		return type + System.currentTimeMillis();
	}
}
