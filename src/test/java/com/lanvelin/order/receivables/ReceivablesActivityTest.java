/*
 * Opens a paid order, follows its amount row to the receipt list, and opens one payer's receipt.
 * It confirms the receipt through the ok button and its dialog. It then polls the text returned by
 * Screens.show until the confirmer's name appears.
 */
package com.lanvelin.order.receivables;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-RECEIVABLES-REVIEW: a paid order's receipts (306); confirming the unconfirmed receipt (308) shows who confirmed it (309). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ReceivablesActivityTest {

	@Test
	public void confirmReceipt() throws Exception {
		Activity main = SampleOrders.openMain();
		Activity detail = SampleOrders.openOrder(main, "净水器安装");
		SampleOrders.clickInRow(detail, R.id.data_list, "金额");
		Activity list = Screens.next(5000);
		// The payer's row showing up is taken as the sign that the receipt list has loaded.
		assertTrue(Screens.waitFor(() -> SampleOrders.find(list.findViewById(R.id.data_list), "张三") != null, 10000));
		Screens.show(list);
		SampleOrders.clickRow(list, R.id.data_list, "张三");
		Activity info = Screens.next(5000);
		// This wait is not asserted, so if the ok button never appears, the failure shows at the
		// click or at the final check.
		Screens.waitFor(() -> info.findViewById(R.id.ok_layout).isShown(), 10000);
		Screens.show(info);
		Screens.click(info, R.id.ok_layout);
		SampleOrders.clickInWindow(R.id.dialog_right_text);
		assertTrue(Screens.waitFor(() -> Screens.show(info).contains("王强"), 10000));
	}
}
