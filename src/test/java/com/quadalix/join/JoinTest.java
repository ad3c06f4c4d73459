/*
 * Drives the admin's message tab to a pending join request and accepts it into a department chosen
 * in the picker. It then checks both the request list and the team directory. The tall screen
 * qualifier gives the list views room to lay out more rows at once.
 */
package com.quadalix.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.obdevan.CrmScreens;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-JOIN-REVIEW: the admin accepts 孙七's pending join request into a department picked in the picker (258 → 259, 112); the request goes and 孙七 joins the team directory. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class JoinTest {

	@Test
	public void acceptRequest() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.click(main, R.id.msg_layout);
		Screens.click(main, R.id.join_layout);
		Activity join = Screens.next(5000);
		assertTrue(Screens.show(join).contains("孙七"));
		ListView list = (ListView) join.findViewById(R.id.data_list);
		// Only the position, 1, reaches the list's item click listener here, since no row view is
		// passed and the id is 0.
		list.performItemClick(null, 1, 0);
		Activity info = Screens.next(5000);
		Screens.show(info);
		Screens.click(info, R.id.dep_text);
		Activity pick = Screens.next(5000);
		CrmScreens.rows(pick.getWindow().getDecorView(), "示例服务队");   // the picker opens on the root; into it
		ListView deps = (ListView) pick.findViewById(R.id.data_list);
		// A new row view for the first department is built from the adapter and its select image
		// clicked, so the pick goes through the adapter's own listener even if no row is laid out.
		deps.getAdapter().getView(0, null, deps).findViewById(R.id.item_select_image).performClick();
		CrmScreens.back(info, pick);
		// The picked name must be back on the info screen once the picker has closed.
		assertEquals("售后服务部", CrmScreens.text(info, R.id.dep_text));
		Screens.type(info, R.id.position_edit, "技术员");
		Screens.click(info, R.id.add_layout);
		// The info screen finishing is taken as the sign that the accept went through.
		assertTrue(Screens.waitFor(info::isFinishing, 5000));
		// The condition never holds, so this only lets the 1500 run out before the list is
		// reopened.
		Screens.waitFor(() -> false, 1500);
		Screens.click(main, R.id.join_layout);
		// Reopened, the list must no longer hold the accepted request.
		assertFalse(Screens.show(Screens.next(5000)).contains("孙七"));
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.team_layout);
		Activity directory = Screens.next(5000);
		CrmScreens.rows(directory.getWindow().getDecorView(), "售后服务部");   // into the picked department
		String team = Screens.show(directory);
		// Both the applicant and the position typed earlier must appear among the department's
		// rows.
		assertTrue(team.contains("孙七") && team.contains("技术员"));
	}
}
