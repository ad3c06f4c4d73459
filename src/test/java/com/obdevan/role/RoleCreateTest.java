/*
 * Logs in as the admin and reaches the role list through Personal and the team manager entry. It
 * creates a role with a name, a remark and one right from the rights list, then waits for the new
 * role to appear in the role list, which is still open.
 */
package com.obdevan.role;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-ROLE-CREATE: from the team manager the admin creates a role with a right (244); the role list (243) shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class RoleCreateTest {

	@Test
	public void createRole() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.team_m_layout);
		Activity roles = Screens.next(5000);
		// The default role 员工 must already be listed, so the later contains check runs against a
		// loaded list.
		assertTrue(Screens.show(roles).contains("员工"));
		Screens.click(roles, R.id.menu_image);
		Activity create = Screens.next(5000);
		Screens.type(create, R.id.name_edit, "外勤主管");
		Screens.type(create, R.id.remark_edit, "管理外勤人员");
		ListView rights = (ListView) create.findViewById(R.id.data_list);
		// performItemClick with a null view only runs the list's item-click listener for position
		// 3; no row view is needed.
		rights.performItemClick(null, 3, 0);                     // 分派任务
		Screens.click(create, R.id.create_text);
		assertTrue(Screens.waitFor(create::isFinishing, 5000));
		// roles is the earlier activity, still alive, so Screens.show reads its current views
		// after the list refreshes.
		assertTrue(Screens.waitFor(() -> Screens.show(roles).contains("外勤主管"), 5000));
	}
}
