/*
 * Starts the server on today's orders and builds the parts screen directly with today's range. It
 * refreshes the screen's list and checks the quantity and the price on the row of the one part
 * used.
 */
package com.lanvelin.order.record.parts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

/** J-REPORT-PARTS: the parts used by today's orders, per part and in total, from the stored orders (255) and parts (241). */
@RunWith(RobolectricTestRunner.class)
public class RecordPartsTest {

	@Test
	public void sumsPartsUsedToday() throws Exception {
		// Called only for its effects, the started server and the login; the returned screen is
		// not used.
		TodayOrders.openMain();
		// Orphan: nothing in the source starts RecordPartsActivity, so it is built here with the
		// extras its logic reads (today's range, as RecordLogic passes them to its sibling screens).
		Calendar day = Calendar.getInstance();
		// Midnight today in the default time zone; the division by 1000 drops the milliseconds
		// that set leaves in place.
		day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
		long stime = day.getTimeInMillis() / 1000;
		// etime is stime + 86399, the last second of the same day.
		Intent intent = new Intent().setClassName("com.quadalix.service", RecordPartsActivity.class.getName()).putExtra("type", 1)
				.putExtra("stime", stime).putExtra("etime", stime + 86399).putExtra("record_data", new RecordData());
		Activity parts = Robolectric.buildActivity(RecordPartsActivity.class, intent).setup().get();
		((RefreshListView) parts.findViewById(R.id.data_list)).onRefreshHeadView();   // pull to refresh
		// The part's name appearing signals that the refreshed data arrived; the wait is not
		// asserted, so a missing row fails at getParent below.
		Screens.waitFor(() -> TodayOrders.seek(parts, "压缩机") != null, 10000);
		Screens.show(parts);
		// orders-today.json: 9001 used 2 压缩机 (data.json part 1, 800 a piece)
		View row = (View) TodayOrders.seek(parts, "压缩机").getParent();
		// The fixture's 2 pieces of the one part used.
		assertEquals("2", ((TextView) row.findViewById(R.id.parts_text)).getText().toString());
		// The price shown is the unit price, 800, not 2 × 800 = 1600.
		assertEquals("￥800.00", ((TextView) row.findViewById(R.id.price_text)).getText().toString());
	}
}
