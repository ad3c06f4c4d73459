/*
 * Opens About from Settings and checks that both version labels show 2.5.32, that the update check
 * reports the latest version in a toast, and that the agreement link opens UserProtocolActivity.
 * The activity is compared by simple name only, so the test does not need its class.
 */
package com.quadalix.cn.set;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J-SET-ABOUT: Settings → about shows the installed version; check for update says it is the latest; the agreement opens. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void versionUpdateCheckAgreement() {
		Activity main = Screens.openMain("13800000002", "user123");
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.set_layout);
		Activity set = Screens.next(5000);
		Screens.click(set, R.id.about_text);
		Activity about = Screens.next(5000);
		// The version text carries a prefix, while the update label holds the bare number.
		assertEquals("当前版本 2.5.32", ((TextView) about.findViewById(R.id.version_text)).getText().toString());
		assertEquals("2.5.32", ((TextView) about.findViewById(R.id.update_version_text)).getText().toString());
		Screens.click(about, R.id.update_text);
		// The toast is read right after the click, so the check runs without waiting.
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		Screens.click(about, R.id.protocol_text);
		assertEquals("UserProtocolActivity", Screens.next(5000).getClass().getSimpleName());
	}
}
