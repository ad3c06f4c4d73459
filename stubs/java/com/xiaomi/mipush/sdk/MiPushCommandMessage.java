// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk): the result of a command such as "register".
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {

	private String command;
	private List<String> commandArguments;
	private long resultCode;

	public String getCommand() {
		return command;
	}

	/**
	 * For "register", the first one is the regId.
	 */
	public List<String> getCommandArguments() {
		return commandArguments;
	}

	/**
	 * 0 on success.
	 */
	public long getResultCode() {
		return resultCode;
	}
}
