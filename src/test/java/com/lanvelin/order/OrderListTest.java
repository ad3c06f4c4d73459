/*
 * Logs in as the admin, opens the all-orders list from a Home tile and checks that a status tab
 * filters its rows. Row text is read through the list's adapter with OrderScreens.rows, so rows
 * that are off screen still count.
 */
package com.lanvelin.order;

import static com.lanvelin.order.OrderScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-ORDER-LIST: the admin opens 全部任务 from Home; the team's orders arrive (198) and the status tabs split them. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	@Test
	public void listShowsOrdersByStatus() {
		Activity main = Screens.openMain("13800000001", "admin123");
		clickText(main.getWindow().getDecorView(), "全部任务");
		Activity list = Screens.next(5000);
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.data_list);
		// Rows fill in only after the server reply arrives, so the test waits for one known title
		// before it reads the adapter.
		Screens.waitFor(() -> rows(rows).contains("网络故障"), 10000);
		String shown = rows(rows);
		assertTrue(shown, shown.contains("冷库温度过高") && shown.contains("扶梯运行异响"));
		// After the tab click the same AdapterView is read again: one title must stay and another
		// must be gone.
		Screens.click(list, R.id.complete_layout);
		shown = rows(rows);
		assertTrue(shown, shown.contains("网络故障") && !shown.contains("扶梯运行异响"));
	}
}
