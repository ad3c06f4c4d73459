// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk): a pushed message.
package com.xiaomi.mipush.sdk;

/**
 * Only these two here; the SDK's message also carries its content and ids.
 */
public class MiPushMessage {

	private String topic;
	private String alias;

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}
}
