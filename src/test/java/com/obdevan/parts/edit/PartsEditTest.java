/*
 * Opens the compressor from the stock query, renames it through its detail's menu, backs out to
 * the dashboard and opens the stock query again. The new name is checked on that fresh query
 * screen, not on the one open during the edit.
 */
package com.obdevan.parts.edit;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-PARTS-CATALOG-EDIT: renaming the compressor from its detail (225, 224) shows the new name when the stock query is opened again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class PartsEditTest {

	@Test
	public void renamesPart() {
		Activity parts = openParts();
		parts.findViewById(R.id.query_layout).performClick();
		Activity query = Screens.next(15000);
		ListView rows = (ListView) query.findViewById(R.id.data_list);
		Screens.waitFor(() -> has(query, "压缩机"), 15000);
		View row = row(rows, "压缩机");
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		Activity info = Screens.next(15000);
		// KX-1 showing is taken as the detail having loaded before its menu is used.
		Screens.waitFor(() -> has(info, "KX-1"), 15000);
		Screens.click(info, R.id.menu_image);
		popup().findViewById(R.id.edit_layout).performClick();
		Activity edit = Screens.next(15000);
		// Waits until the edit form shows serial C0001, so the name is typed after the form is
		// filled.
		Screens.waitFor(() -> has(edit, "C0001"), 15000);
		Screens.type(edit, R.id.name_edit, "变频压缩机");
		Screens.click(edit, R.id.create_text);
		assertTrue(Screens.waitFor(() -> edit.isFinishing(), 15000));
		// Both screens are closed with their back buttons before the dashboard is used again.
		Screens.click(info, R.id.back_image);
		Screens.click(query, R.id.back_image);
		parts.findViewById(R.id.query_layout).performClick();
		Activity again = Screens.next(15000);
		// The old name is contained in the new one, so only the new full name proves the change.
		boolean shown = Screens.waitFor(() -> has(again, "变频压缩机"), 15000);
		Screens.show(again);
		assertTrue(shown);
	}
}
