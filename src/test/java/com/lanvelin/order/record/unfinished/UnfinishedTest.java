/*
 * Opens the unfinished-order report from the dashboard's today tile. For each handler row, it
 * checks the open count and the completed count.
 */
package com.lanvelin.order.record.unfinished;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanvelin.order.record.TodayOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-REPORT-UNFINISHED: 今天 opens the unfinished-order report: open orders per handler from the synced orders (198). */
@RunWith(RobolectricTestRunner.class)
public class UnfinishedTest {

	@Test
	public void countsOpenOrdersPerHandler() throws Exception {
		Activity record = TodayOrders.openRecord();
		Screens.click(record, R.id.today_layout);
		Activity unfinished = Screens.next(5000);
		// A handler row appearing is taken as the sign that the report has loaded.
		Screens.waitFor(() -> TodayOrders.seek(unfinished, "张三") != null, 10000);
		Screens.show(unfinished);
		// orders-today.json: 张三 finished 9001 today and still handles 9003; 李四 finished 9002 (his 9004 is cancelled)
		assertEquals("1", cell(unfinished, "张三", R.id.surplus_text));
		assertEquals("1", cell(unfinished, "张三", R.id.complete_text));
		// The cancelled order is not counted as open, so this row shows 0.
		assertEquals("0", cell(unfinished, "李四", R.id.surplus_text));
		assertEquals("1", cell(unfinished, "李四", R.id.complete_text));
	}

	private static String cell(Activity a, String name, int id) {
		// The row is the parent of the TextView holding the name, and both counts are read from it
		// by id.
		View row = (View) TodayOrders.seek(a, name).getParent();
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
