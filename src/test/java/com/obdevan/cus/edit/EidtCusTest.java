/*
 * Opens the seeded customer's card from the list and renames it through the edit screen. It checks
 * the new name on the card at once and in the list after the refresh. It then deletes the customer
 * from the same edit screen and checks that both the card and the list row go away.
 */
package com.obdevan.cus.edit;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J-CUS-EDIT: a renamed customer shows its new name on the card and in the list, and a deleted one leaves the list (180, 181). */
@RunWith(RobolectricTestRunner.class)
public class EidtCusTest {

	@Test
	public void renamesAndDeletesCustomer() {
		Activity cus = tile(Screens.openMain("13800000001", "admin123"), "客户");
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("北京示例科技有限公司\n"), 10000));
		rows(cus.getWindow().getDecorView(), "北京示例科技有限公司");
		Activity info = Screens.next(5000);
		// The owner text appearing marks the card as loaded before its menu is used.
		assertTrue(Screens.waitFor(() -> "王强".equals(text(info, R.id.belong_text)), 10000));
		Screens.click(info, R.id.menu_image);
		menu(R.id.edit_text);
		Activity edit = Screens.next(5000);
		Screens.type(edit, R.id.name_edit, "北京示例科技股份公司");
		Screens.click(edit, R.id.create_text);
		back(info, edit);
		// No wait is used here: when back returns, the card is expected to show the new name
		// already.
		assertTrue("北京示例科技股份公司".equals(text(info, R.id.name_text)));
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("北京示例科技股份公司\n"), 10000));
		Screens.click(info, R.id.menu_image);
		menu(R.id.edit_text);
		Activity delete = Screens.next(5000);
		Screens.click(delete, R.id.delete_text);
		// Deletion asks for confirmation, and the dialog's right button confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		back(info, delete);
		assertTrue(info.isFinishing());
		assertTrue(Screens.waitFor(() -> !rows(cus.getWindow().getDecorView(), null).contains("北京示例科技股份公司\n"), 10000));
	}
}
