package com.lanvelin.order.receivables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J-RECEIVABLES-REVIEW: a paid order's receipts (306); confirming the unconfirmed receipt (308) shows who confirmed it (309).
 * A confirm that the server refuses (308), as 张三 revoked the receipt meanwhile, ends the wait too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ReceivablesActivityTest {

	@Test
	public void confirmReceipt() throws Exception {
		Activity main = SampleOrders.openMain();
		Activity detail = SampleOrders.openOrder(main, "净水器安装");
		SampleOrders.clickInRow(detail, R.id.data_list, "金额");
		Activity list = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> SampleOrders.find(list.findViewById(R.id.data_list), "张三") != null, 10000));
		Screens.show(list);
		SampleOrders.clickRow(list, R.id.data_list, "张三");
		Activity info = Screens.next(5000);
		Screens.waitFor(() -> info.findViewById(R.id.ok_layout).isShown(), 10000);
		Screens.show(info);
		Screens.click(info, R.id.ok_layout);
		SampleOrders.clickInWindow(R.id.dialog_right_text);
		assertTrue(Screens.waitFor(() -> Screens.show(info).contains("王强"), 10000));
		// 空调不制冷's receipt, through 立即收款's list: 张三 revokes it on his phone while 王强 has it open, then 王强 confirms it
		Activity other = SampleOrders.openOrder(main, "空调不制冷");
		SampleOrders.clickInRow(other, R.id.data_list, "立即收款");
		Activity pay = Screens.next(5000);
		Screens.click(pay, R.id.receivables_info_layout);
		Activity otherList = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> SampleOrders.find(otherList.findViewById(R.id.data_list), "张三") != null, 10000));
		SampleOrders.clickRow(otherList, R.id.data_list, "张三");
		ReceivablesInfoActivity refused = (ReceivablesInfoActivity) Screens.next(5000);
		assertTrue(Screens.waitFor(() -> refused.findViewById(R.id.ok_layout).isShown(), 10000));
		assertEquals(10000, Screens.send("13800000002", "user123", 308, "{\"log_id\":8101,\"type\":2,\"remark\":\"\"}").getInt("result"));
		Screens.click(refused, R.id.ok_layout);
		SampleOrders.clickInWindow(R.id.dialog_right_text);
		assertTrue(Screens.waitFor(() -> !refused.isShowing(), 10000));
	}
}
