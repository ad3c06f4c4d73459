/*
 * Goes from login to the forgot-password screen, asks for an SMS code, reads the issued code from
 * StandInServer and types it in, then sets a new password on the next screen. Success means the
 * password screen finishes and a fresh login with the new password reaches MainActivity.
 */
package com.quadalix.cn.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.StartApp;
import com.quadalix.cn.main.MainActivity;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J-AUTH-FORGOT-PWD: an SMS code (10, 11) lets the user set a new password (14), which then logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

	@Test
	public void resetPasswordThenLogInWithIt() {
		Activity login = StartApp.toLogin();
		Screens.click(login, R.id.forget_pwd_text);
		Activity find = Screens.next(5000);
		Screens.type(find, R.id.phone_edit, "13800000002");
		Screens.click(find, R.id.get_verify_code_text);
		// The code is polled because the request completes asynchronously. Reading it too early
		// would type nothing usable into the field.
		assertTrue(Screens.waitFor(() -> StandInServer.getVerifyCode("13800000002") != null, 10000));
		Screens.type(find, R.id.verify_edit, StandInServer.getVerifyCode("13800000002"));
		Screens.click(find, R.id.next_text);
		Activity set = Screens.next(10000);
		Screens.show(set);
		Screens.type(set, R.id.pwd_edit, "newpass22");
		Screens.click(set, R.id.save_text);
		// The screen finishing marks the save as accepted before the new password is tried.
		assertTrue(Screens.waitFor(set::isFinishing, 10000));

		Activity main = StartApp.login(login, "13800000002", "newpass22");
		assertEquals(MainActivity.class, main.getClass());
	}
}
