/*
 * Opens the stock query from the dashboard and waits until the compressor row shows exactly 10. It
 * then opens that row and checks the detail shows KX-1 and C0001.
 */
package com.obdevan.parts.query;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-PARTS-STOCK-QUERY: the stock query lists the compressor with its 10 in stock (241, 221) and opens its detail (225). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class HouseQueryTest {

	@Test
	public void showsStockAndPart() {
		Activity parts = openParts();
		parts.findViewById(R.id.query_layout).performClick();
		Activity query = Screens.next(15000);
		ListView rows = (ListView) query.findViewById(R.id.data_list);
		// Exact match on num_text, unlike has, so a 10 inside a longer number does not pass; the
		// null check covers the list still loading.
		assertTrue(Screens.waitFor(() -> row(rows, "压缩机") != null && "10".equals(((TextView) row(rows, "压缩机").findViewById(R.id.num_text)).getText().toString()), 15000));
		Screens.show(query);
		View row = row(rows, "压缩机");
		// Opened by adapter position, looked up from the shown row.
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		Activity info = Screens.next(15000);
		boolean shown = Screens.waitFor(() -> has(info, "KX-1") && has(info, "C0001"), 15000);
		Screens.show(info);
		assertTrue(shown);
	}
}
