/*
 * Uses SampleOrders to start with the sample orders and open an executing order's detail. It
 * changes the handler through the menu's executor entry and the user picker, hands the picker's
 * result back to the detail, and checks that the process view names the new user. The qualifier
 * gives a tall screen, so more list rows are attached at once.
 */
package com.lanvelin.order.edit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-ORDER-REASSIGN: the handler of the executing order is changed to 张三 (188 type 4, 194); the detail shows 张三 as handler. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class UserEditActivityTest {

	@Test
	public void changeHandler() throws Exception {
		Activity main = SampleOrders.openMain();
		Activity detail = SampleOrders.openOrder(main, "空调不制冷");
		Screens.click(detail, R.id.menu_image);
		SampleOrders.clickInWindow(R.id.executor_layout);
		Activity users = Screens.next(5000);
		Screens.waitFor(() -> false, 1000);
		Screens.show(users);
		// The three rows are clicked in turn by their text, and clickRow scrolls to any row that
		// is not yet attached.
		SampleOrders.clickRow(users, R.id.data_list, "王强");
		SampleOrders.clickRow(users, R.id.data_list, "售后服务部");
		SampleOrders.clickRow(users, R.id.data_list, "张三");
		Screens.show(users);
		Screens.click(users, R.id.submit_text);
		assertTrue(Screens.waitFor(users::isFinishing, 10000));
		// The picker's result code and data reach the detail only through this call.
		SampleOrders.returnTo(detail, users);
		Screens.click(detail, R.id.proce_text);
		assertTrue(Screens.waitFor(() -> Screens.show(detail).contains("张三"), 10000));
	}
}
