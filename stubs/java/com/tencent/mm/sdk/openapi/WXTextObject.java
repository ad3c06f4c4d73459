// Stand-in for the Tencent WeChat SDK (libammsdk, com.tencent.mm.sdk.openapi): a text to share.
package com.tencent.mm.sdk.openapi;

/**
 * The SDK also offers WXTextObject(String); this stub does not.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
