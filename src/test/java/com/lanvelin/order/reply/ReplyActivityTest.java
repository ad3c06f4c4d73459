/*
 * Posts a follow-up on a sample order from its detail through the reply screen and checks the text
 * appears under the detail's reply tab once it reloads.
 */
package com.lanvelin.order.reply;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-ORDER-REPLY: a follow-up posted on an order (194) shows in the order's reply tab (196). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ReplyActivityTest {

	@Test
	public void postFollowUp() throws Exception {
		Activity main = SampleOrders.openMain();
		Activity detail = SampleOrders.openOrder(main, "空调不制冷");
		Screens.click(detail, R.id.reply_layout);
		SampleOrders.submit(detail, Screens.next(5000), "明天上午上门复查");
		// The reply tab loads asynchronously, so the wait polls the whole shown text of the detail
		// rather than one list.
		Screens.click(detail, R.id.reply_text);
		assertTrue(Screens.waitFor(() -> Screens.show(detail).contains("明天上午上门复查"), 10000));
	}
}
