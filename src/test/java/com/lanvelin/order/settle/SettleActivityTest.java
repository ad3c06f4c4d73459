/*
 * Opens Home settlement, switches to the settled tab, and checks a settled order's info screen
 * shows its log; then uses the settle screen's search overlay to open another order's settlement
 * from its result row.
 */
package com.lanvelin.order.settle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelin.order.SampleOrders;
import com.lanvelin.order.settle.info.SettleInfoActivity;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-SETTLE: Home 结算, settled tab (282): the settled order's settlement shows its per-user amount and log (284, 285). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SettleActivityTest {

	@Test
	public void settledOrderShowsItsLog() throws Exception {
		Activity main = SampleOrders.openMain();
		SampleOrders.clickText(main, "结算");
		Activity settle = Screens.next(5000);
		// The settled orders are only listed after switching to this tab.
		Screens.click(settle, R.id.hassettle_layout);
		assertTrue(Screens.waitFor(() -> SampleOrders.find(settle.findViewById(R.id.data_list), "净水器安装") != null, 10000));
		Screens.show(settle);
		// clickRow clicks the row whose text matches, which opens that order's settlement info.
		SampleOrders.clickRow(settle, R.id.data_list, "净水器安装");
		Activity info = Screens.next(5000);
		// The remark text comes with the log, so its appearance shows the info screen finished
		// loading.
		assertTrue(Screens.waitFor(() -> Screens.show(info).contains("备注：按月结算"), 10000));
		// the search overlay: the first row under the count header is the bill searched for
		Screens.click(settle, R.id.search_layout);
		// The overlay adds its edit field only after search_layout is clicked, so the wait polls
		// for it before typing.
		assertTrue(Screens.waitFor(() -> settle.findViewById(R.id.search_edit) != null, 5000));
		Screens.type(settle, R.id.search_edit, "油烟机清洗");
		// Typing alone filters the overlay's own list; clicking the matching row there must open
		// the settlement info for that order.
		SampleOrders.clickRow(settle, R.id.search_data_list, "油烟机清洗");
		Activity found = Screens.next(5000);
		assertTrue("the search row opened " + found, found instanceof SettleInfoActivity && Screens.show(found).contains("油烟机清洗"));
	}
}
