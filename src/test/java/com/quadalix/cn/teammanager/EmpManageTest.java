/*
 * Adds a member from the team screen's popup menu. It first saves without a phone number to see
 * the prompt, then saves with a phone and position. Next it opens the new member's details and
 * info screens to change the position, reopens the team list to read the row's position text, and
 * deletes the member from the info screen. Each check reopens the team screen, so it reads data
 * loaded after the change.
 */
package com.quadalix.cn.teammanager;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

/** J-TEAM-EMP-MANAGE: the admin adds a staff member (144), opens the details (114), changes the position (146) and deletes the member (147). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class EmpManageTest {

	@Test
	public void addEditDelete() {
		Activity main = Screens.openMain("13800000001", "admin123");
		ListView list = openTeam(main);
		Activity team = (Activity) list.getContext();
		Screens.click(team, R.id.menu_image);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_user_layout).performClick();
		Activity create = Screens.next(5000);
		Screens.type(create, R.id.name_edit, "周八");
		Screens.click(create, R.id.save_text);
		// Saving with only a name must keep the screen open and show the missing-phone toast.
		assertEquals("请输入成员手机号", ShadowToast.getTextOfLatestToast());
		Screens.type(create, R.id.account_edit, "13700000008");
		Screens.type(create, R.id.position_edit, "工程师");
		Screens.click(create, R.id.save_text);
		// The second save has all fields filled, so the screen must finish.
		assertTrue(Screens.waitFor(create::isFinishing, 5000));
		list = openTeam(main);
		// The new member is found by exact name, because list positions shift as members are
		// added.
		list.performItemClick(null, row(list, "周八"), 0);
		Activity staff = Screens.next(5000);
		Screens.click(staff, R.id.set_text);
		Activity info = Screens.next(5000);
		Screens.click(info, R.id.position_text);
		Activity edit = Screens.next(5000);
		Screens.type(edit, R.id.content_edit, "高级工程师");
		Screens.click(edit, R.id.send_text);
		assertTrue(Screens.waitFor(edit::isFinishing, 5000));
		list = openTeam(main);
		// The row is built afresh from the adapter of a newly opened list, so its position text
		// comes from the reloaded data.
		View row = list.getAdapter().getView(row(list, "周八"), null, list);
		assertTrue(((TextView) row.findViewById(R.id.item_position_text)).getText().toString().equals("高级工程师"));
		// The info screen opened before the edit is used again to delete the member.
		Screens.click(info, R.id.delete_text);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		assertTrue(Screens.waitFor(info::isFinishing, 5000));
		// A newly opened team list must no longer hold a row named 周八.
		assertFalse(row(openTeam(main), "周八") >= 0);
	}

	/**
	 * Each call opens a new team screen from the main screen and returns its data list.
	 */
	private static ListView openTeam(Activity main) {
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.team_layout);
		return (ListView) Screens.next(5000).findViewById(R.id.data_list);
	}

	/** The list position of the row whose name is the text, or -1. */
	private static int row(ListView list, String name) {
		// The name must match exactly, unlike the prefix match in DepartManageTest, so a longer
		// name that only starts with the text is not found. Every row is built fresh, and rows
		// without a name view are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list).findViewById(R.id.item_name_text);
			if (v != null && ((TextView) v).getText().toString().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
