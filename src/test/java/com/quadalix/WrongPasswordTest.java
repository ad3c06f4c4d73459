/*
 * Logs in with a wrong password and checks that StartApp.run returns the login screen itself and
 * that StartApp.message yields only the error text.
 */
package com.quadalix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quadalix.cn.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-AUTH-LOGIN, refused: a wrong password keeps the user on LoginActivity with the client's error. */
@RunWith(RobolectricTestRunner.class)
public class WrongPasswordTest {

	@Test
	public void wrongPasswordShowsTheError() {
		Screens.startServer();
		Activity screen = StartApp.run("13800000001", "wrong-password");
		assertEquals(LoginActivity.class, screen.getClass());
		// Equality with the whole message means no showing dialog added text of its own.
		assertEquals("用户密码错误", StartApp.message());
	}
}
