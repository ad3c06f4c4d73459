/*
 * Feeds the team's disabled-module reply through LoginPackage and reads it back through
 * DisabledClient. Switching team ids shows that each user and team pair keeps its own stored list.
 * It also shows that onUnPackageDisabled reloads the list for the team that is current.
 */
package org.talbenor.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadalix.cn.login.LoginPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The team's switched-off modules: parsed from the reply, kept per user and team, reloaded. */
@RunWith(RobolectricTestRunner.class)
public class DisabledRulesTest {

	@Test
	public void disabledModulesSurviveReloadPerTeam() {
		TeamApplication app = (TeamApplication) RuntimeEnvironment.getApplication();
		// Both ids are set before the reply is parsed, since the parsed list is kept under this
		// user and team.
		app.getUserInfo().setUser_id(101);
		app.getTeamInfo().setTeam_id(2001);
		// The middle entry has no type, and the two typed entries must still be stored.
		LoginPackage.getInstance(app).onRevGetTeamDisabledFunction(
				"{\"disabled_func_list\":[{\"type\":11},{\"other\":3},{\"type\":2}]}");
		assertTrue(DisabledClient.isDisabled(app, DisabledClient.dis_parts));
		assertTrue(DisabledClient.isDisabled(app, DisabledClient.dis_grab_order));
		// A module absent from the list stays enabled.
		assertFalse(DisabledClient.isDisabled(app, DisabledClient.dis_visit));

		// Another team has its own list; coming back reloads the first team's.
		app.getTeamInfo().setTeam_id(2002);
		LoginPackage.getInstance(app).onRevGetTeamDisabledFunction("{\"disabled_func_list\":[]}");
		// Reloading while team 2002 is current must give 2002's empty list, not the flags still
		// held for 2001.
		DisabledClient.onUnPackageDisabled(app);
		assertFalse(DisabledClient.isDisabled(app, DisabledClient.dis_parts));
		app.getTeamInfo().setTeam_id(2001);
		// Back on 2001, the reload must find its list stored apart from 2002's, so the empty reply
		// did not overwrite it.
		DisabledClient.onUnPackageDisabled(app);
		assertTrue(DisabledClient.isDisabled(app, DisabledClient.dis_parts));
	}
}
