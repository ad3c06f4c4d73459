/*
 * Settles an unsettled completed order from the settlement list through its edit screen, hands the
 * result back to the list, and checks the order and its amount show under the settled tab.
 */
package com.lanvelin.order.settle.edit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-SETTLE-EDIT: an unsettled completed order is settled from 结算 (283); it then shows under the settled tab (282). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SettleEditActivityTest {

	@Test
	public void settleCompletedOrder() throws Exception {
		Activity main = SampleOrders.openMain();
		SampleOrders.clickText(main, "结算");
		Activity settle = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> SampleOrders.find(settle.findViewById(R.id.data_list), "油烟机清洗") != null, 10000));
		SampleOrders.clickRow(settle, R.id.data_list, "油烟机清洗");
		Activity edit = Screens.next(5000);
		// A condition that never holds makes this a plain two-second pause so the edit screen can
		// load before typing; the result is ignored.
		Screens.waitFor(() -> false, 2000);
		Screens.show(edit);
		Screens.type(edit, R.id.remark_edit, "按方案结算");
		Screens.click(edit, R.id.create_text);
		// The edit screen finishing is the sign the settlement was created.
		assertTrue(Screens.waitFor(edit::isFinishing, 10000));
		// Hands the edit screen's result to the list, which the test environment does not do by
		// itself.
		SampleOrders.returnTo(settle, edit);
		Screens.click(settle, R.id.hassettle_layout);
		assertTrue(Screens.waitFor(() -> SampleOrders.find(settle.findViewById(R.id.data_list), "油烟机清洗") != null, 10000));
		// The substring is looked for over all shown text of the settle screen.
		assertTrue(Screens.show(settle).contains("20.00"));
	}
}
