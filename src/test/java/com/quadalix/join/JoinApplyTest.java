/*
 * Walks a teamless user from login through the role choice to a team join application on the app's
 * own activities under Robolectric, checking the screen class at each step and the closing toast.
 */
package com.quadalix.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.StartApp;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J-TEAM-JOIN-APPLY: a user without a team sees the join prompt, looks a team up by its id (261) and
 * applies (257); the application is pending. The team-id input screen has no launcher in the source,
 * so it is created directly.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinApplyTest {

	@Test
	public void applyToJoinATeam() {
		Activity login = StartApp.toLogin();
		Screens.type(login, R.id.login_account_edit, "13800000004");
		Screens.type(login, R.id.login_password_edit, "user123");
		Screens.click(login, R.id.login_text);
		Activity role = Screens.next(20000);
		Screens.click(role, R.id.employer_layout);
		assertEquals(JoinRemindActivity.class, Screens.next(5000).getClass());

		// setup() takes the activity through create, start and resume, so its views exist to be
		// typed into and clicked.
		Activity input = Robolectric.buildActivity(JoinTeamInputActivity.class).setup().get();
		Screens.type(input, R.id.team_edit, "2001");
		Screens.click(input, R.id.ok_text);
		Activity info = Screens.next(10000);
		assertTrue(Screens.show(info).contains("示例服务队"));
		Screens.click(info, R.id.create_text);
		Activity verify = Screens.next(10000);
		assertEquals(JoinTeamVerifyActivity.class, verify.getClass());
		// Both the next screen and the latest toast are checked, so a screen change without the
		// success text still fails.
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
