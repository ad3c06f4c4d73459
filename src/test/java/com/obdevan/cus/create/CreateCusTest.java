/*
 * Drives the customer screen from the Home tile. It waits for the seeded list, opens the create
 * form from the menu and saves a customer with one contact, then checks the list and the contacts
 * tab of the new customer's card.
 */
package com.obdevan.cus.create;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-CUS-CREATE: a customer created with a first contact shows in the list and on its card (289 -> 171, 278). */
@RunWith(RobolectricTestRunner.class)
public class CreateCusTest {

	@Test
	public void createsCustomerWithContact() {
		Activity cus = tile(Screens.openMain("13800000001", "admin123"), "客户");
		// The trailing newline makes the check match a whole row, so a longer name that only
		// starts with this one would not pass.
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("北京示例科技有限公司\n"), 10000));
		Screens.click(cus, R.id.menu_image);
		menu(R.id.create_cus_layout);
		Activity create = Screens.next(5000);
		Screens.type(create, R.id.name_edit, "上海新客户有限公司");
		Screens.type(create, R.id.ctt_name_edit, "刘主任");
		Screens.type(create, R.id.phone_edit, "13900000077");
		Screens.click(create, R.id.create_text);
		assertTrue(Screens.waitFor(create::isFinishing, 10000));
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("上海新客户有限公司\n"), 10000));
		// Given a name, rows clicks that row, and that opens the customer's card.
		rows(cus.getWindow().getDecorView(), "上海新客户有限公司");
		Activity info = Screens.next(5000);
		Screens.click(info, R.id.ctt_text);
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), null).contains("刘主任\n"), 10000));
	}
}
