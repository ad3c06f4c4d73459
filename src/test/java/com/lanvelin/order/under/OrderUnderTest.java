/*
 * Logs in as a different user from the other order tests and checks the to-do list shows only the
 * order waiting on that user, reading list rows through the OrderScreens helpers.
 */
package com.lanvelin.order.under;

import static com.lanvelin.order.OrderScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-ORDER-TODO: 张三 opens 待办 from Home and sees only the orders waiting on him (198). */
@RunWith(RobolectricTestRunner.class)
public class OrderUnderTest {

	@Test
	public void todoListsMyPendingOrders() {
		// These credentials pick the user whose pending orders the assertion below expects.
		Activity main = Screens.openMain("13800000002", "user123");
		clickText(main.getWindow().getDecorView(), "待办");
		Activity todo = Screens.next(5000);
		AdapterView<?> rows = (AdapterView<?>) todo.findViewById(R.id.data_list);
		// The wait's result is ignored; the assertion below reports the shown rows when it fails.
		Screens.waitFor(() -> rows(rows).contains("净水器漏水"), 10000);
		String shown = rows(rows);
		// 张三 handles order 3 (待接受); order 1 is his too, but waits in the dispatch pool
		assertTrue(shown, shown.contains("净水器漏水") && !shown.contains("冷库温度过高") && !shown.contains("扶梯运行异响"));
	}
}
