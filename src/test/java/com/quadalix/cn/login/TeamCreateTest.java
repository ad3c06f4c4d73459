/*
 * A user with no team logs in and lands on SetRoleActivity instead of the team choice screen. From
 * there, the operator option opens the team-create form, and registering a team name leads
 * straight to MainActivity. The login is typed here rather than through StartApp.login, which
 * expects a team list.
 */
package com.quadalix.cn.login;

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

/** J-TEAM-CREATE: a user without a team creates one (256), enters it (106) and reaches MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TeamCreateTest {

	@Test
	public void createTeamAndEnterIt() {
		Activity login = StartApp.toLogin();
		Screens.type(login, R.id.login_account_edit, "13800000004");
		Screens.type(login, R.id.login_password_edit, "user123");
		Screens.click(login, R.id.login_text);
		// Waits up to 20 s because the screen depends on the login reply.
		Activity role = Screens.next(20000);
		assertEquals(SetRoleActivity.class, role.getClass());
		Screens.click(role, R.id.operator_layout);
		Activity create = Screens.next(5000);
		Screens.type(create, R.id.name_edit, "赵六维修部");
		Screens.click(create, R.id.register_text);
		Activity main = Screens.next(20000);
		assertEquals(MainActivity.class, main.getClass());
		// The create form must have finished itself by the time the main screen opened.
		assertTrue(create.isFinishing());
	}
}
