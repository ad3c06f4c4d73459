/*
 * Opens a customer card from Home, adds a contact through the card's menu and create screen, hands
 * the result back to the card, and checks the new contact's name appears in the card's contacts
 * tab.
 */
package com.obdevan.ctt.create;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-CTT-CREATE: a contact added from the customer card shows in its contacts (290 -> 278). */
@RunWith(RobolectricTestRunner.class)
public class CttCreateTest {

	@Test
	public void addsContact() {
		Activity cus = tile(Screens.openMain("13800000001", "admin123"), "客户");
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("北京示例科技有限公司\n"), 10000));
		// Clicks the customer row found above, which opens its card.
		rows(cus.getWindow().getDecorView(), "北京示例科技有限公司");
		Activity info = Screens.next(5000);
		Screens.click(info, R.id.menu_image);
		// The popup opened by the menu image holds the create-contact item.
		menu(R.id.create_ctt_text);
		Activity create = Screens.next(5000);
		Screens.type(create, R.id.name_edit, "周工");
		Screens.type(create, R.id.phone_edit, "13900000088");
		Screens.click(create, R.id.create_text);
		// Without handing the result back, the card would not refresh its contacts.
		back(info, create);
		// Switches the card to its contacts tab, which is polled for the new name below.
		Screens.click(info, R.id.ctt_text);
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), null).contains("周工\n"), 10000));
	}
}
