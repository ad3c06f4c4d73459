/*
 * Signs out from Settings, confirms the dialog and expects WelcomeActivity next. It then starts
 * the Welcome launcher afresh and expects WelcomeActivity again rather than the main screen. This
 * shows that no saved session lets a later start skip the login.
 */
package com.quadalix.cn.set;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.Welcome;
import com.quadalix.WelcomeActivity;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J-SESSION-LOGOUT: signing out (107) returns to the login pages, and a later start asks for a login again. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Test
	public void signOutFromSettings() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.set_layout);
		Activity set = Screens.next(5000);
		Screens.click(set, R.id.sign_out_text);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		assertEquals(WelcomeActivity.class, Screens.next(5000).getClass());

		// setup runs create, start and resume, so Welcome's routing at startup happens within this
		// call.
		Robolectric.buildActivity(Welcome.class).setup();
		assertEquals(WelcomeActivity.class, Screens.next(5000).getClass());
	}
}
