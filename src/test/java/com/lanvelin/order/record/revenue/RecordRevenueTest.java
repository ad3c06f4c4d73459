package com.lanvelin.order.record.revenue;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lanvelin.order.record.TodayOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-REPORT-REVENUE: 营收 opens the revenue report: amount due, received and outstanding of today's finished orders (255). */
@RunWith(RobolectricTestRunner.class)
public class RecordRevenueTest {

	@Test
	public void sumsRevenueOfFinishedOrders() throws Exception {
		Activity record = TodayOrders.openRecord();
		Screens.click(record, R.id.revenue_layout);
		Activity revenue = Screens.next(5000);
		Screens.waitFor(() -> "50".equals(TodayOrders.text(revenue, R.id.collect_charge_text)), 10000);
		Screens.show(revenue);
		// orders-today.json: 9001 due 300 received 300, 9002 due 200 received 150
		assertEquals("450", TodayOrders.text(revenue, R.id.real_money_text));
		assertEquals("500", TodayOrders.text(revenue, R.id.should_charge_text));
		assertEquals("50", TodayOrders.text(revenue, R.id.collect_charge_text));
	}
}
