/*
 * Opens the new-order trend from the dashboard's add tile and checks that the dashboard passed its
 * record data along. It then checks the total created today and the single template's count and
 * share.
 */
package com.lanvelin.order.record.create;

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

/** J-REPORT-NEW-ORDERS: 添加 opens the new-order trend: today's created orders in total and per template (198 sync). */
@RunWith(RobolectricTestRunner.class)
public class RecordAddTest {

	@Test
	public void countsOrdersCreatedToday() throws Exception {
		Activity record = TodayOrders.openRecord();
		Screens.click(record, R.id.add_layout);
		Activity add = Screens.next(5000);
		// the dashboard hands on its record data, as it does to the other reports
		assertNotNull(add.getIntent().getParcelableExtra("record_data"));
		// Four here against three on the dashboard: this report also counts the cancelled order as
		// created today.
		Screens.waitFor(() -> "4".equals(TodayOrders.text(add, R.id.order_add_text)), 10000);
		Screens.show(add);
		// orders-today.json: 9001-9004 all created today from the template 维修工单
		assertEquals("4", TodayOrders.text(add, R.id.order_add_text));
		// The template's row is the parent of the TextView holding its name.
		View row = (View) TodayOrders.seek(add, "维修工单").getParent();
		assertEquals("4", ((TextView) row.findViewById(R.id.size_text)).getText().toString());
		// One template holding all 4 of the 4 orders gives 4 / 4 = 100%.
		assertEquals("100%", ((TextView) row.findViewById(R.id.rate_text)).getText().toString());
	}
}
