package org.talbenor.data;

/**
 * Fixed client keys of the outside SDKs.
 */
public class DataClient {

	/**
	 * WeChat open platform app id (WXAPIFactory.createWXAPI).
	 */
	public static final String weixin_id = "YOUR_WEIXIN_APP_ID";
}
