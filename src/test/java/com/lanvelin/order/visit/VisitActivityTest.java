/*
 * Opens Home visits, picks a completed order, records a visit with a satisfaction choice and
 * feedback, and checks the recorded visit shows on the same screen.
 */
package com.lanvelin.order.visit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-VISIT: Home 回访 lists the completed order to visit (249); recording a visit (250) shows the opinion and feedback (251). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VisitActivityTest {

	@Test
	public void recordVisit() throws Exception {
		Activity main = SampleOrders.openMain();
		SampleOrders.clickText(main, "回访");
		Activity visit = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> SampleOrders.find(visit.findViewById(R.id.data_list), "净水器安装") != null, 10000));
		Screens.show(visit);
		SampleOrders.clickRow(visit, R.id.data_list, "净水器安装");
		Activity info = Screens.next(5000);
		// A condition that never holds makes this a plain one-second pause so the info screen
		// loads before its controls are used.
		Screens.waitFor(() -> false, 1000);
		Screens.show(info);
		// One satisfaction option must be chosen before the visit is created.
		Screens.click(info, R.id.degree_1_text);
		Screens.type(info, R.id.feed_back_edit, "师傅很专业");
		Screens.click(info, R.id.create_text);
		// The visit info section becoming visible shows the record was saved and the screen
		// switched from the form to the result.
		assertTrue(Screens.waitFor(() -> info.findViewById(R.id.visit_info_layout).isShown(), 10000));
		assertTrue(Screens.show(info).contains("师傅很专业"));
	}
}
