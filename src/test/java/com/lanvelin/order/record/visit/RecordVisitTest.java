/*
 * Opens the visit report from the dashboard's evaluate tile and draws frames until the pie chart
 * has picked its first slice. It then checks that slice's label, share and order count, and that
 * its order is listed. Finally the date arrow must move the range back one day.
 */
package com.lanvelin.order.record.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lanvelin.order.record.TodayOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-REPORT-VISIT: 评价 opens the visit report: today's finished orders by visit result, the first slice's bills listed (255); the date arrow moves the range. */
@RunWith(RobolectricTestRunner.class)
public class RecordVisitTest {

	@Test
	public void splitsFinishedOrdersByVisit() throws Exception {
		Activity record = TodayOrders.openRecord();
		Screens.click(record, R.id.evaluate_layout);
		Activity visit = Screens.next(5000);
		// The pie chart picks its first slice when its sweep animation ends, which runs while the screen
		// is drawn; Robolectric draws no frames by itself, so the test draws them.
		Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		Screens.waitFor(() -> {
			// Drawing inside the condition means every poll of waitFor renders one frame before
			// checking.
			visit.getWindow().getDecorView().draw(new Canvas(frame));
			return "1单".equals(TodayOrders.text(visit, R.id.item_size_text));
		}, 10000);
		Screens.show(visit);
		// orders-today.json: of the finished 9001 (visited, very satisfied) and 9002 (not assessed), the first slice is 9001
		assertEquals("满意任务\t50%", TodayOrders.text(visit, R.id.item_status_text));
		assertEquals("1单", TodayOrders.text(visit, R.id.item_size_text));
		assertNotNull(TodayOrders.seek(visit, "空调不制冷"));
		Screens.click(visit, R.id.last_image);
		Calendar day = Calendar.getInstance();
		// Calendar.add rolls over month and year, so on the first of a month this gives the
		// previous month's last day.
		day.add(Calendar.DATE, -1);
		assertEquals("昨日(" + new SimpleDateFormat("yyyy.MM.dd").format(day.getTime()) + ")", TodayOrders.text(visit, R.id.date_text));
	}
}
