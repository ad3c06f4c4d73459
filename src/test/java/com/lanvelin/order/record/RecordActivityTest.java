/*
 * Opens the report dashboard on today's orders, with one extra statistics field added to the first
 * template. It checks the four headline figures and the template group's task count. It also
 * checks that a row's two statistics fields sit on one line in field order.
 */
package com.lanvelin.order.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-REPORT-DASHBOARD: 报表 shows today's new, completed, revenue and visited figures computed from the stored orders (255). */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

	/**
	 * The added field sets is_stat to 1 and sort to 4, which puts it after the template's existing
	 * statistics field.
	 */
	@Test
	public void sumsTodaysOrders() throws Exception {
		// 维修工单 gets a second statistics field, 工时, after 维修类型
		Activity record = TodayOrders.openRecord(tables -> tables.getJSONArray("order_templates").getJSONObject(0)
				.getJSONArray("fields_info_list").put(new JSONObject("{fid: 4, fname: '工时', ftype: 3, default_text: '', selectable: '',"
				+ " is_need: 0, is_receipt: 0, show_money: 0, alter_price: 0, is_stat: 1, sort: 4}")));
		Screens.show(record);
		// orders-today.json: 9001-9003 new today (9004 cancelled); 9001 and 9002 completed with 300 + 150 received; 9001 visited
		assertEquals("3", TodayOrders.text(record, R.id.add_text));
		assertEquals("2", TodayOrders.text(record, R.id.complete_text));
		// 450 is the 300 plus 150 received on the two completed orders.
		assertEquals("450", TodayOrders.text(record, R.id.revenue_text));
		assertEquals("1", TodayOrders.text(record, R.id.evaluate_text));
		// The group title carries the 3 orders new today, so the cancelled order is left out here
		// as well.
		assertTrue(TodayOrders.seek(record, "维修工单（任务：3）") != null);
		// a statistics row holds the template's fields in order, side by side: 维修类型 left of 工时
		int[] first = new int[2], second = new int[2];
		// getLocationOnScreen fills the array as x then y; equal y values mean one line, and a
		// smaller x means further left.
		TodayOrders.seek(record, "维修类型").getLocationOnScreen(first);
		TodayOrders.seek(record, "工时").getLocationOnScreen(second);
		assertEquals("same line", first[1], second[1]);
		assertTrue("维修类型 left of 工时", first[0] < second[0]);
	}
}
