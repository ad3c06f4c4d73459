/*
 * Records three payments against one order through the pay screen. Each round opens it from the
 * order's 立即收款 row, types an amount into the popup editor, saves, submits, and hands the pay
 * screen's result back to the detail. After the first payment the detail must show the new
 * received total; after the other two, received equals due and the pay row is gone.
 */
package com.lanvelin.order.receivables;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;

import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J-ORDER-COLLECT-PAYMENT: 立即收款 on an order with 300 due and 100 received records 50 more (307); the detail shows 150 received;
 * then 99.9 and exactly the 50.1 left are taken and the order is paid up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ReceivablesPayActivityTest {

	@Test
	public void collectPartOfTheDue() throws Exception {
		Activity main = SampleOrders.openMain();
		Activity detail = SampleOrders.openOrder(main, "空调不制冷");
		SampleOrders.clickInRow(detail, R.id.data_list, "立即收款");
		Activity pay = Screens.next(5000);
		Screens.show(pay);
		Screens.click(pay, R.id.money_layout);
		((android.widget.EditText) SampleOrders.inWindow(R.id.content_edit)).setText("50");
		SampleOrders.clickInWindow(R.id.save_text);
		Screens.click(pay, R.id.submit_text);
		assertTrue(Screens.waitFor(pay::isFinishing, 10000));
		// Hands the finished pay screen's result to the detail, the same step the loop repeats
		// after each payment.
		SampleOrders.returnTo(detail, pay);
		// 100 already received plus the 50 just entered gives ￥150.00.
		assertTrue(Screens.waitFor(() -> SampleOrders.shownIn((AbsListView) detail.findViewById(R.id.data_list), "￥150.00") != null, 10000));

		// then 99.9 and exactly the 50.1 left (300 - 249.9 is 50.099999999999994 in doubles): both are taken, the order is paid up
		for (String amount : new String[] { "99.9", "50.1" }) {
			SampleOrders.clickInRow(detail, R.id.data_list, "立即收款");
			Activity next = Screens.next(5000);
			Screens.click(next, R.id.money_layout);
			((android.widget.EditText) SampleOrders.inWindow(R.id.content_edit)).setText(amount);
			SampleOrders.clickInWindow(R.id.save_text);
			Screens.click(next, R.id.submit_text);
			// The failure message includes the latest toast text, showing what the pay screen
			// reported if it stayed open.
			assertTrue(amount + ": " + ShadowToast.getTextOfLatestToast(), Screens.waitFor(next::isFinishing, 10000));
			SampleOrders.returnTo(detail, next);
		}
		// 150 + 99.9 + 50.1 reaches the 300 due, and the 立即收款 row must no longer be listed.
		assertTrue(Screens.waitFor(() -> SampleOrders.shownIn((AbsListView) detail.findViewById(R.id.data_list), "￥300.00") != null
				&& SampleOrders.shownIn((AbsListView) detail.findViewById(R.id.data_list), "立即收款") == null, 10000));
	}
}
