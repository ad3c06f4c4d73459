/*
 * Opens the commission screen from the Personal tab and checks a settled sample order and an
 * amount show once the list loads.
 */
package com.lanvelin.order.royalty;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-ROYALTY: Personal 提成 lists my settled income per order for the period (304). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RoyaltyActivityTest {

	@Test
	public void myIncomeThisPeriod() throws Exception {
		Activity main = SampleOrders.openMain();
		Screens.click(main, R.id.personal_layout);
		SampleOrders.clickText(main, "提成");
		Activity royalty = Screens.next(5000);
		// The list loads asynchronously, so the wait polls the whole window for the order title
		// before reading the screen.
		assertTrue(Screens.waitFor(() -> SampleOrders.find(royalty.getWindow().getDecorView(), "净水器安装") != null, 10000));
		String shown = Screens.show(royalty);
		// A substring check over all shown text: any shown text containing 30 satisfies it.
		assertTrue(shown.contains("30"));
	}
}
