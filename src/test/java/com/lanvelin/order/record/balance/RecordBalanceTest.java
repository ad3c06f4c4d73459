/*
 * Starts the server on today's orders, then builds the balance screen directly with an intent
 * covering today. It triggers a refresh on the screen's list and checks the received total and
 * which orders are listed.
 */
package com.lanvelin.order.record.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.lanvelin.order.record.RecordData;
import com.lanvelin.order.record.TodayOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;
import com.quadalix.view.list.RefreshListView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J-REPORT-BALANCE: the bills of today with money received, and their total, from the stored orders (255). */
@RunWith(RobolectricTestRunner.class)
public class RecordBalanceTest {

	@Test
	public void listsBillsWithMoneyReceived() throws Exception {
		// Called only for its effects, the started server and the login; the returned screen is
		// not used.
		TodayOrders.openMain();
		// Orphan: nothing in the source starts RecordBalanceActivity, so it is built here with the
		// extras its logic reads (today's range, as RecordLogic passes them to its sibling screens).
		Activity balance = Robolectric.buildActivity(RecordBalanceActivity.class, today(RecordBalanceActivity.class)).setup().get();
		((RefreshListView) balance.findViewById(R.id.data_list)).onRefreshHeadView();   // pull to refresh
		// This wait is not asserted; if the total never reaches 450, the assertEquals below
		// reports the value actually shown.
		Screens.waitFor(() -> "450".equals(TodayOrders.text(balance, R.id.balance_text)), 10000);
		Screens.show(balance);
		// orders-today.json: 9001 received 300, 9002 received 150; 9003 none
		assertEquals("450", TodayOrders.text(balance, R.id.balance_text));
		assertNotNull(TodayOrders.seek(balance, "空调不制冷"));
		assertNotNull(TodayOrders.seek(balance, "水泵漏水"));
		// seek scrolls every shown list before returning null, so this checks the whole list, not
		// just the visible rows.
		assertNull(TodayOrders.seek(balance, "电梯异响"));
	}

	private static Intent today(Class<?> screen) {
		// Midnight today in the default time zone; dividing by 1000 drops the milliseconds that
		// set leaves in place.
		Calendar day = Calendar.getInstance();
		day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
		long stime = day.getTimeInMillis() / 1000;
		// The intent names the screen through the app package, and etime is stime + 86399, the
		// last second of the same day; the record data is a fresh RecordData.
		return new Intent().setClassName("com.quadalix.service", screen.getName()).putExtra("type", 1).putExtra("stime", stime)
				.putExtra("etime", stime + 86399).putExtra("record_data", new RecordData());
	}
}
