package com.quadalix.cn.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.quadalix.Screens;
import com.quadalix.StartApp;
import com.quadalix.cn.login.SetRoleActivity;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J-AUTH-REGISTER: a new phone gets an SMS code (10), registers (12) once the user has allowed the two permissions the first submit asks for, and is logged in (105) with no team yet. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void registerThenLogIn() {
		Activity login = StartApp.toLogin();
		Screens.click(login, R.id.register_text);
		Activity register = Screens.next(5000);
		Screens.type(register, R.id.phone_edit, "13900000009");
		Screens.click(register, R.id.get_verify_code_text);
		Screens.waitFor(() -> StandInServer.getVerifyCode("13900000009") != null, 10000);
		assertEquals(register.getString(R.string.regist_getcode_sended), ShadowToast.getTextOfLatestToast());
		Screens.type(register, R.id.verify_edit, StandInServer.getVerifyCode("13900000009"));
		Screens.type(register, R.id.user_name_edit, "周八");
		Screens.type(register, R.id.pwd_edit, "secret88");
		Screens.click(register, R.id.ok_text);
		allow(register);
		allow(register);
		Activity next = Screens.next(20000);
		Screens.show(next);
		assertEquals(SetRoleActivity.class, next.getClass());
	}

	/** The user allows, in the system prompt, the permission that the screen last asked for. */
	private static void allow(Activity activity) {
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		Screens.waitFor(() -> false, 200);
	}
}
