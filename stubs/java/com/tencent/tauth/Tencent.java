// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): QQ is not installed here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	/**
	 * The SDK's error code for a share that cannot be made.
	 */
	private static final int ERROR_UNKNOWN = -6;

	public static Tencent createInstance(String appId, Context context) {
		// Both arguments are ignored in this stub; the QQ SDK ties its instance to them.
		return new Tencent();
	}

	/**
	 * Without QQ no share page can be opened; the listener is told so.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(ERROR_UNKNOWN, "QQ is not installed", null));
	}
}
