/*
 * Logs in as a non-admin user, opens the grab screen and switches it to list mode when needed. It
 * grabs one order through its row's grab button and expects the order to leave the list, then
 * finds it in that user's to-do list.
 */
package com.lanvelin.order.grab;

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

/** J-ORDER-GRAB: 张三 grabs an order of the grab pool from the list (189); it leaves the pool and shows in his 待办. */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest {

	@Test
	public void grabOpenOrder() {
		Activity main = Screens.openMain("13800000002", "user123");
		clickText(main.getWindow().getDecorView(), "抢单");
		Activity grab = Screens.next(5000);
		if (SystemConfig.getIntence(grab).getGrabOrder() == 0) {
			Screens.click(grab, R.id.pattern_image);            // map → list
		}
		ListView list = (ListView) grab.findViewById(R.id.data_list);
		Screens.waitFor(() -> rows(list).contains("打印机卡纸"), 10000);
		// grab 打印机卡纸 (189): it leaves the pool and becomes 张三's to-do
		row(list, "打印机卡纸").findViewById(R.id.grab_layout).performClick();
		// The success toast is awaited before the list is checked.
		Screens.waitFor(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The same list view is read again, so the row must disappear without the screen being
		// reopened.
		assertTrue(ShadowToast.getTextOfLatestToast(), Screens.waitFor(() -> !rows(list).contains("打印机卡纸"), 10000));
		grab.finish();
		clickText(main.getWindow().getDecorView(), "待办");
		Activity todo = Screens.next(5000);
		AdapterView<?> mine = (AdapterView<?>) todo.findViewById(R.id.data_list);
		assertTrue(rows(mine), Screens.waitFor(() -> rows(mine).contains("打印机卡纸"), 10000));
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
