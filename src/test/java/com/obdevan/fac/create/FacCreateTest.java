/*
 * Adds a device through the + of 设备 with a name, a serial and a customer. It then checks that the
 * count rises from 2 to 3 and that the new row names its customer.
 */
package com.obdevan.fac.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelin.order.record.TodayOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-FAC-CREATE: the + of 设备 registers a device for a customer (247); the list then shows it (270, 271). */
@RunWith(RobolectricTestRunner.class)
public class FacCreateTest {

	@Test
	public void createdDeviceIsListed() throws Exception {
		Activity main = TodayOrders.openMain();
		TodayOrders.clickText(main, "设备");
		Activity fac = Screens.next(5000);
		Screens.waitFor(() -> "2".equals(TodayOrders.text(fac, R.id.paone_text)), 10000);
		Screens.click(fac, R.id.menu_image);
		Activity create = Screens.next(5000);
		Screens.type(create, R.id.name_edit, "螺杆空压机");
		Screens.type(create, R.id.serial_edit, "FAC-0100");
		Screens.type(create, R.id.cus_edit, "北京示例科技有限公司");
		Screens.click(create, R.id.submit_text);
		// The form finishing marks the save as done. The list count then shows whether the device
		// list was reloaded.
		assertTrue(Screens.waitFor(create::isFinishing, 10000));
		assertTrue(Screens.waitFor(() -> "3".equals(TodayOrders.text(fac, R.id.paone_text)), 10000));
		Screens.show(fac);
		// seek finds the view that carries the device name, and its parent is the row that also
		// holds cus_text.
		android.view.View row = (android.view.View) TodayOrders.seek(fac, "螺杆空压机").getParent();
		assertEquals("北京示例科技有限公司", ((android.widget.TextView) row.findViewById(R.id.cus_text)).getText().toString());
	}
}
