/*
 * Opens the records from the dashboard, opens the search and types the creator's name, then checks
 * the search list has more than one row and shows that name.
 */
package com.obdevan.parts.record;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-PARTS-RECORDS: the records (238) find 张三’s stock-in by his name, whatever its date. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class RecordTest {

	@Test
	public void findsRecordByCreator() {
		Activity parts = openParts();
		parts.findViewById(R.id.record_layout).performClick();
		Activity records = Screens.next(15000);
		// A full second with a never-true condition lets the records load before the search is
		// opened.
		Screens.waitFor(() -> false, 1000);
		Screens.click(records, R.id.search_layout);
		// The search field may appear only after the click, so it is polled for up to 3000 ms.
		Screens.waitFor(() -> records.findViewById(R.id.search_edit) != null, 3000);
		Screens.type(records, R.id.search_edit, "张三");
		ListView found = (ListView) records.findViewById(R.id.search_data_list);
		// Both must hold at once: more than one row, and the name in a shown row of the search
		// list.
		boolean shown = Screens.waitFor(() -> found.getCount() > 1 && has(found, "张三"), 15000);
		Screens.show(records);
		assertTrue(shown);
	}
}
