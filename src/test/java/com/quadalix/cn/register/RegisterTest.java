/*
 * Registers a new phone number from the login screen. It grants the phone-state and storage
 * permissions the register screen may ask for, requests an SMS code, reads it from StandInServer,
 * and submits a name and password. A new account has no team yet, so the screen reached after the
 * automatic login is expected to be SetRoleActivity.
 */
package com.quadalix.cn.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.StartApp;
import com.quadalix.cn.login.SetRoleActivity;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J-AUTH-REGISTER: a new phone gets an SMS code (10), registers (12) and is logged in (105) with no team yet. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void registerThenLogIn() {
		Activity login = StartApp.toLogin();
		Screens.click(login, R.id.register_text);
		Activity register = Screens.next(5000);
		// Permissions are granted before any button is pressed, so no permission request
		// interrupts the flow.
		shadowOf(register.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Screens.type(register, R.id.phone_edit, "13900000009");
		Screens.click(register, R.id.get_verify_code_text);
		// The wait's result is not asserted here. A code that never arrives shows up only in the
		// checks that follow.
		Screens.waitFor(() -> StandInServer.getVerifyCode("13900000009") != null, 10000);
		assertEquals(register.getString(R.string.regist_getcode_sended), ShadowToast.getTextOfLatestToast());
		Screens.type(register, R.id.verify_edit, StandInServer.getVerifyCode("13900000009"));
		Screens.type(register, R.id.user_name_edit, "周八");
		Screens.type(register, R.id.pwd_edit, "secret88");
		Screens.click(register, R.id.ok_text);
		// The long wait covers registering, logging in and the switch to the next screen.
		Activity next = Screens.next(20000);
		Screens.show(next);
		assertEquals(SetRoleActivity.class, next.getClass());
	}
}
