/*
 * Admin journey that renames an existing role and then deletes it. Two helpers carry the
 * navigation: openRoles reaches the role list from Personal and waits for rows, and openRole finds
 * a row by its name_text and opens that role's edit screen. After each save or delete, the test
 * waits for the edit screen to finish before it checks the role list.
 */
package com.obdevan.role.edit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J-ROLE-EDIT: the admin renames the role 仓管员 (246), then deletes it (245); the role list follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class RoleEditTest {

	@Test
	public void renameAndDelete() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Activity roles = openRoles(main);
		Activity edit = openRole(roles, "仓管员");
		Screens.type(edit, R.id.name_edit, "备件管理员");
		Screens.click(edit, R.id.create_text);
		assertTrue(Screens.waitFor(edit::isFinishing, 5000));
		assertTrue(Screens.waitFor(() -> Screens.show(roles).contains("备件管理员"), 5000));
		edit = openRole(roles, "备件管理员");
		ListView list = (ListView) edit.findViewById(R.id.data_list);
		// Selects the last position of the rights list and idles 300 ms for layout before the
		// delete button is clicked.
		list.setSelection(list.getAdapter().getCount() - 1);
		Screens.waitFor(() -> false, 300);
		Screens.click(edit, R.id.delete_text);
		// The delete asks for confirmation in a dialog, and dialog_right_text confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		assertTrue(Screens.waitFor(edit::isFinishing, 5000));
		// openRoles is called again to get a freshly opened list screen.
		assertFalse(Screens.show(openRoles(main)).contains("备件管理员"));
	}

	private static Activity openRoles(Activity main) {
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.team_m_layout);
		Activity roles = Screens.next(5000);
		Screens.waitFor(() -> ((ListView) roles.findViewById(R.id.data_list)).getCount() > 0, 5000);
		return roles;
	}

	private static Activity openRole(Activity roles, String name) {
		ListView list = (ListView) roles.findViewById(R.id.data_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a new row for each position, so rows outside
			// the visible area are matched too.
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.name_text)).getText().toString().equals(name)) {
				list.performItemClick(row, i, 0);
				return Screens.next(5000);
			}
		}
		// Reached only when no row's name_text equals name exactly.
		throw new AssertionError("no role " + name);
	}
}
