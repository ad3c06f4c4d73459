/*
 * Drives the reminder flow through the shared screen helpers: a reminder day is set on one sample
 * order from its detail screen, then the Home reminder list is opened, the due reminder of another
 * order is closed, and the test checks it moves to the closed tab and the set one shows under the
 * plan tab. Every step waits on an asynchronous screen or list change before the next one, because
 * each lookup needs views the step before produced.
 */
package com.lanvelin.order.remind;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;

import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J-ORDER-REMIND: a reminder is set on 热水器漏水 from its detail (274 type 1); Home 提醒 (272/273) plans it, lists
 * the due one of 空调不制冷, and closing that (274 type 2) moves it to the closed tab with who closed it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RemindActivityTest {

	@Test
	public void setAndCloseReminders() throws Exception {
		Activity main = SampleOrders.openMain();
		Activity detail = SampleOrders.openOrder(main, "热水器漏水");
		Screens.click(detail, R.id.notice_btn);
		Activity set = Screens.next(5000);
		Screens.click(set, R.id.time_text);
		((DatePicker) SampleOrders.inWindow(R.id.data_picker)).updateDate(2027, 0, 20);
		// DatePicker months are zero-based, so month 0 in the call above is January, which is why
		// the plan-tab check at the end expects month 01 in the shown day.
		SampleOrders.clickInWindow(R.id.menu_ok_text);
		Screens.click(set, R.id.submit_text);
		// The set screen finishing is the only sign that the reminder was submitted; the Home
		// checks below depend on it.
		assertTrue(Screens.waitFor(set::isFinishing, 10000));

		SampleOrders.clickText(main, "提醒");
		Activity remind = Screens.next(5000);
		View list = remind.findViewById(R.id.data_list);
		assertTrue(Screens.waitFor(() -> SampleOrders.find(list, "空调不制冷") != null, 10000));
		View row = SampleOrders.find(list, "空调不制冷");
		// find returns the matching TextView deep inside a row, so climb to the list's direct
		// child so that close_layout is looked up only within that one row.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.close_layout).performClick();
		assertTrue(Screens.waitFor(() -> SampleOrders.find(list, "空调不制冷") == null, 10000));
		// Clicked on the activity rather than on a row; the wait below expects the closed order
		// back in the same list, so this switches the list to its closed tab.
		Screens.click(remind, R.id.close_layout);
		assertTrue(Screens.waitFor(() -> SampleOrders.find(list, "空调不制冷") != null, 5000));
		assertTrue(Screens.show(remind).contains("王强"));
		Screens.click(remind, R.id.plan_layout);
		assertTrue(Screens.waitFor(() -> SampleOrders.find(list, "热水器漏水") != null, 5000));
		assertTrue(Screens.show(remind).contains("2027-01-20"));
	}
}
