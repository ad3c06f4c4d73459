package com.lanvelin.order.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-REPORT-DASHBOARD: 报表 shows today's new, completed, revenue and visited figures computed from the stored orders (255). */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

	@Test
	public void sumsTodaysOrders() throws Exception {
		Activity record = TodayOrders.openRecord();
		Screens.show(record);
		// orders-today.json: 9001-9003 new today (9004 cancelled); 9001 and 9002 completed with 300 + 150 received; 9001 visited
		assertEquals("3", TodayOrders.text(record, R.id.add_text));
		assertEquals("2", TodayOrders.text(record, R.id.complete_text));
		assertEquals("450", TodayOrders.text(record, R.id.revenue_text));
		assertEquals("1", TodayOrders.text(record, R.id.evaluate_text));
		assertTrue(TodayOrders.seek(record, "维修工单（任务：3）") != null);
	}
}
