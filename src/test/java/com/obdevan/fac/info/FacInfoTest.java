/*
 * Opens a device card from the 设备 list and checks its stored fields. It also checks that the name
 * line sits at or below the top of the card's list, and that the orders tab lists the order on
 * this device. openInfo is public so that other tests, such as FacEditTest, start from the same
 * loaded card.
 */
package com.obdevan.fac.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lanvelin.order.record.TodayOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-FAC-DETAIL: a device row opens its card with the stored details (186) and, on the orders tab, its related orders (202). */
@RunWith(RobolectricTestRunner.class)
public class FacInfoTest {

	@Test
	public void showsDeviceAndItsOrders() throws Exception {
		Activity info = openInfo("中央空调主机");
		// data.json facility 1; orders-today.json: 9001 空调不制冷 is on it
		assertEquals("格力", TodayOrders.text(info, R.id.brand_text));
		assertEquals("张三", TodayOrders.text(info, R.id.owner_id_text));
		assertEquals("售后服务部", TodayOrders.text(info, R.id.did_text));
		assertEquals("北京示例科技有限公司", TodayOrders.text(info, R.id.cus_text));
		// the card's first line, the device's name, is not cut off above the list
		int[] name = new int[2], list = new int[2];
		info.findViewById(R.id.name_text).getLocationInWindow(name);
		info.findViewById(R.id.data_list).getLocationInWindow(list);
		// Window y grows downward, so a name y smaller than the list's top means the name starts
		// above the list. The failure message prints both values.
		assertTrue(name[1] + " above " + list[1], name[1] >= list[1]);
		Screens.click(info, R.id.bill_text);
		assertTrue(Screens.waitFor(() -> TodayOrders.seek(info, "空调不制冷") != null, 10000));
	}

	/** Logs in as the admin, opens 设备 and the row of this device; returns its card once 186 has filled it. */
	public static Activity openInfo(String name) throws Exception {
		Activity main = TodayOrders.openMain();
		TodayOrders.clickText(main, "设备");
		Activity fac = Screens.next(5000);
		Screens.waitFor(() -> TodayOrders.seek(fac, name) != null, 10000);
		ListView list = (ListView) fac.findViewById(R.id.data_list);
		View row = TodayOrders.seek(fac, name);
		int pos = list.getPositionForView(row);
		// getChildAt counts visible children only: with position 5 and first visible position 3,
		// the row is child 2.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, 0);
		Activity info = Screens.next(5000);
		// The model text GMV-500 marks the card as filled before it is returned.
		Screens.waitFor(() -> "GMV-500".equals(TodayOrders.text(info, R.id.model_text)), 10000);
		Screens.show(info);
		return info;
	}
}
