// Stand-in for the Tencent WeChat SDK (libammsdk, com.tencent.mm.sdk.openapi): a request to WeChat.
package com.tencent.mm.sdk.openapi;

/**
 * Only transaction here; the SDK's BaseReq also declares getType().
 */
public abstract class BaseReq {

	/**
	 * Chosen by the app; WeChat's response carries it back.
	 */
	public String transaction;
}
