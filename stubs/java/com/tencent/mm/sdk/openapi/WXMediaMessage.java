// Stand-in for the Tencent WeChat SDK (libammsdk, com.tencent.mm.sdk.openapi): a message to share.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public String title;
	public String description;
	/**
	 * Thumbnail, as the bytes of an image file.
	 */
	public byte[] thumbData;
	public IMediaObject mediaObject;

	/**
	 * The SDK also has a no-argument constructor, which this stub lacks.
	 */
	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * What the message carries: a web page, a text, ...
	 */
	public interface IMediaObject {
	}
}
