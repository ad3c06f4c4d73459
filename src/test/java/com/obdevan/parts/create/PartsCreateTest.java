/*
 * Creates a part with a name, serial and unit but no price, picking the first class, then opens a
 * stock-in form's parts picker. It checks that the new part is listed there with its serial and a
 * price of 0.00.
 */
package com.obdevan.parts.create;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-PARTS-CATALOG-CREATE: a new part (223) appears in the parts picker of a stock-in form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class PartsCreateTest {

	@Test
	public void createsPart() {
		Activity parts = openParts();
		Screens.click(parts, R.id.menu_image);
		popup().findViewById(R.id.create_layout).performClick();
		Activity create = Screens.next(15000);
		Screens.type(create, R.id.name_edit, "冷凝器");
		Screens.type(create, R.id.serial_edit, "C0003");
		Screens.type(create, R.id.unit_edit, "台");
		Screens.type(create, R.id.price_edit, "300");
		Screens.type(create, R.id.price_edit, ""); // the price typed and cleared again: the part has none
		// The class list opens in a popup; its first entry is chosen and confirmed before
		// creating.
		Screens.click(create, R.id.cname_layout);
		ListView classes = (ListView) popup().findViewById(R.id.data_list);
		classes.performItemClick(classes.getChildAt(0), 0, 0);
		popup().findViewById(R.id.complete_text).performClick();
		Screens.show(create);
		// The form finishing is the sign the part was created.
		Screens.click(create, R.id.create_text);
		assertTrue(Screens.waitFor(() -> create.isFinishing(), 15000));
		// The stock-in form is reached through the same popup menu.
		Screens.click(parts, R.id.menu_image);
		popup().findViewById(R.id.input_layout).performClick();
		Activity form = Screens.next(15000);
		Screens.click(form, R.id.parts_add_image);
		Activity select = Screens.next(15000);
		// Both texts must be on the picker screen; has matches anywhere on it, not within one row.
		boolean shown = Screens.waitFor(() -> has(select, "冷凝器") && has(select, "C0003"), 15000);
		Screens.show(select);
		assertTrue(shown);
		ListView list = (ListView) select.findViewById(R.id.data_list);
		// A part saved without a price shows 0.00; row must find the new part among the shown rows
		// or this line throws.
		assertEquals("0.00", ((TextView) row(list, "冷凝器").findViewById(R.id.price_text)).getText().toString());
	}
}
