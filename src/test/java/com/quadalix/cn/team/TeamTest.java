/*
 * Opens the team directory as the admin and checks that the top level shows 王强 and both
 * departments. It then enters 售后服务部 by list position and checks 张三 with his position. Finally it
 * opens his details and waits for his name, department and email. The positions depend on the
 * order of the server's team data.
 */
package com.quadalix.cn.team;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-TEAM-DIRECTORY: Personal → team shows the departments; 售后服务部 lists 张三, whose details (114) open from the row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TeamTest {

	@Test
	public void browseTeam() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.team_layout);
		Activity team = Screens.next(5000);
		String root = Screens.show(team);
		// The team screen's shown text is read without waiting, so the top level must be filled in
		// by the time the screen opens.
		assertTrue(root.contains("王强") && root.contains("售后服务部") && root.contains("销售部"));
		ListView list = (ListView) team.findViewById(R.id.data_list);
		list.performItemClick(null, 3, 0);                       // 售后服务部
		// A 300 ms pause so the department's members replace the top-level rows before the text is
		// read.
		Screens.waitFor(() -> false, 300);
		String depart = Screens.show(team);
		assertTrue(depart.contains("张三") && depart.contains("维修工程师"));
		list.performItemClick(null, 2, 0);                       // 张三
		Activity staff = Screens.next(5000);
		// Polled because the details arrive after the screen opens.
		assertTrue(Screens.waitFor(() -> {
			String shown = Screens.show(staff);
			return shown.contains("张三") && shown.contains("售后服务部") && shown.contains("zhangsan@example.com");
		}, 5000));
	}
}
