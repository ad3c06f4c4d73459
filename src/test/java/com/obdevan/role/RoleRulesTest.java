/*
 * Feeds a role list in JSON straight into RolePackage, then uses RoleClient to check what the
 * parsed roles decide: rights, the set of users an order view covers, the order type and whether
 * the cached role-order row is still valid. The steps build on one another because the team info's
 * role id, department and admin flag are changed in place on the same TeamApplication.
 */
package com.obdevan.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talbenor.data.TeamApplication;

/** Role list parsing and the right and data-scope rules that every module's screens check. */
@RunWith(RobolectricTestRunner.class)
public class RoleRulesTest {

	@Test
	public void parsedRolesDecideRightsAndScope() {
		TeamApplication app = (TeamApplication) RuntimeEnvironment.getApplication();
		// The entry with rid 9 lacks utime and the other fields and is left out of the list, as
		// the next assertion shows; its percent-encoded rname comes back decoded from getRname.
		RolePackage.getInstance(app).onRevGetTeamRoleList("{\"role_info_list\":["
				+ "{\"rid\":7,\"rname\":\"%E5%AE%A2%E6%9C%8D\",\"is_default\":0,\"data_type\":1,\"utime\":10,\"remark\":\"\","
				+ "\"customer_mgr_type\":0,\"contacts_type\":0,\"rights_list\":[{\"rights\":1},{\"rights\":8}],\"dep_list\":[{\"dep_id\":30}]},"
				+ "{\"rid\":8,\"rname\":\"x\",\"is_default\":1,\"data_type\":2,\"utime\":11,\"remark\":\"\","
				+ "\"customer_mgr_type\":0,\"contacts_type\":0,\"rights_list\":[{\"rights\":2}]},"
				+ "{\"rid\":9,\"rname\":\"no utime\"}]}");
		assertEquals(Arrays.asList(7, 8), app.getRoleData().getRoleList());
		assertEquals("客服", app.getRoleData().getRoleMap(7).getRname());

		// An unknown role id falls back to the role marked default.
		app.getUserInfo().setUser_id(101);
		app.getTeamInfo().setUser_role_id(99);
		// Role 99 is not in the list, so onGetRole returns rid 8, the entry with is_default 1; its
		// rights_list then decides the two checks below.
		assertEquals(8, RoleClient.onGetRole(app).getRid());
		assertTrue(RoleClient.isRoleManage(app, RoleClient.manage_order));
		assertFalse(RoleClient.isRoleManage(app, RoleClient.create_order));
		assertFalse(RoleClient.isRoleRecord(app));
		ArrayList<Integer> users = new ArrayList<>();
		// With role 8, whose data_type is 2, getRoleUser fills in only the current user, 101.
		RoleClient.getRoleUser(app, users);
		assertEquals(Arrays.asList(101), users);

		// Own department (with its sub-department) plus the role's extra department, no duplicates.
		app.getTeamInfo().setUser_role_id(7);
		app.getTeamInfo().setDep_id(10);
		app.getDepartData().getDepartMap(10).addDepartList(20);
		app.getDepartData().getDepartMap(10).addStaffList(101);
		app.getDepartData().getDepartMap(20).addStaffList(102);
		app.getDepartData().getDepartMap(30).addStaffList(103);
		app.getDepartData().getDepartMap(30).addStaffList(101);
		RoleClient.getRoleUser(app, users);
		// Role 7 adds department 30 to the user's department 10 and its sub-department 20. The
		// staff are 101 in department 10, 102 in department 20, and 103 and again 101 in
		// department 30, which collapse to 102, 101, 103. The list is refilled rather than
		// appended to, since it held [101] before.
		assertEquals(Arrays.asList(102, 101, 103), users);
		// The type is 2 for this non-admin role and becomes 1 once is_admin is set below.
		assertEquals(2, RoleClient.getOrderType(app));
		assertTrue(RoleClient.isRoleRecord(app));

		// An admin sees every order.
		app.getTeamInfo().setIs_admin(1);
		assertEquals(1, RoleClient.getOrderType(app));

		// The cached orders stay valid only while role id, role time and admin flag are as saved.
		assertFalse(RoleClient.isRoleOrder(app));
		// The saved values 101, 7, 10 and 1 equal the current user, role id, role utime and admin
		// flag, so the row matches.
		app.getSQLiteHelper().insertRoleOrder(app, 0, 101, 7, 10, 1);
		assertTrue(RoleClient.isRoleOrder(app));
		// Moving role 7's utime from 10 to 12 no longer matches the saved 10.
		app.getRoleData().getRoleMap(7).setUtime(12);
		assertFalse(RoleClient.isRoleOrder(app));
	}
}
