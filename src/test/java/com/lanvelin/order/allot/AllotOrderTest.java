/*
 * Logs in as the admin and opens the dispatch screen from a Home tile. It assigns one order to a
 * user through the user picker and releases another to the grab pool. It then reopens the dispatch
 * screen to see both orders gone, and checks that the grab screen lists the released one.
 */
package com.lanvelin.order.allot;

import static com.lanvelin.order.OrderScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import org.talbenor.system.SystemConfig;
import org.robolectric.shadows.ShadowToast;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-ORDER-DISPATCH: the admin assigns one dispatch-pool order to a handler (189) and releases another to the grab pool (190 type 3); the pool empties and 抢单 offers the released one. */
@RunWith(RobolectricTestRunner.class)
public class AllotOrderTest {

	@Test
	public void dispatchAndReleaseOrders() {
		Activity main = Screens.openMain("13800000001", "admin123");
		clickText(main.getWindow().getDecorView(), "待派");
		Activity allot = Screens.next(5000);
		// Which mode the screen opens in depends on a SystemConfig value, so the toggle is tapped
		// only when that value is 0.
		if (SystemConfig.getIntence(allot).getGrabOrder() == 0) {
			Screens.click(allot, R.id.pattern_image);           // map → list
		}
		ListView list = (ListView) allot.findViewById(R.id.data_list);
		Screens.waitFor(() -> rows(list).contains("冷库温度过高") && rows(list).contains("监控画面黑屏"), 10000);
		// assign 监控画面黑屏 to 张三 of 售后服务部 (SetUserActivity, 189 type 1)
		row(list, "监控画面黑屏").findViewById(R.id.set_executor_layout).performClick();
		// The picker is walked in two steps, department then user, and each tap waits for its row
		// to appear.
		Activity users = Screens.next(5000);
		tap(users, "售后服务部");
		tap(users, "张三");
		Screens.click(users, R.id.submit_text);
		Screens.waitFor(users::isFinishing, 10000);
		// The latest toast is also the failure message, so a refusal shows the text the app
		// displayed.
		assertTrue(ShadowToast.getTextOfLatestToast(), "派单成功".equals(ShadowToast.getTextOfLatestToast()));
		// release 冷库温度过高 to the grab pool (190 type 3)
		row(list, "冷库温度过高").findViewById(R.id.set_grab_layout).performClick();
		Screens.waitFor(() -> "设为抢单成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(ShadowToast.getTextOfLatestToast(), "设为抢单成功".equals(ShadowToast.getTextOfLatestToast()));
		// The first dispatch screen is finished before the Home tile is tapped again.
		allot.finish();
		// the server's dispatch pool (198 type 3) is empty now; 抢单 offers the released order
		clickText(main.getWindow().getDecorView(), "待派");
		Activity again = Screens.next(5000);
		// A fixed two-second pause replaces a condition, because an emptied list gives nothing to
		// wait for.
		Screens.waitFor(() -> false, 2000);
		String left = rows((ListView) again.findViewById(R.id.data_list));
		assertTrue(left, !left.contains("冷库温度过高") && !left.contains("监控画面黑屏"));
		again.finish();
		clickText(main.getWindow().getDecorView(), "抢单");
		ListView pool = (ListView) Screens.next(5000).findViewById(R.id.data_list);
		assertTrue(Screens.waitFor(() -> rows(pool).contains("冷库温度过高"), 10000));
	}

	/**
	 * Returns null when no row shows the text; the findViewById on that result then throws.
	 */
	private static View row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (find(v, text) != null) {
				return v;
			}
		}
		return null;
	}
}
