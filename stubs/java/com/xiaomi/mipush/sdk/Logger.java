// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk): the push library's log.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

	private static LoggerInterface mLogger;

	/**
	 * The push library's later log lines go to this logger.
	 */
	public static void setLogger(Context context, LoggerInterface logger) {
		mLogger = logger;
	}

	static void log(String content) {
		if (mLogger != null) {
			mLogger.log(content);
		}
	}
}
