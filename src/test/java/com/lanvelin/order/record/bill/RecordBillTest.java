/*
 * Opens the finished-order report from the dashboard's complete tile. It checks the total finished
 * count, the time text, and that each handler's row shows one order.
 */
package com.lanvelin.order.record.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanvelin.order.record.TodayOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-REPORT-BILLS: 完成 opens the finished-order report: today's finished orders in total and per handler (255). */
@RunWith(RobolectricTestRunner.class)
public class RecordBillTest {

	@Test
	public void countsFinishedOrdersPerHandler() throws Exception {
		Activity record = TodayOrders.openRecord();
		Screens.click(record, R.id.complete_layout);
		Activity bill = Screens.next(5000);
		// This wait is not asserted; the assertions below report the values actually shown.
		Screens.waitFor(() -> "2".equals(TodayOrders.text(bill, R.id.order_all_text)), 10000);
		Screens.show(bill);
		// orders-today.json: 9001 (张三) and 9002 (李四) finished, each an hour after its start
		assertEquals("2", TodayOrders.text(bill, R.id.order_all_text));
		// Both finished orders took one hour, so their time comes out as 1小时.
		assertEquals("1小时", TodayOrders.text(bill, R.id.order_rate_text));
		for (String name : new String[] { "张三", "李四" }) {
			// A handler's row is the parent of the TextView holding the name, and that row's
			// order_text holds the count.
			View row = (View) TodayOrders.seek(bill, name).getParent();
			assertNotNull(name, row);
			assertEquals(name, "1", ((TextView) row.findViewById(R.id.order_text)).getText().toString());
		}
	}
}
