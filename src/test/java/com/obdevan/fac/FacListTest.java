/*
 * Opens the 设备 screen as the admin and checks its three counts, both stored devices and the
 * no-warranty filter. openFac is package-visible so that other tests in this package can reuse the
 * same opening steps.
 */
package com.obdevan.fac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lanvelin.order.record.TodayOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-FAC-LIST: the Home tile 设备 lists the stored devices (270, 271) with the three type counts, and a type filter narrows the list. */
@RunWith(RobolectricTestRunner.class)
public class FacListTest {

	@Test
	public void listsAndFiltersDevices() throws Exception {
		Activity fac = openFac();
		// data.json: 中央空调主机 (warranty ended 2024-12-31) and 冷却水泵 (no warranty)
		assertEquals("2", TodayOrders.text(fac, R.id.paone_text));
		assertEquals("1", TodayOrders.text(fac, R.id.medical_text));
		assertEquals("1", TodayOrders.text(fac, R.id.no_warranty_text));
		assertNotNull(TodayOrders.seek(fac, "中央空调主机"));
		assertNotNull(TodayOrders.seek(fac, "冷却水泵"));
		// Filtering to no warranty drops 中央空调主机 and keeps 冷却水泵.
		Screens.click(fac, R.id.no_warranty_layout);
		assertNull(TodayOrders.seek(fac, "中央空调主机"));
		assertNotNull(TodayOrders.seek(fac, "冷却水泵"));
	}

	/** Logs in as the admin and opens 设备, its devices loaded. */
	static Activity openFac() throws Exception {
		Activity main = TodayOrders.openMain();
		TodayOrders.clickText(main, "设备");
		Activity fac = Screens.next(5000);
		// paone_text reaching 2 marks both devices as loaded. The result is not asserted here, so
		// a slow load fails later at the count checks instead.
		Screens.waitFor(() -> "2".equals(TodayOrders.text(fac, R.id.paone_text)), 10000);
		Screens.show(fac);
		return fac;
	}
}
