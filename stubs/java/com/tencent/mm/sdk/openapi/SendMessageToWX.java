// Stand-in for the Tencent WeChat SDK (libammsdk, com.tencent.mm.sdk.openapi): sending a message to a WeChat chat or the moments.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		/**
		 * To a chat the user picks.
		 */
		public static final int WXSceneSession = 0;
		/**
		 * To the user's moments (朋友圈).
		 */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
