// Stand-in for the Tencent WeChat SDK (libammsdk, com.tencent.mm.sdk.openapi): a web page to share.
package com.tencent.mm.sdk.openapi;

/**
 * The SDK also offers WXWebpageObject(String); this stub does not.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
