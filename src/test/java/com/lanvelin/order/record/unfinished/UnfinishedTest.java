package com.lanvelin.order.record.unfinished;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lanvelin.order.record.TodayOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J-REPORT-UNFINISHED: 今天 opens the unfinished-order report: open orders per handler from the synced orders (198).
 * When 张三 finishes his open order on his phone, a pull on the report brings his row up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class UnfinishedTest {

	@Test
	public void countsOpenOrdersPerHandler() throws Exception {
		// 9003 has 张三's step only, so his finishing it (191) completes the order
		Activity record = TodayOrders.openRecord(tables -> {
			JSONArray orders = tables.getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				if (orders.getJSONObject(i).getInt("bill_id") == 9003) {
					orders.getJSONObject(i).getJSONArray("proce_user_list").remove(1);
				}
			}
		});
		Screens.click(record, R.id.today_layout);
		Activity unfinished = Screens.next(5000);
		Screens.waitFor(() -> TodayOrders.seek(unfinished, "张三") != null, 10000);
		Screens.show(unfinished);
		// orders-today.json: 张三 finished 9001 today and still handles 9003; 李四 finished 9002 (his 9004 is cancelled)
		assertEquals("1", cell(unfinished, "张三", R.id.surplus_text));
		assertEquals("1", cell(unfinished, "张三", R.id.complete_text));
		assertEquals("0", cell(unfinished, "李四", R.id.surplus_text));
		assertEquals("1", cell(unfinished, "李四", R.id.complete_text));
		JSONObject done = Screens.send("13800000002", "user123", 191, "{\"bill_id\":9003,\"type\":1,\"curr_sort\":1,\"handle_str\":\"\",\"sign_pic\":\"\"}");
		assertEquals(10000, done.getInt("result"));
		pull((AbsListView) unfinished.findViewById(R.id.data_list));
		assertTrue(Screens.waitFor(() -> "0".equals(cell(unfinished, "张三", R.id.surplus_text)), 10000));
		assertEquals("2", cell(unfinished, "张三", R.id.complete_text));
	}

	/** Scrolls the list to its top and pulls it down as a finger does, far enough to refresh. */
	private static void pull(AbsListView list) {
		list.setSelection(0);
		Screens.waitFor(() -> false, 200);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 100; y <= 1000; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1010, 0));
		Screens.waitFor(() -> false, 200);
	}

	private static String cell(Activity a, String name, int id) {
		View row = (View) TodayOrders.seek(a, name).getParent();
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
