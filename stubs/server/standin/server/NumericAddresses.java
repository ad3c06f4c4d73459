/*
 * Host correction for every run under Robolectric (named in src/test/resources/robolectric.properties):
 * stands in for android.net.InetAddresses.isNumericAddress. Robolectric's getaddrinfo resolves any host
 * name, so the OSS SDK (com.quadalix.cn.file.up.AccessLoader) took its endpoint
 * (https://oss-cn-qingdao.aliyuncs.com) for a numeric address and refused it; as on a device, only
 * literal addresses are numeric.
 */
package standin.server;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(android.net.InetAddresses.class)
public class NumericAddresses {
	@Implementation
	protected static boolean isNumericAddress(String address) {
		// Any string with a colon passes here; Android also requires a parseable IPv6 literal.
		return address.matches("[0-9.]+") || address.contains(":");
	}
}
