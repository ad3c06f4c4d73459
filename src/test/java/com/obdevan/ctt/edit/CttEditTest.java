/*
 * Opens a contact from a customer card, renames it through the edit screen and checks both the
 * contact card and the customer card show the new name; then deletes it, returns results down the
 * chain, and checks a customer card opened again shows no contacts.
 */
package com.obdevan.ctt.edit;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J-CTT-EDIT: an edited contact shows its new name on the contact card (264 -> 263), a deleted one leaves the contacts of the customer (280 -> 278). */
@RunWith(RobolectricTestRunner.class)
public class CttEditTest {

	@Test
	public void editsAndDeletesContact() {
		Activity cus = tile(Screens.openMain("13800000001", "admin123"), "客户");
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("北京示例科技有限公司\n"), 10000));
		rows(cus.getWindow().getDecorView(), "北京示例科技有限公司");
		Activity info = Screens.next(5000);
		Screens.click(info, R.id.ctt_text);
		// With a click target, rows returns the marker only once that row exists, so this wait
		// both waits for the contacts and opens the contact.
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), "陈经理").contains("clicked"), 10000));
		Activity ctt = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> text(ctt, R.id.phone_text).contains("13900000001"), 10000));
		Screens.click(ctt, R.id.edit_text);
		Activity edit = Screens.next(5000);
		Screens.type(edit, R.id.name_edit, "陈总");
		Screens.click(edit, R.id.create_text);
		back(ctt, edit);
		// The contact card shows the new name only after back has handed it the edit result.
		assertTrue(Screens.waitFor(() -> "陈总".equals(text(ctt, R.id.ctt_text)), 10000));
		// The customer card behind also shows the new name without being reopened.
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), null).contains("陈总\n"), 10000));
		Screens.click(ctt, R.id.edit_text);
		Activity delete = Screens.next(5000);
		Screens.click(delete, R.id.delete_text);
		// Deletion needs the confirm dialog's right button, read from the dialog Robolectric
		// recorded last.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		back(ctt, delete);
		// The results go back in order: delete screen to contact card, then contact card to
		// customer card.
		back(info, ctt);
		info.finish();                                     // the open card keeps its rows; a card opened again has none
		// Clicking the customer row on the still open list opens a fresh card.
		rows(cus.getWindow().getDecorView(), "北京示例科技有限公司");
		Activity again = Screens.next(5000);
		Screens.click(again, R.id.ctt_text);
		// The empty-contacts text is the only row the fresh card lists.
		assertTrue(Screens.waitFor(() -> rows(again.getWindow().getDecorView(), null).contains("暂无联系人\n"), 10000));
	}
}
