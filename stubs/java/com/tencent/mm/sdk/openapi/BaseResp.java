// Stand-in for the Tencent WeChat SDK (libammsdk, com.tencent.mm.sdk.openapi): WeChat's response to a request.
package com.tencent.mm.sdk.openapi;

/**
 * Only errCode here; the SDK's BaseResp also has errStr and transaction.
 */
public abstract class BaseResp {

	/**
	 * 0 ok, -2 cancelled by the user, -3 sending failed, -4 authorisation denied.
	 */
	public int errCode;
}
