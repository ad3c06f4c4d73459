/*
 * Opens the revenue report on today's orders with the first two stored orders swapped. It checks
 * the due, received and outstanding totals. It also checks the outstanding amount on the day's
 * row.
 */
package com.lanvelin.order.record.revenue;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelin.order.record.TodayOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-REPORT-REVENUE: 营收 opens the revenue report: amount due, received and outstanding of today's finished orders, in total and on the day's row (255). */
@RunWith(RobolectricTestRunner.class)
public class RecordRevenueTest {

	@Test
	public void sumsRevenueOfFinishedOrders() throws Exception {
		Activity record = TodayOrders.openRecord(tables -> {
			// 9002 (50 outstanding) stored before 9001 (none): the day row adds both
			JSONArray orders = tables.getJSONArray("orders");
			// JSONArray.put with an index replaces that element, so the first order is held aside
			// to swap the two.
			Object first = orders.get(0);
			orders.put(0, orders.get(1)).put(1, first);
		});
		Screens.click(record, R.id.revenue_layout);
		Activity revenue = Screens.next(5000);
		// The outstanding total reaching 50 is taken as the sign that the report has loaded.
		Screens.waitFor(() -> "50".equals(TodayOrders.text(revenue, R.id.collect_charge_text)), 10000);
		Screens.show(revenue);
		// orders-today.json: 9001 due 300 received 300, 9002 due 200 received 150
		assertEquals("450", TodayOrders.text(revenue, R.id.real_money_text));
		assertEquals("500", TodayOrders.text(revenue, R.id.should_charge_text));
		assertEquals("50", TodayOrders.text(revenue, R.id.collect_charge_text));
		// the day's row (after the list's header and the chart)
		ListView list = (ListView) revenue.findViewById(R.id.data_list);
		// The position skips the header views plus one more row for the chart; getView is given no
		// recycled view, so the row is built fresh.
		View day = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		// The row must carry 50, the sum over both of the day's orders, whichever one is stored
		// first.
		assertEquals("50", ((TextView) day.findViewById(R.id.collect_text)).getText().toString());
	}
}
