/*
 * Writes two follow-ups on the seeded customer's card and checks both on its replies tab. It then
 * opens the card again from the list and checks that the first follow-up shows there too. The
 * second card is a new activity, so the reply it shows was loaded when it opened.
 */
package com.obdevan.cus.reply;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-CUS-FOLLOWUP: a follow-up written on a customer shows on its card and comes back from the server when the card is opened again (315, 316). */
@RunWith(RobolectricTestRunner.class)
// A tall screen: the reply rows show their text only once the list has laid them out (InfoReplyAdapter).
@Config(qualifiers = "h2000dp")
public class CusReplyTest {

	@Test
	public void addsFollowUp() {
		Activity cus = tile(Screens.openMain("13800000001", "admin123"), "客户");
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("北京示例科技有限公司\n"), 10000));
		rows(cus.getWindow().getDecorView(), "北京示例科技有限公司");
		Activity info = Screens.next(5000);
		Screens.click(info, R.id.reply_layout);
		Activity reply = Screens.next(5000);
		Screens.type(reply, R.id.content_edit, "客户要求下周上门保养");
		Screens.click(reply, R.id.submit_text);
		back(info, reply);
		// A second follow-up in the same visit shows beside the first, not in its place.
		Screens.click(info, R.id.reply_layout);
		Activity second = Screens.next(5000);
		Screens.type(second, R.id.content_edit, "已约好周三上门");
		Screens.click(second, R.id.submit_text);
		back(info, second);
		// reply_text switches the card to its replies list, where both texts must be present
		// together.
		Screens.click(info, R.id.reply_text);
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), null).contains("客户要求下周上门保养\n")
				&& rows(info.getWindow().getDecorView(), null).contains("已约好周三上门\n"), 3000));
		// The list screen stays open under the card, so its row can be clicked again to open a
		// second card.
		rows(cus.getWindow().getDecorView(), "北京示例科技有限公司");
		Activity again = Screens.next(5000);
		Screens.click(again, R.id.reply_text);
		assertTrue(Screens.waitFor(() -> rows(again.getWindow().getDecorView(), null).contains("客户要求下周上门保养\n"), 10000));
	}
}
