/*
 * Moves a sample order's appointment day from its detail menu: the change-time screen's date
 * picker is set, a reason is submitted, and the detail's list is polled for the new day.
 */
package com.lanvelin.order.reply;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.DatePicker;

import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-ORDER-CHANGE-TIME: the order's 预约时间 is moved to another day with a reason (188 type 1, 194); the detail shows the new day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StimeActivityTest {

	@Test
	public void moveStartTime() throws Exception {
		Activity main = SampleOrders.openMain();
		Activity detail = SampleOrders.openOrder(main, "空调不制冷");
		Screens.click(detail, R.id.menu_image);
		SampleOrders.clickInWindow(R.id.stime_layout);
		Activity stime = Screens.next(5000);
		Screens.click(stime, R.id.stime_layout);
		((DatePicker) SampleOrders.inWindow(R.id.data_picker)).updateDate(2027, 0, 20);
		// DatePicker months are zero-based, so month 0 set above is January; the list check below
		// expects month 01.
		SampleOrders.clickInWindow(R.id.menu_ok_text);
		// Unlike the other step tests, the screen to fill is the change-time screen already open,
		// not a fresh one from Screens.next.
		SampleOrders.submit(detail, stime, "客户出差，改期上门");
		// shownIn searches only the detail's own list for the formatted day, so a match elsewhere
		// on the screen does not count.
		assertTrue(Screens.waitFor(() -> SampleOrders.shownIn((AbsListView) detail.findViewById(R.id.data_list), "2027-01-20") != null, 10000));
	}
}
