// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.channel.commonutils.logger): where the push library writes its log.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

	void log(String content, Throwable t);

	void log(String content);

	void setTag(String tag);
}
