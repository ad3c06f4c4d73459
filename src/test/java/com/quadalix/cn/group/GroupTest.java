/*
 * Admin journey through group chats. It creates a group with one colleague from the department
 * picker, renames it from the group info screen, adds a second colleague through the member grid
 * and then leaves the group. The group list is checked after each change. The group info activity
 * stays open across the steps and is reused, while openGroups opens a fresh list each time.
 */
package com.quadalix.cn.group;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-GROUP-MANAGE: from Personal the user creates a group chat with 张三 (119), renames it (129), adds 李四 (121) and leaves it (124). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class GroupTest {

	@Test
	public void createRenameLeave() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Activity groups = openGroups(main);
		Screens.click(groups, R.id.create_text);
		Activity create = Screens.next(5000);
		ListView staff = (ListView) create.findViewById(R.id.depart_data_list);
		// In the picker, a tap on a department opens it, so the same position 0 then selects that
		// department's first person.
		staff.performItemClick(null, 0, 0);                      // 售后服务部
		staff.performItemClick(null, 0, 0);                      // 张三
		Screens.click(create, R.id.create_group_text);
		Activity chat = Screens.next(5000);                      // the new group's chat
		Screens.show(chat);
		Screens.click(chat, R.id.user_info_text);
		Activity info = Screens.next(5000);
		Screens.click(info, R.id.group_name_layout);
		Activity name = Screens.next(5000);
		Screens.type(name, R.id.group_edit, "售后小组");
		Screens.click(name, R.id.group_save_text);
		assertTrue(Screens.waitFor(name::isFinishing, 5000));
		// The count in parentheses is 2 here, for the creator and 张三, and becomes 3 once 李四 is
		// added.
		assertTrue(Screens.show(openGroups(main)).contains("售后小组(2)"));
		GridView members = (GridView) info.findViewById(R.id.data_grid);
		members.performItemClick(null, 2, 0);                    // the add tile after the two members
		Activity add = Screens.next(5000);
		ListView more = (ListView) add.findViewById(R.id.depart_data_list);
		more.performItemClick(null, 1, 0);                       // 销售部
		more.performItemClick(null, 0, 0);                       // 李四
		Screens.click(add, R.id.create_group_text);
		assertTrue(Screens.waitFor(add::isFinishing, 5000));
		assertTrue(Screens.show(openGroups(main)).contains("售后小组(3)"));
		// info is still the screen opened from the new chat, and its drop_out button leaves the
		// group.
		Screens.click(info, R.id.drop_out_text);
		// After leaving, no row of the new list may contain the group name.
		assertFalse(Screens.show(openGroups(main)).contains("售后小组"));
	}

	private static Activity openGroups(Activity main) {
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.group_layout);
		return Screens.next(5000);
	}
}
