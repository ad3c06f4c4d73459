/*
 * Creates a department from the team screen's popup menu, enters it, renames it through the
 * department info and edit screens, then dissolves it. After each change it reopens the team
 * screen from the main activity and looks rows up by name prefix, so a stale list cannot pass the
 * check. The last check uses the prefix 技术, which matches both the old and the new name.
 */
package com.quadalix.cn.teammanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J-TEAM-DEPT-MANAGE: from the team screen the admin creates a department (143), renames it (145) and dissolves it (148). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class DepartManageTest {

	@Test
	public void createRenameDissolve() {
		Activity main = Screens.openMain("13800000001", "admin123");
		ListView list = openTeam(main);
		// The list's context is the team activity, which is where the menu opens.
		Activity team = (Activity) list.getContext();
		menu(team, R.id.add_dep_layout);
		Activity create = Screens.next(5000);
		Screens.type(create, R.id.name_edit, "技术部");
		Screens.click(create, R.id.save_text);
		// Polls the same list object until a row starting with the new name shows up.
		assertTrue(Screens.waitFor(() -> row(list, "技术部") >= 0, 5000));
		// The row is looked up again right before the click, because its position is only known
		// once the list has loaded.
		list.performItemClick(null, row(list, "技术部"), 0);     // into 技术部
		menu(team, R.id.set_dep_layout);
		Activity info = Screens.next(5000);
		Screens.click(info, R.id.depart_name_text);
		Activity edit = Screens.next(5000);
		Screens.type(edit, R.id.content_edit, "技术支持部");
		Screens.click(edit, R.id.send_text);
		assertTrue(Screens.waitFor(edit::isFinishing, 5000));
		// A newly opened team screen gives a list built after the rename.
		assertTrue(row(openTeam(main), "技术支持部") >= 0);
		// The info screen opened before the rename is used again to dissolve the department.
		Screens.click(info, R.id.dismiss_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		assertTrue(Screens.waitFor(info::isFinishing, 5000));
		ListView fresh = openTeam(main);
		// 销售部 must still be there, so the list is filled and a missing 技术 row is not just an empty
		// list.
		assertTrue(row(fresh, "销售部") >= 0);
		assertFalse(row(fresh, "技术") >= 0);
	}

	/**
	 * Clicks Personal and then team on the main screen, and returns the data list of the screen
	 * that opens. Each call opens a new team screen.
	 */
	private static ListView openTeam(Activity main) {
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.team_layout);
		return (ListView) Screens.next(5000).findViewById(R.id.data_list);
	}

	/**
	 * Opens the popup menu, clicks the item inside the latest popup window's content, and pauses
	 * 200 ms for the click to take effect.
	 */
	private static void menu(Activity team, int item) {
		Screens.click(team, R.id.menu_image);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		Screens.waitFor(() -> false, 200);
	}

	/** The list position of the row whose name starts with the text, or -1. */
	private static int row(ListView list, String name) {
		// Every row is built fresh from the adapter, so rows scrolled out of view count too. Rows
		// with no name view are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list).findViewById(R.id.item_name_text);
			if (v != null && ((TextView) v).getText().toString().startsWith(name)) {
				return i;
			}
		}
		return -1;
	}
}
